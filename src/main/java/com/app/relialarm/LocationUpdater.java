/*
 * Keeps the device asking for high-accuracy location updates while at least one caller holds a
 * start. Starts and stops are reference-counted in static state. The first start builds a fresh
 * Google Play services client and connects it; once connected, updates are requested as broadcasts
 * with the LOCATION_UPDATE action, but only if a location permission is granted. The last stop
 * removes the updates, disconnects and drops the application context.
 */
package com.app.relialarm;

import android.Manifest.permission;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

abstract class LocationUpdater implements GoogleApiClient.ConnectionCallbacks,
                                               GoogleApiClient.OnConnectionFailedListener {

  static void start(Context context) {
    ++refCount;
    if (appContext == null) {
      // Only the application context is kept, and the first caller's one stays until the count
      // drops back to zero.
      appContext = context.getApplicationContext();
    }
    startUpdates();
  }

  static void stop() {
    if (refCount != 0) {
      --refCount;
      // An unmatched stop at zero is ignored.
      if (refCount <= 0) {
        stopUpdates();
        if (appContext != null) {
          appContext = null;
        }
      }
    }
  }

  private static GoogleApiClient.ConnectionCallbacks connectionCallbacks;
  private static GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
  private static GoogleApiClient apiClient;
  private static PendingIntent updateIntent;
  private static LocationRequest locationRequest;
  private static Context appContext;
  private static boolean started = false;
  private static int refCount = 0;

  private static void startUpdates() {
    // Guards against a second connect; each time started goes from false to true, new clients, a
    // new intent and a new request are built.
    if (!started) {
      started = true;
      initClients();
      apiClient.connect();
    }
  }

  private static void stopUpdates() {
    if (started) {
      started = false;
      if (apiClient.isConnected()) {
        LocationServices.FusedLocationApi.removeLocationUpdates(
            apiClient,
            updateIntent
        );
        apiClient.disconnect();
      }
    }
  }

  private static void initClients() {
    // The listeners must exist before createApiClient, which reads them from the static fields,
    // and the update intent needs appContext to be set.
    connectionFailedListener = createConnectionFailedListener();
    connectionCallbacks = createConnectionCallbacks();
    updateIntent = createUpdateIntent();
    locationRequest = createLocationRequest();
    apiClient = createApiClient();
  }

  private static GoogleApiClient createApiClient() {
    return new GoogleApiClient.Builder(appContext)
        .addConnectionCallbacks(connectionCallbacks)
        .addOnConnectionFailedListener(connectionFailedListener)
        .addApi(LocationServices.API)
        .build();
  }

  private static GoogleApiClient.OnConnectionFailedListener createConnectionFailedListener() {
    return result -> {};
  }

  private static GoogleApiClient.ConnectionCallbacks createConnectionCallbacks() {
    return new GoogleApiClient.ConnectionCallbacks() {
      @Override
      public void onConnected(Bundle bundle) {
        // Either permission is enough; with neither, no updates are requested.
        if (ActivityCompat.checkSelfPermission(appContext, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(appContext, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          LocationServices.FusedLocationApi.requestLocationUpdates(
              apiClient,
              locationRequest,
              updateIntent
          );
        }
      }

      @Override
      public void onConnectionSuspended(int i) {
        switch (i) {
          case CAUSE_SERVICE_DISCONNECTED:
            // Only a lost service connection triggers a reconnect, after which onConnected
            // requests updates again.
            apiClient.reconnect();
            break;
          default:
            break;
        }
      }
    };
  }

  private static LocationRequest createLocationRequest() {
    return LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(900000L) // 15 minutes
        .setFastestInterval(2000L); // 2 seconds
  }

  private static PendingIntent createUpdateIntent() {
    final Intent intent = new Intent();
    intent.setAction("com.app.relialarm.ACTION.LOCATION_UPDATE");
    // Delivered as a broadcast with the LOCATION_UPDATE action; FLAG_UPDATE_CURRENT reuses the
    // existing PendingIntent for the same request code and intent.
    return PendingIntent.getBroadcast(
        appContext,
        2635,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT
    );
  }
}
