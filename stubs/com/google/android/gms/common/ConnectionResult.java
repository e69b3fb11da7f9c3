package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult: the only failure the stand-in client could report
 * has no resolution.
 */
public class ConnectionResult {
    public boolean hasResolution() {
        return false;
    }
}
