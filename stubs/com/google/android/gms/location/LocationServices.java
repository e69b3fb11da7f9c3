package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationServices: the fused location API is served by Android's
 * LocationManager (see FusedLocationProviderApi).
 */
public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
