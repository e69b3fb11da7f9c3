/*
 * Rings an alarm over the lock screen and ends it through dialog callbacks. onCreate sets window
 * flags, then loadAlarm runs initAlarm on an io thread to read preferences and the alarm, build
 * the media player, shake detector and volume fader, and pick the dialog fragment. Back on the
 * main thread, a non-preview alarm is toggled in AlarmHandler, and showAlarmFragment starts sound,
 * volume, shake and vibration before adding the dialog. Snooze and dismiss finish the activity,
 * dismiss possibly by way of an interstitial ad, and onDestroy releases the subscriptions, shake
 * detector, vibration, player and AlarmHandler through releaseAll.
 */
package com.app.relialarm.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AdConfig;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.ShakeDetector;
import com.app.relialarm.VibrationPatterns;
import com.app.relialarm.VolumeFader;
import com.app.relialarm.dialog.AlertDialogFragment;
import com.app.relialarm.dialog.DismissListener;
import com.app.relialarm.dialog.MathProblemDialogFragment;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * An activity that manages the alarm through a series of UI components and interfaces.
 */
public class AlertActivity extends AppCompatActivity implements DismissListener,
  AlertDialogFragment.SnoozeListener, MathProblemDialogFragment.ProblemListener {
  private static final String TAG = "AlertActivity";
  private Vibrator vibrator;
  /**
   * These fields are filled in loadPreferences and loadAlarmFields.
   */
  private boolean holdToDismiss;
  private int snoozeTime;
  /**
   * First holds the maximum of the chosen stream, set in setupMediaPlayer; restoreVolume replaces
   * it with savedVolume when a custom volume is used.
   */
  private int alarmVolume;
  private Disposable shakeSubscription;
  private boolean shakeEnabled;
  /**
   * Set from the intent's boolean extra; in preview the alarm is not toggled, a shake dismisses
   * instead of snoozing, and no interstitial is shown.
   */
  private boolean previewMode;
  private boolean snoozeEnabled;
  private boolean soundEnabled;
  private boolean vibrateOnAlarm;
  private MediaPlayer mediaPlayer;
  private Uri defaultRingtone;
  private Uri alarmTone;
  private AlarmHandler alarmRepository;
  private PreferenceHelper preferences;
  private Disposable loadSubscription;
  private Disposable pendingSubscription;
  private VolumeFader volumeFader;
  private boolean rampEnabled;
  private ShakeDetector shakeDetector;
  private AudioManager audioManager;
  private int savedVolume;
  private boolean customVolume;
  private boolean weatherAlarm;
  private int mathProblemCount;
  private int mathDifficulty;
  private String alarmTitle;
  private boolean mathProblemMode;
  private Alarm alarm;
  /**
   * Either a MathProblemDialogFragment or an AlertDialogFragment, chosen by mathProblemMode in
   * restoreDialogFragment.
   */
  private AppCompatDialogFragment dialogFragment;
  /**
   * Stays null when ads are off, which makes showInterstitial finish at once.
   */
  private InterstitialAd interstitialAd;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before setContentView; the flags let the alarm turn the
    // screen on, keep it on and appear over or dismiss the keyguard.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
      | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
      | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    preferences = new PreferenceHelper(this);

    setContentView(R.layout.activity_blank);
    // Loading runs asynchronously, so the alarm's fields stay unset until onSuccess; showAd is
    // started meanwhile.
    loadAlarm();
    showAd();
  }

  private void showAd() {
    // The interstitial is requested now so that it may be loaded by the time the user dismisses
    // the alarm.
    if (ReliAlarmApplication.getInstance().shouldShowAds2()) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
      AdRequest adRequest = new AdRequest.Builder()
      .build();
      interstitialAd.loadAd(adRequest);
      // The overridden onAdOpened(), onAdLeftApplication() and onAdClosed() finish the activity; a
      // failed load leaves the ringing alarm open, and onAdLoaded() only logs that the ad loaded.
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          ReliAlarmApplication.logDebug("AlarmListFragment: onAdFailedToLoad");
          super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdOpened() {
          super.onAdOpened();
          finish();
        }

        @Override
        public void onAdLoaded() {
          ReliAlarmApplication.logDebug("AlarmListFragment: onAdLoaded");
          super.onAdLoaded();

        }

        @Override
        public void onAdLeftApplication() {
          super.onAdLeftApplication();
          finish();
        }

        @Override
        public void onAdClicked() {
          super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
          finish();
        }
      });


    }
  }

  private void showInterstitial() {
    ReliAlarmApplication.logDebug("AlertActivity: showInterstitial()");
    // A loaded ad finishes the activity through its listener once opened; a missing or unloaded ad
    // finishes it directly.
    if (interstitialAd != null) {

      if (interstitialAd.isLoaded()) {
        interstitialAd.show();

      } else {
        ReliAlarmApplication.logDebug("Unable to show interstitial as it wasn't loaded yet.");
        finish();
      }
    } else {
      finish();
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Teardown runs after super.onDestroy, through releaseAll, on this thread, so the load's
    // observer is disposed before it can show the dialog.
    releaseAll();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    boolean result = false;
    switch (menuItem.getItemId()) {
      // The home item is consumed without any action, so it neither navigates up nor closes the
      // alarm.
      case android.R.id.home:
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(menuItem);
        break;
    }
    return result;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    // The back key is passed to the superclass and reported as handled; any other key returns
    // false without reaching the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      super.onKeyDown(keyCode, event);
      result = true;
    }
    return result;
  }

  /**
   * Loads and initializes the alarm which triggered this activity off the main thread, then shows it.
   */
  private void loadAlarm() {
    // The emitted 0 carries no data; only completion matters, and the fields set by initAlarm are
    // read on the main thread in onSuccess.
    Single.create(emitter -> {
      initAlarm();
      emitter.onSuccess(0);
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SingleObserver<Object>() {
        @Override
        public void onSubscribe(Disposable d) {
          loadSubscription = d;
        }

        @Override
        public void onSuccess(Object value) {
          if (!previewMode) {
            alarmRepository.toggleAlarm(alarm);
          }
          showAlarmFragment();
        }

        @Override
        public void onError(Throwable e) {
          Crashlytics.logException(e);
        }
      });
  }

  /**
   * Initializes alarm fields from preferences and intent data
   */
  private void initAlarm() {
    alarmRepository = AlarmHandler.getInstance(this);
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    Bundle data = getIntent().getExtras();
    if (data != null && data.containsKey("prreview")) {
      previewMode = data.getBoolean("prreview");
    }
    // Sets the daytimeon flag whenever 8_switchdaymode is on or has never been stored.
    if (preferences.getBoolean2("8_switchdaymode", true)) {
      preferences.putBoolean("daytimeon", true);
    }
    // Order matters: preferences give the default sound and loadAlarmFields the alarm's tone and
    // flags, both read by setupMediaPlayer; the fader needs alarmVolume from setupMediaPlayer, and
    // the dialog needs the loaded fields.
    loadPreferences();
    loadAlarmFields();
    setupMediaPlayer();
    if (!mathProblemMode && alarm.isShakeToSnooze()) {
      setupShakeDetector();
    }
    if (weatherAlarm) {
      handleNothing();
    }
    setupVolumeFader();
    restoreDialogFragment();
  }

  private void releaseAll() {
    if (loadSubscription != null) {
      loadSubscription.dispose();
    }
    if (shakeSubscription != null) {
      shakeSubscription.dispose();
    }
    disposePending();
    stopShakeDetection();
    stopVolumeFader();
    vibrator.cancel();
    releasePlayer();
    AlarmHandler.release();
  }

  private void setupMediaPlayer() {
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // The force-media-stream preference, off by default, picks the music or the alarm stream here
    // and in the fader and volume helpers; the chosen stream is raised to its own maximum, which
    // becomes alarmVolume.
    if (preferences.getBoolean2(getString(R.string.prefkey_forcemediastreamforalarm), false)) {
      alarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
    } else {
      alarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
      setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    mediaPlayer = new MediaPlayer();
    if (preferences.getBoolean2(getString(R.string.prefkey_forcemediastreamforalarm), false)) {
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, 0);
    } else {
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
    }

    try {
      mediaPlayer.reset();
      // The player is only configured here: onTimeout prepares it, and startPlayback, the only
      // caller of start, runs from this prepared listener.
      mediaPlayer.setDataSource(this, alarmTone != null ? alarmTone : defaultRingtone);
      mediaPlayer.setLooping(true);
      mediaPlayer.setOnPreparedListener((player) -> startPlayback());
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }

  private void loadPreferences() {
    // savedVolume is the custom level that restoreVolume applies.
    customVolume = alarmRepository.isCustomVolume();
    savedVolume = alarmRepository.getVolume();
    defaultRingtone = Uri.parse(alarmRepository.getDefaultSound());
    // Both are passed to MathProblemDialogFragment.
    mathProblemCount = alarmRepository.getMathProblemCount();
    mathDifficulty = alarmRepository.getMathDifficulty();
    weatherAlarm = alarmRepository.isWeatherAlarm();
  }

  private void loadAlarmFields() {
    Bundle data = getIntent().getExtras();
    alarm = alarmRepository.getAlarm(data.getLong("alarmId"));
    // An alarm without a sound of its own rings with the default sound.
    alarmTone = alarm.getSoundUri() != null ? Uri.parse(alarm.getSoundUri()) : null;
    alarmTitle = alarm.getLabel();
    vibrateOnAlarm = alarm.isVibrationEnabled();
    soundEnabled = alarm.isSoundEnabled();
    mathProblemMode = alarm.isMathProblemEnabled();
    rampEnabled = alarm.isAutoIncreaseVolume();
    shakeEnabled = alarm.isShakeToSnooze();
    holdToDismiss = alarm.isHoldToDismiss();
    snoozeEnabled = alarm.isSnoozeEnabled();
    snoozeTime = alarm.getSnoozeTime();
  }

  private void setupShakeDetector() {
    // shakeEnabled mirrors alarm.isShakeToSnooze, the same condition initAlarm checks before
    // calling here.
    if (shakeEnabled) {
      shakeDetector = new ShakeDetector(this);
    }
  }

  private void startShakeDetection() {
    try {
      if (shakeDetector != null) {
        // Every shake event snoozes the alarm, or dismisses it in preview mode; stream errors are
        // only logged, and any exception while subscribing is ignored.
        shakeDetector.subscribe(new Observer<Object>() {
          @Override
          public void onSubscribe(Disposable d) {
            shakeSubscription = d;
          }

          @Override
          public void onNext(Object value) {
            if (!previewMode) {
              onSnooze();
            } else {
              onDismiss();
            }
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, e.getLocalizedMessage());
          }
        });
      }
    } catch (Exception e) {
      // nothing happens here
    }
  }

  private void stopShakeDetection() {
    try {
      if (shakeDetector != null) {
        // The subscription captured in onSubscribe is handed back so the detector can end it;
        // failures are ignored.
        shakeDetector.stop(shakeSubscription);
      }
    } catch (Exception e) {
      // nothing happens here
    }
  }

  private void setupVolumeFader() {
    // Built before showAlarmFragment runs restoreVolume, so the fader receives the stream maximum
    // held in alarmVolume at that time.
    if (rampEnabled) {
      if (preferences.getBoolean2(getString(R.string.prefkey_forcemediastreamforalarm), false)) {
        volumeFader = new VolumeFader(this, alarmVolume, AudioManager.STREAM_MUSIC);
      } else {
        volumeFader = new VolumeFader(this, alarmVolume, AudioManager.STREAM_ALARM);
      }
    }
  }

  private void stopVolumeFader() {
    if (volumeFader != null) {
      volumeFader.cancel();
    }
  }

  private void muteVolume() {
    // With ramping on, the chosen stream drops to 0 and the fader is started to raise it.
    if (rampEnabled) {
      if (preferences.getBoolean2(getString(R.string.prefkey_forcemediastreamforalarm), false)) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
      } else {
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
      }
      volumeFader.start();
    }
  }

  /**
   * Sets the stream to the saved custom volume, if one is used
   */
  private void restoreVolume() {
    // Example: with customVolume on and savedVolume 5, alarmVolume becomes 5 and the chosen stream
    // is set to 5 without showing UI, since the flags are 0.
    if (customVolume) {
      alarmVolume = savedVolume;
      if (preferences.getBoolean2(getString(R.string.prefkey_forcemediastreamforalarm), false)) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, 0);
      } else {
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
      }
    }
  }

  private void releasePlayer() {
    // Stops, resets and releases the player; releaseAll is its only caller.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
    }
  }

  private void disposePending() {
    if (pendingSubscription != null) {
      pendingSubscription.dispose();
    }
  }

  private void handleNothing() {
    //do nothing
  }

  /**
   * Starts sound, volume, shake and vibration handling and shows the alarm dialog.
   */
  private void showAlarmFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Without sound enabled the player is never prepared and stays silent.
    if (soundEnabled) {
      onTimeout();
    }
    // restoreVolume runs before muteVolume, so with ramping on the custom volume is overwritten by
    // 0 and the fader sets the level from there.
    restoreVolume();
    muteVolume();
    if (!mathProblemMode && alarm.isShakeToSnooze()) {
      startShakeDetection();
    }
    if (vibrateOnAlarm) {
      // onWrongAnswer doubles as the start of the repeating vibration.
      onWrongAnswer();
    }
    // Added under the tag that restoreDialogFragment looks up after a configuration change.
    // A retained fragment found there after a configuration change is already added.
    if (!dialogFragment.isAdded()) {
      fragmentManager.beginTransaction().add(dialogFragment, "RetainedFragment").commitAllowingStateLoss();
    }
  }

  /**
   * Ensures that rotating the screen or other configuration changes don't reset
   * the UI state i.e. restores previous state.
   */
  private void restoreDialogFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The cast assumes the tagged fragment matches the current mode; a new instance is built only
    // when none is found.
    if (mathProblemMode) {
      dialogFragment = (MathProblemDialogFragment) fragmentManager.findFragmentByTag("RetainedFragment");
      if (dialogFragment == null) {
        dialogFragment = MathProblemDialogFragment.newInstance(mathProblemCount, mathDifficulty, this, this);
      }
    } else {
      dialogFragment = (AlertDialogFragment) fragmentManager.findFragmentByTag("RetainedFragment");
      if (dialogFragment == null) {
        dialogFragment = AlertDialogFragment.newInstance(alarmTitle, holdToDismiss, snoozeEnabled,
          previewMode, shakeEnabled, snoozeTime, rampEnabled, this
        );
      }
      ((AlertDialogFragment) dialogFragment).setListener(this);
    }
  }

  @Override
  public void onSnooze() {
    // snoozeAlarm gets the alarm loaded in loadAlarmFields; the activity finishes right after,
    // which leads to releaseAll through onDestroy.
    alarmRepository.snoozeAlarm(alarm);
    finish();
  }

  @Override
  public void onDismiss() {
    ReliAlarmApplication.logDebug("AlarmActivity: onDismiss()");

    // The result carries the dismissed alarm's id, and the ALARM_DISMISSED broadcast goes out
    // before any ad is shown.
    Intent intent = new Intent();
    intent.putExtra("alarmId", alarm.getId());
    setResult(RESULT_OK, intent);


    Intent dismissIntent = new Intent();
    dismissIntent.setAction("com.app.relialarm.action.ALARM_DISMISSED");

    sendBroadcast(dismissIntent);

    // Preview runs never show the interstitial.
    if (ReliAlarmApplication.getInstance().shouldShowAds2() && !previewMode) {
      showInterstitial();
    } else {
      finish();
    }

  }

  @Override
  public void onTimeout() {
    try {
      // Synchronous prepare on the calling thread; an IOException is only logged, which leaves the
      // alarm silent.
      mediaPlayer.prepare();
    } catch (IOException e) {
      Log.e(TAG, e.getLocalizedMessage());
    }
  }

  private void startPlayback() {
    mediaPlayer.start();
  }

  @Override
  public void onStopSound() {
    try {
      // Stops playback only if it is playing; any exception is ignored, and the player is not
      // prepared again here.
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
    } catch (Exception e) {
      // nothing happens here
    }
  }

  @Override
  public void onWrongAnswer() {
    // Repeats VibrationPatterns.pattern from index 1 until onCorrectAnswer or releaseAll cancels
    // it.
    vibrator.vibrate(VibrationPatterns.pattern, 1);
  }

  @Override
  public void onCorrectAnswer() {
    vibrator.cancel();
  }
}
