package com.peldano.fragment.barcode;

/**
 * Receives the progress of a barcode fetch, from 0 to 1.
 */
public interface ProgressAmount {
    void SetProgressAmount(Double progressAmount);
}
