/*
 * Carries one boolean flag, CanConnect, with no behaviour of its own.
 */
package com.peldano.model.fusion;

public class ConnectivityStatus {
    public boolean CanConnect;
}
