/*
 * Keeps the device's last known position in the default SharedPreferences for the weather code. A
 * shared, reference-counted instance connects a Google Play services location client. Once
 * connected, a subscription stores the last known location and asks for balanced-power updates,
 * which arrive as broadcasts to an inner receiver that stores the newest fix. getStoredLocation
 * reads the coordinates back and gives 0 until a fix arrives. Each getInstance needs one matching
 * release, and the last release tears down the client and the receiver on an io thread.
 */
package com.app.relialarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LocationHandler implements GoogleApiClient.ConnectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener {

  /**
   * Counts getInstance calls not yet matched by release; the instance is torn down only when this
   * returns to zero.
   */
  private static int refCount = 0;
  private static LocationHandler instance = null;

  public static LocationHandler getInstance(Context appContext) {
    ReliAlarmApplication.logDebug("Inititalising LocationHandler");
    // The count rises on every call, including the one that creates the instance.
    refCount++;

    if (instance != null) {
      return instance;
    } else {
      instance = new LocationHandler(appContext);
      return instance;
    }
  }

  public static void release() {
    if (refCount > 0) {
      refCount--;
      if (refCount == 0) {
        // Teardown runs asynchronously while instance is cleared at once, so a getInstance after
        // this builds a fresh handler that can start before the old one has finished tearing down.
        instance.scheduleTeardown();
        instance = null;
      }
    }
  }

  private GoogleApiClient apiClient;
  private LocationRequest locationRequest;
  private PendingIntent locationIntent;
  private Context context;
  /**
   * Set once updates are requested and cleared on stop, suspension or connection failure;
   * stopLocationUpdates removes updates only while it is true.
   */
  private boolean locationRequested;
  private SharedPreferences prefs;
  private LocationReceiver locationReceiver;
  private Observable<Object> locationObservable;
  private Disposable disposable;
  private boolean receiverRegistered;

  private LocationHandler(Context appContext) {
    // Set up before getInstance returns, so getStoredLocation finds prefs.
    initialise(appContext);
  }

  /**
   * @return Returns the location that was most recently stored.
   */
  Location getStoredLocation() {
    // Only latitude and longitude are set on this Location; time, accuracy and altitude are not
    // set.
    final Location location = new Location("LocationHandler");

    // Turns the bit patterns written by storeLocation back into doubles; the default 0 written by
    // initPrefs decodes to 0.0 degrees.
    final double latitude = Double.longBitsToDouble(prefs.getLong(
        "LocationHandler.Latitude",
        0)
    );

    final double longitude = Double.longBitsToDouble(prefs.getLong(
        "LocationHandler.Longitude",
        0)
    );

    location.setLatitude(latitude);
    location.setLongitude(longitude);

    return location;
  }

  public void stopLocationUpdates() {
    ReliAlarmApplication.logDebug("LocationHandler/stopLocationUpdates");
    if (locationRequested) {
      locationRequested = false;
      LocationServices.FusedLocationApi.removeLocationUpdates(
          apiClient,
          locationIntent
      );
      // This leaves the receiver registered and the handler alive; only teardown unregisters the
      // receiver.
      apiClient.disconnect();
    }
  }

  /**
   * @param location The location to store
   */
  public void storeLocation(final Location location) {

    // The location may be null
    if (location != null) {
      // Store the location as a long bit pattern
      prefs.edit()
          .putLong("LocationHandler.Latitude",
              Double.doubleToRawLongBits(location.getLatitude()))
          .putLong("LocationHandler.Longitude",
              Double.doubleToRawLongBits(location.getLongitude()))
          .apply();
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Subscribing runs the observable's body on an io thread, and the Disposable is kept so that
    // teardown can dispose it.
    disposable = locationObservable.subscribe();
  }

  @Override
  public void onConnectionSuspended(int i) {
    // Updates count as no longer requested, so a later stopLocationUpdates skips removing them;
    // after a reconnect, onConnected subscribes again and requests them anew.
    locationRequested = false;
    switch (i) {
      case CAUSE_SERVICE_DISCONNECTED:
        // Only a lost service connection triggers a reconnect; other causes are left to the
        // client.
        apiClient.reconnect();
        break;
      default:
        break;
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    locationRequested = false;
    if (result.hasResolution()) {}
  }

  /**
   * The order matters. Context is needed by the api client, the pending intent and registration.
   * Prefs must exist before initPrefs. The receiver object must exist before it is registered.
   * apiClient and locationIntent must exist before the observable that uses them, and the
   * observable before the client connects.
   */
  private void initialise(Context context) {
    this.context = context;
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    apiClient = createApiClient();
    locationRequest = createLocationRequest();
    locationReceiver = new LocationReceiver();
    locationIntent = createLocationIntent();
    initPrefs();
    startReceiving();
    locationObservable = createLocationObservable();
    apiClient.connect();
  }

  private void scheduleTeardown() {
    Single.create(ignored -> teardown())
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe();
  }

  private void teardown() {
    stopReceiving();
    if (disposable != null) {
      disposable.dispose();
    }
    // This tests the connection rather than locationRequested, so updates are removed whenever the
    // client is still connected.
    if (apiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(
          apiClient,
          locationIntent
      );
      apiClient.disconnect();
    }
    context = null;
  }

  private GoogleApiClient createApiClient() {
    return new GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  private LocationRequest createLocationRequest() {
    return LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setInterval(900000L) // 15 minutes
        .setFastestInterval(20000L); // 20 seconds
  }

  private PendingIntent createLocationIntent() {
    final Intent intent = new Intent();
    intent.setAction("com.app.relialarm.ACTION.LOCATION_RECEIVED");
    // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras; the action set
    // above is what the receiver's filter matches.
    return PendingIntent.getBroadcast(
        context,
        2635,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT
    );
  }

  private void startReceiving() {
    registerReceiver();
  }

  private void stopReceiving() {
    unregisterReceiver();
  }

  private void registerReceiver() {
    // The flag limits registration to once, so repeated calls do not register the receiver twice,
    // and unregisterReceiver only unregisters a receiver that is registered.
    if (!receiverRegistered) {
      receiverRegistered = true;
      final IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.app.relialarm.ACTION.LOCATION_RECEIVED");
      context.registerReceiver(
          locationReceiver,
          intentFilter
      );
    }
  }

  private void unregisterReceiver() {
    if (receiverRegistered) {
      receiverRegistered = false;
      context.unregisterReceiver(locationReceiver);
    }
  }

  private void initPrefs() {

    final SharedPreferences.Editor editor = prefs.edit();

    // Set default values for longitude and latitude to use until a location update has been received.
    if (!prefs.contains("LocationHandler.Longitude")) {
      editor.putLong("LocationHandler.Longitude",
          0);
    }
    if (!prefs.contains("LocationHandler.Latitude")) {
      editor.putLong("LocationHandler.Latitude",
          0);
    }

    editor.apply();
  }

  private Observable<Object> createLocationObservable() {
    // The body stores the last known location first, so prefs hold a fix before the first update
    // arrives; getLastLocation can return null, which storeLocation ignores.
    return Observable.create(ignored -> {
       storeLocation(
          LocationServices.FusedLocationApi.getLastLocation(apiClient)
      );

      LocationServices.FusedLocationApi.requestLocationUpdates(
          apiClient,
          locationRequest,
          locationIntent
      );

      locationRequested = true;
    })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io());
  }

  public class LocationReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts without a LocationResult are ignored, and from a batch only the newest location
      // is stored.
      if (LocationResult.hasResult(intent)) {
        final LocationResult locationResult = LocationResult.extractResult(intent);
        final Location location = locationResult.getLastLocation();
        storeLocation(location);
      }
    }
  }
}
