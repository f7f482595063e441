/*
 * Carries two string fields, AppBarcodeIdNumber and TypeName, with no behaviour.
 */
package com.peldano.model.fusion;

public class ID {
    public String AppBarcodeIdNumber;
    public String TypeName;
}
