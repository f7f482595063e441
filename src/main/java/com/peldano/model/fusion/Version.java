/*
 * Holds three int parts, Major, Minor and Patch, without any comparison logic.
 */
package com.peldano.model.fusion;

public class Version {
    public int Major;
    public int Minor;
    public int Patch;
}
