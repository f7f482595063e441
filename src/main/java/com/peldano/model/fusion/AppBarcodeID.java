/*
 * Carries one string field, AppBarcodeIdNumber, with no behaviour of its own.
 */
package com.peldano.model.fusion;

public class AppBarcodeID {
    public String AppBarcodeIdNumber;
}
