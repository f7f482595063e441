/*
 * Carries one boolean flag, IsBarcodeFeatureEnabled, with no behaviour of its own.
 */
package com.peldano.model.fusion;

public class Features {
    public boolean IsBarcodeFeatureEnabled;
}
