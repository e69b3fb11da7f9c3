/*
 * Runs a full-screen clock that stays on over the lock screen, drawing the time, date, battery
 * level and next alarm through ClockView. A Handler-posted runnable and a time-broadcast receiver
 * trigger redraws. A bar of icons slides in on a tap and hides itself eight seconds later. Day or
 * night mode picks which set of brightness, unlit-segment and volume preferences applyBrightness
 * and speakTime read; the dialogs here edit those sets. onResume registers receivers, saves and
 * may silence the ringer, rebuilds the views and starts updates, and onPause undoes this. The
 * activity also speaks the time through TextToSpeech, starts or cancels a nap timer through
 * AlarmHandler, and can show an interstitial ad.
 */
package com.app.relialarm.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.view.ClockView;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.FontCache;
import com.app.relialarm.utils.IabHelper;
import com.app.relialarm.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ClockDisplay extends AppCompatActivity implements View.OnClickListener, ClockView.ScaledListener {
	public static String openedFromDayClockExtra = "openedfromdayclock";
	/**
	 * Shared by every instance. Minute ticks, time zone changes and manual clock changes all reach
	 * timeReceiver, which redraws the clock.
	 */
	private final static IntentFilter timeChangeFilter;
	static {
		// Setup the IntentFilter to pay attention to certain broadcast changes
		timeChangeFilter = new IntentFilter();
		timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}
	public RelativeLayout displayFrame;
	ImageView mainIcon;
	/**
	 * Latest value of the battery broadcast's "level" extra. It is passed to ClockView on every
	 * redraw and stays at 100 until the first broadcast arrives.
	 */
	int batteryLevel = 100;
	ImageView stopwatchIcon;
	ImageView napTimerIcon;
	ImageView settingsIcon;
	ImageView volumeIcon;
	ImageView modeIcon;
	ClockView clockView;
	/**
	 * Each handler carries only its own runnable, so clearing clock updates never cancels a
	 * pending icon hide, and the reverse.
	 */
	private final Handler clockHandler = new Handler();
	private final Handler hideHandler = new Handler();
	PreferenceHelper prefs;
	AlarmHandler alarmRepository;
	LinearLayout bottomHolder;
	LinearLayout topHolder;
	int timeColor;
	int unlitColor;
	private MediaPlayer mediaPlayer;
	private int napMinutes;
	private boolean fromNightClock;
	private IabHelper billingHelper;
	/**
	 * When true, the next onAdLoaded shows the interstitial and clears the flag. Later loads are
	 * therefore not shown automatically.
	 */
	private boolean adPending;
	private InterstitialAd interstitialAd;
	TranslateAnimation topSlideUp;
	TranslateAnimation topSlideDown;
	TranslateAnimation bottomSlideUp;
	TranslateAnimation bottomSlideDown;
	ScaleAnimation topReflectAppear;
	ScaleAnimation topReflectDisappear;
	ScaleAnimation bottomReflectAppear;
	ScaleAnimation bottomReflectDisappear;
	AlphaAnimation flashAnimation;
	/**
	 * Mirrors the "iconsshowing" preference. onClick acts on an icon only while this is true.
	 */
	private Boolean iconsShowing;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Selects between the "day" and "night" preference keys wherever brightness, unlit intensity
	 * or volume is read or written.
	 */
	Boolean dayMode;
	/**
	 * Captured once in onCreate. applyBrightness changes its screenBrightness and writes it back
	 * to the window.
	 */
	WindowManager.LayoutParams windowParams;
	Boolean nightLightOn;
	/**
	 * Music-stream volume from just before speakTime raised or lowered it. The utterance listener
	 * restores it.
	 */
	int savedVolume;
	public Boolean clockEnabled = true;
	/**
	 * Set to MULTIPLY in initViews. Every tint applied by applyBrightness uses it.
	 */
	private static PorterDuff.Mode colorMode;
	AudioManager audioManager;
	/**
	 * Same audio service as audioManager. It is used here only to read the ringer mode that
	 * saveRingerMode stores.
	 */
	AudioManager ringerManager;
	Boolean dimmed = false;
	Boolean adsDisabled = false;
	TextToSpeech tts;
	Boolean firstLaunch = true;
	NumberFormat timeFormat;
	Boolean fontEffects;
	/**
	 * Date-time value of the repository's next alarm, or 0 when there is none. It is fed to
	 * ClockView by configure and setAlarmTime.
	 */
	long napRemaining;
	/**
	 * System locale captured before applyLocale can replace the default. Switching the English
	 * option off can then return to it.
	 */
	Locale defaultLocale;
	/**
	 * Plays speech on the music stream. It carries an utterance id so the progress listener's
	 * onDone is called and can restore the volume.
	 */
	HashMap<String, String> ttsParams = new HashMap<>();
	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		// Triggered by system time changes
		@Override
		public void onReceive(final Context context, final Intent intent) {
			updateClock();
		}
	};
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// A missing extra reads as 0. The raw value is stored as received, without scaling.
			batteryLevel = intent.getIntExtra("level", 0);
		}
	};
	private BroadcastReceiver powerReceiver = new BroadcastReceiver() { // Finish the activity when the power cord is unplugged
		@Override
		public void onReceive(Context context, Intent intent) {
			ClockDisplay.this.finish();
		}
	};
	/**
	 * Redraws, then asks for another run in one second. The chain continues only while seconds or
	 * the flashing separator are enabled. Otherwise it stops, and minute ticks from timeReceiver
	 * keep the clock current.
	 */
	private Runnable clockUpdater = new Runnable() {
		@Override
		public void run() {
			updateClock();
			// Check for another update in one second to possibly show/hide the second hand
			scheduleClockUpdate(false);
		}
	};
	private Runnable hideIconsTask = new Runnable() {
		@Override
		public void run() {
			hideIcons();
		}
	};

	/**
	 * Both volume keys are consumed on down and up, so the hardware keys never change the system
	 * volume on this screen. Only the down event reveals the icons. All other keys take the
	 * default path.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int action = event.getAction();
		final int Keycode = event.getKeyCode();
		boolean result = false;
		switch (Keycode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_DOWN) {
					showIconsTemporarily();
				}
				result = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					showIconsTemporarily();
				}
				result = true;
				break;
			default:
				result = super.dispatchKeyEvent(event);
				break;
		}
		return result;
	}

	/**
	 * Edits the screen brightness, clock brightness and unlit-segment intensity for the current
	 * mode only. The values are saved under that mode's keys when Save is pressed.
	 */
	private void showBrightnessDialog() {
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		final LayoutInflater adbInflater = LayoutInflater.from(this);
		final View dialogLayout = adbInflater.inflate(R.layout.dialog_bright, (ViewGroup) findViewById(R.id.layout_root));
		adb.setView(dialogLayout);
		// Returning true for both volume keys swallows them while the dialog is open, as
		// dispatchKeyEvent does for the activity.
		adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				int action = event.getAction();
				boolean result = false;
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						result = true;
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						result = true;
						break;
				}
				return result;
			}
		});
		final SeekBar screenBrightnessSeek = (SeekBar) dialogLayout.findViewById(R.id.screenBrightness);
		final SeekBar displayBrightnessSeek = (SeekBar) dialogLayout.findViewById(R.id.displayBrightness);
		final SeekBar unlitSeekBar = (SeekBar) dialogLayout.findViewById(R.id.displayUnlitSegment);
		// The unlit controls are made INVISIBLE, so the layout keeps their space. The slider's
		// value is still read and saved on Save.
		if (!AdConfig.unlitSupported) {
			// Hide the unlit display seekbar on unsupported devices
			unlitSeekBar.setVisibility(View.INVISIBLE);
			final TextView unlitTitle = (TextView) dialogLayout.findViewById(R.id.displayUnlitSegmentTitle);
			final TextView unlitDesc = (TextView) dialogLayout.findViewById(R.id.displayUnlitSegmentDesc);
			unlitTitle.setVisibility(View.INVISIBLE);
			unlitDesc.setVisibility(View.INVISIBLE);
		}
		// Defaults are 100/100/15 in day mode and 50/50/8 in night mode, the same as
		// applyBrightness uses for these keys.
		if (dayMode) {
			adb.setTitle(getString(R.string.volbright_daymode));
			screenBrightnessSeek.setProgress(prefs.getInt("7_dayScreenBrightness", 100));
			displayBrightnessSeek.setProgress(prefs.getInt("7_dayDisplayBrightness", 100));
			unlitSeekBar.setProgress(prefs.getInt("7_dayUnlitSegmentIntensity", 15));
		} else {
			adb.setTitle(getString(R.string.volbright_nightmode));
			screenBrightnessSeek.setProgress(prefs.getInt("7_nightScreenBrightness", 50));
			displayBrightnessSeek.setProgress(prefs.getInt("7_nightDisplayBrightness", 50));
			unlitSeekBar.setProgress(prefs.getInt("7_nightUnlitSegmentIntensity", 8));
		}
		adb.setPositiveButton(getString(R.string.volbright_save), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				if (dayMode) {
					prefs.putInt("7_dayScreenBrightness", screenBrightnessSeek.getProgress());
					// Clock brightness is raised to at least 10 before saving, so the digits
					// cannot be dimmed to nothing. For example, a progress of 4 is stored as 10
					// and reaches ClockView as 0.10. Screen brightness has no such floor here;
					// applyBrightness lifts 0 to 0.03.
					if (displayBrightnessSeek.getProgress() < 10)
					{
						displayBrightnessSeek.setProgress(10);
					}
					prefs.putInt("7_dayDisplayBrightness", displayBrightnessSeek.getProgress());
					prefs.putInt("7_dayUnlitSegmentIntensity", unlitSeekBar.getProgress());
				} else {
					prefs.putInt("7_nightScreenBrightness", screenBrightnessSeek.getProgress());
					if (displayBrightnessSeek.getProgress() < 10)
					{
						displayBrightnessSeek.setProgress(10);
					}


					prefs.putInt("7_nightDisplayBrightness", displayBrightnessSeek.getProgress());
					prefs.putInt("7_nightUnlitSegmentIntensity", unlitSeekBar.getProgress());
				}
				// The values were just stored, so the defaults in these reads are not used. The
				// direct setBrightness call passes the stored unlit intensity unchanged. The
				// second applyBrightness runs after it, so the final view state is what
				// applyBrightness computes, including zero unlit intensity for montserrat.otf.
				applyBrightness();
				if (dayMode == true) {
					clockView.setBrightness(prefs.getInt("7_dayDisplayBrightness", 50) / 100f, prefs.getInt("7_dayUnlitSegmentIntensity", 15));
				} else {
					clockView.setBrightness(prefs.getInt("7_nightDisplayBrightness", 50) / 100f, prefs.getInt("7_nightUnlitSegmentIntensity", 8));
				}
				applyBrightness();
				// Dims the system bars again once the dialog has been accepted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					hideSystemUi();
				}
			}
		});
		adb.show();
	}

	/**
	 * Sets the speaking-clock volume for the current mode only; the stream's current volume is
	 * left alone. The slider range is the music stream's maximum, and the defaults use integer
	 * division. For example, a maximum of 15 gives 7 in day mode and 3 in night mode.
	 */
	private void showVolumeDialog() {
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		final LayoutInflater adbInflater = LayoutInflater.from(this);
		final View dialogLayout = adbInflater.inflate(R.layout.dialog_vol, (ViewGroup) findViewById(R.id.layout_root));
		adb.setView(dialogLayout);
		adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				int action = event.getAction();
				boolean result = false;
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						result = true;
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						result = true;
						break;
				}
				return result;
			}
		});
		final SeekBar volumeSeek = (SeekBar) dialogLayout.findViewById(R.id.volume);
		volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		if (dayMode) {
			adb.setTitle(getString(R.string.volbright_daymode));
			volumeSeek.setProgress(prefs.getInt("7_dayVolume", volumeSeek.getMax() / 2));
		} else {
			adb.setTitle(getString(R.string.volbright_nightmode));
			volumeSeek.setProgress(prefs.getInt("7_nightVolume", volumeSeek.getMax() / 4));
		}
		adb.setPositiveButton(getString(R.string.volbright_save), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				if (dayMode) {
					prefs.putInt("7_dayVolume", volumeSeek.getProgress());
				} else {
					prefs.putInt("7_nightVolume", volumeSeek.getProgress());
				}
				// Runs the same refresh sequence as the brightness dialog, re-applying window and
				// clock state from the stored preferences.
				applyBrightness();
				if (dayMode == true) {
					clockView.setBrightness(prefs.getInt("7_dayDisplayBrightness", 50) / 100f, prefs.getInt("7_dayUnlitSegmentIntensity", 15));
				} else {
					clockView.setBrightness(prefs.getInt("7_nightDisplayBrightness", 50) / 100f, prefs.getInt("7_nightUnlitSegmentIntensity", 8));
				}
				applyBrightness();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					hideSystemUi();
				}
			}
		});
		adb.show();
	}

	/**
	 * Stops the per-second updates before leaving. onResume restarts them on return.
	 */
	private void openPreferences() {
		clearClockUpdates();
		// Launch the preferences activity
		Intent clockPreferences = new Intent(this, Preferences.class);
		startActivity(clockPreferences);
	}

	private void openMainActivity() {
		clearClockUpdates();
		// Launch the main app activity
		Intent clockPreferences = new Intent(this, MainActivity.class);
		startActivity(clockPreferences);
	}

	/**
	 * setSystemUiVisibility replaces the whole flag set. Whichever call runs last, this immersive
	 * set or the low-profile flag from hideSystemUi, decides how the bars look.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Re-hide the navigation bar when the window regains focus
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * requestWindowFeature must run before setContentView. The window flags keep the screen on,
	 * show it over the lock screen, dismiss the keyguard and wake the display.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Initialise the clock
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		try {
			// getExtras() is null when the activity was started without extras. The resulting
			// exception is swallowed, so fromNightClock stays false.
			fromNightClock = getIntent().getExtras().getBoolean(NightClockActivity.OPENED_FROM_DAY_CLOCK);
		} catch (final Exception e) {
		}
		prefs = new PreferenceHelper(this);
		alarmRepository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());

		defaultLocale = Locale.getDefault();

		// Apply the language preference
		applyLocale();
		setContentView(R.layout.clockdisplay);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		windowParams = getWindow().getAttributes();
		// Each cast requires the animation XML root to be the matching type; otherwise
		// loadAnimation's result throws ClassCastException here.
		topSlideUp = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.top_translate_up);
		topSlideDown = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.top_translate_down);
		bottomSlideUp = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_translate_up);
		bottomSlideDown = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_translate_down);
		topReflectAppear = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.top_reflect_appear);
		topReflectDisappear = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.top_reflect_disappear);
		bottomReflectAppear = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_reflect_appear);
		bottomReflectDisappear = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_reflect_disappear);
		flashAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.flash_button);
		// Once the bottom bar has slid into view, the nap icon flashes if a nap timer is flagged
		// as running. Otherwise any old animation is cleared.
		bottomSlideUp.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(final Animation animation) {
				if (prefs.getBoolean2("naptimerrunning", false)) {
					napTimerIcon.startAnimation(flashAnimation);
				} else {
					napTimerIcon.clearAnimation();
				}
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			public void onAnimationStart(final Animation animation) {
			}
		});
		// When the bar slides away, the nap icon stops flashing.
		bottomSlideDown.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(final Animation animation) {
				napTimerIcon.clearAnimation();
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			public void onAnimationStart(final Animation animation) {
			}
		});
		// initViews also runs in every onResume, so on first launch it runs twice: here and again
		// right after.
		initViews();
		scheduleClockUpdate(true);

		// adPending is true when loadInterstitial runs, so the first ad that finishes loading is
		// shown at once.
		adPending = fromNightClock;
		// Load ad
		adPending = true;
		loadInterstitial();
	}

	/**
	 * Creates and loads an interstitial only when shouldShowAds2 allows it. Closing the ad starts
	 * loading the next one, but that one is not shown automatically because adPending is already
	 * false.
	 */
	private void loadInterstitial() {
		// No ad object is created when ads are off. showInterstitial then logs the null case.
		if (ReliAlarmApplication.getInstance().shouldShowAds2()) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdConfig.bannerAdUnitId);
			interstitialAd.loadAd(new AdRequest.Builder().build());
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(final int i) {
					ReliAlarmApplication.logDebug("AlarmListFragment: onAdFailedToLoad");
					super.onAdFailedToLoad(i);
				}
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
				@Override
				public void onAdLoaded() {
					ReliAlarmApplication.logDebug("AlarmListFragment: onAdLoaded");
					// The flag is cleared before showing, so the reload after the ad closes does
					// not show a second ad.
					if (adPending) {
						adPending = false;
						showInterstitial();
					}
					super.onAdLoaded();
				}
				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}
				@Override
				public void onAdClicked() {
					super.onAdClicked();
				}
				@Override
				public void onAdClosed() {
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});
		}
	}

	/**
	 * Shows the ad only when ads are allowed, the ad object exists and loading has finished. Any
	 * other case is logged.
	 */
	private void showInterstitial() {
		// Show the prepared interstitial
		ReliAlarmApplication.logDebug("MainActivity: showInterstitial()");
		if (ReliAlarmApplication.getInstance().shouldShowAds2()) {
			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				else {
					ReliAlarmApplication.logDebug("Unable to show interstitial as it wasn't loaded yet.");
				}
			}
			else {
				ReliAlarmApplication.logDebug("Unable to show interstitial as it was null.");
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	/**
	 * Called from onResume and undone in onPause, so each receiver is registered at most once at a
	 * time. The power receiver listens for a custom action string and finishes the activity when
	 * it arrives.
	 */
	private void registerReceivers() {
		// Register for relevant intents
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(powerReceiver, new IntentFilter("UPDATEPOWERSTATUSDISCONNECT"));
		registerReceiver(timeReceiver, timeChangeFilter);
	}

	private void unregisterReceivers() {
		// Unregister the intents we're listening for
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(powerReceiver);
		unregisterReceiver(timeReceiver);
	}

	/**
	 * With the English option on, the default locale is forced to "en". With it off, the locale
	 * captured in onCreate is restored. Both branches push the locale into the base context's
	 * resources.
	 */
	private void applyLocale() {
		if (prefs.getBoolean2("settings_uklanguage", false)) {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} else {
			Locale locale = defaultLocale;
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Rebuilds view references, listeners and state from the preferences; it runs in onCreate and
	 * in every onResume. An orientation of "vertical" locks portrait and "horizontal" locks
	 * landscape. The default "phone" leaves orientation unchanged.
	 */
	public void initViews() {
		if (prefs.getString("7_orientation", "phone").matches("vertical")) {
			// Force portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (prefs.getString("7_orientation", "phone").matches("horizontal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		clockView = (ClockView) findViewById(R.id.clockView);
		// Pads minutes to two digits for speakTime. For example, 5 becomes "05".
		timeFormat = NumberFormat.getInstance();
		timeFormat.setMinimumIntegerDigits(2);
		ringerManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		displayFrame = (RelativeLayout) findViewById(R.id.displayframe);
		bottomHolder = (LinearLayout) findViewById(R.id.ivHolder);
		topHolder = (LinearLayout) findViewById(R.id.ivHolderTop);
		mainIcon = (ImageView) findViewById(R.id.iv1);
		stopwatchIcon = (ImageView) findViewById(R.id.iv2);
		napTimerIcon = (ImageView) findViewById(R.id.iv3);
		settingsIcon = (ImageView) findViewById(R.id.iv4);
		volumeIcon = (ImageView) findViewById(R.id.iv5);
		modeIcon = (ImageView) findViewById(R.id.iv6);
		clockView.setOnScaledListener(this);
		clockView.setOnTapListener(new ClockView.TapListener() {
			@Override
			public void onSingleTap() {
				showIconsTemporarily();
				speakTime();
			}

			@Override
			public void onLongTap() {
				speakTime();
			}
		});
		// Read here because showIconsTemporarily, applyBrightness and the mode switch below depend
		// on it.
		dayMode = prefs.getBoolean2("daytimeon", true);
		iconsShowing = prefs.getBoolean2("iconsshowing", true);

		showIconsTemporarily();
		colorMode = PorterDuff.Mode.MULTIPLY;
		// Get the Nap Timer data
		napRemaining = 0;
		// applyClockSettings reads napRemaining, so it has to be set before that call.
		Alarm napTimerAlarm = alarmRepository.getNextAlarm() ;
		if (napTimerAlarm != null) {
			napRemaining = napTimerAlarm.getAlarmDateTime();
		}
		// Apply clock display options
		applyClockSettings();
		applyBrightness();
		scheduleClockUpdate(true);
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TTSVolume");
		mainIcon.setOnClickListener(this);
		stopwatchIcon.setOnClickListener(this);
		napTimerIcon.setOnClickListener(this);
		settingsIcon.setOnClickListener(this);
		volumeIcon.setOnClickListener(this);
		modeIcon.setOnClickListener(this);
		// A long press on the mode icon opens the brightness dialog. It also records that
		// brightness has been configured, so later mode toggles show the short toast without the
		// options hint.
		modeIcon.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (prefs != null) {
					prefs.putBoolean("BrightnessConfigDone", true);
				}
				showBrightnessDialog();
				return false;
			}
		});
		// Reset on every initViews, so after a resume the flag reads as night light off.
		nightLightOn = false;
		dayMode = prefs.getBoolean2("daytimeon", true);
		// Each branch keeps the value just read. Both also set the matching icons and brightness.
		if (dayMode == false) {
			switchToNightMode();
		} else {
			switchToDayMode();
		}
		// Initialise Text-To-Speech
		if (tts == null) {
			try {
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
					}
				});
			} catch (Exception e) {
				// TTS isn't supported on this device
			}
		}

		if (tts != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				setupTtsListener();
			}
		}
	}

	/**
	 * Called when the nap timer is stored or cancelled. It re-reads the next alarm and pushes the
	 * new time straight into ClockView.
	 */
	private void refreshNapTimer() {
		// Retrieve the nap time and update the clock
		napRemaining = 0;
		Alarm napTimerAlarm = alarmRepository.getNextAlarm();
		if (napTimerAlarm != null) {
			napRemaining = napTimerAlarm.getAlarmDateTime();
		}
		clockView.setAlarmTime(napRemaining);
	}

	/**
	 * Removing the pending hide before posting a new one makes every call restart the eight-second
	 * countdown. For example, taps at 0 s and 5 s hide the icons at 13 s.
	 */
	private void showIconsTemporarily() {
		if (!iconsShowing) {
			showIcons();
		}
		hideHandler.removeCallbacks(hideIconsTask);
		// Hide after 8 seconds
		hideHandler.postDelayed(hideIconsTask, 8000);
	}

	/**
	 * Pushes all display preferences into ClockView and redraws at once. Font effects are honoured
	 * only when the time font is not five.ttf. The three colours share one default colour
	 * resource.
	 */
	private void applyClockSettings() {
		fontEffects = false;
		if (!prefs.getString("7_timefont", "four.ttf").matches("five.ttf")) {
			fontEffects = prefs.getBoolean2("7_settings_fonteffects", false);
		}
		clockView.configure(true, ReliAlarmApplication.is24HourFormat(), prefs.getBoolean2("7_settings_ui_showdate", true), prefs.getBoolean2("7_settings_ui_seconds", false), FontCache.getTypeface(this, prefs.getString("7_timefont", "four.ttf")), null, prefs.getInt("7_displaySize", 100), fontEffects, prefs.getInt("7_timecolour", getResources().getColor(R.color.default_colour)), prefs.getInt("7_secondarycolour", getResources().getColor(R.color.default_colour)), prefs.getInt("7_datecolour", getResources().getColor(R.color.default_colour)), prefs.getString("7_settings_ui_dateformat", "MM-dd-yyyy"), napRemaining, prefs.getBoolean2("7_settings_ui_flashingseparator", false), prefs.getBoolean2("7_settings_ui_showday", true), prefs.getBoolean2("7_showBattery", true), prefs.getBoolean2("7_settings_silencedevice", false), prefs.getBoolean2("8_antiburn", true));
		clockView.updateTime(batteryLevel, true);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setupTtsListener() {
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onError (String utteranceId) {
			}

			@Override
			public void onDone (String utteranceId) {
				// Restore the original volume
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			}
		});
	}

	public void clearClockUpdates() {
		clockHandler.removeCallbacks(clockUpdater);
	}

	/**
	 * Pending updates are cleared first, so at most one clockUpdater post is ever queued. Passing
	 * true posts an immediate update. Passing false schedules one a second later, and only when
	 * seconds or the flashing separator are enabled; otherwise nothing is queued.
	 */
	private void scheduleClockUpdate(final boolean requireUpdatesPerSecond) {
		// Put the new clock update on the queue
		clearClockUpdates();
		if (requireUpdatesPerSecond) {
			clockHandler.post(clockUpdater);
		} else if (prefs.getBoolean2("7_settings_ui_seconds", false) || prefs.getBoolean2("7_settings_ui_flashingseparator", false)) {
			clockHandler.postDelayed(clockUpdater, 1000);
		}
	}

	/**
	 * Applies the current mode's brightness to the window, ClockView and icon tints. Tints take
	 * the time colour's RGB with an alpha from clock brightness. For example, night brightness 50
	 * gives 0.5 × 255 = 127 (0x7F) for timeColor and 127.5 / 3 → 42 (0x2A) for unlitColor. Because
	 * & binds tighter than |, only the colour's low 24 bits are kept below the alpha byte.
	 */
	private void applyBrightness() {
		int unlitIntensity = 0;
		if (dayMode) {
			unlitIntensity = prefs.getInt("7_dayUnlitSegmentIntensity", 15);
		} else {
			unlitIntensity = prefs.getInt("7_nightUnlitSegmentIntensity", 8);
		}
		// Disable the unlit segment display for Montserrat
		if (prefs.getString("7_timefont", "four.ttf").matches("montserrat.otf")) {
			unlitIntensity = 0;
		}
		if (dayMode) {
			// Select the day-specific screen and clock brightness
			windowParams.screenBrightness = prefs.getInt("7_dayScreenBrightness", 100) / 100f;
			// Update the clock brightness
			clockView.setBrightness(prefs.getInt("7_dayDisplayBrightness", 100) / 100f, unlitIntensity);
			timeColor = (((int) ((prefs.getInt("7_dayDisplayBrightness", 100) / 100f) * 255)) << 24) | (prefs.getInt("7_timecolour", getResources().getColor(R.color.default_colour))) & 0x00FFFFFF;
			unlitColor = (((int) ((prefs.getInt("7_dayDisplayBrightness", 100) / 100f) * 255 / 3)) << 24) | (prefs.getInt("7_timecolour", getResources().getColor(R.color.default_colour))) & 0x00FFFFFF;
		} else {
			// Select the night-specific screen and clock brightness
			windowParams.screenBrightness = prefs.getInt("7_nightScreenBrightness", 50) / 100f;
			// Update the clock brightness
			clockView.setBrightness(prefs.getInt("7_nightDisplayBrightness", 50) / 100f, unlitIntensity);
			timeColor = (((int) ((prefs.getInt("7_nightDisplayBrightness", 50) / 100f) * 255)) << 24) | (prefs.getInt("7_timecolour", getResources().getColor(R.color.default_colour))) & 0x00FFFFFF;
			unlitColor = (((int) ((prefs.getInt("7_nightDisplayBrightness", 50) / 100f) * 255 / 3)) << 24) | (prefs.getInt("7_timecolour", getResources().getColor(R.color.default_colour))) & 0x00FFFFFF;
		}
		// A screen brightness slider at 0 gives 0 / 100 = 0 and is lifted to 0.03 here.
		if (windowParams.screenBrightness == 0) {
			// Our minimum screen brightness to allow the clock display and any interactivity
			windowParams.screenBrightness = 0.03f;
		}
		// Changes to the captured attributes take effect only once they are set back on the
		// window.
		getWindow().setAttributes(windowParams);
		// Redraw the time so the view uses the set colour/intensity immediately
		applyClockSettings();
		// Modify the icon and separator colours
		if (prefs.getString("8_buttonEffect", "2").matches("1")) {
			bottomHolder.getBackground().setColorFilter(unlitColor, colorMode);
			topHolder.getBackground().setColorFilter(unlitColor, colorMode);
			((ImageView) findViewById(R.id.div1)).setColorFilter(unlitColor, colorMode);
			((ImageView) findViewById(R.id.div2)).setColorFilter(unlitColor, colorMode);
			((ImageView) findViewById(R.id.div3)).setColorFilter(unlitColor, colorMode);
			((ImageView) findViewById(R.id.div4)).setColorFilter(unlitColor, colorMode);
		}
		else if (prefs.getString("8_buttonEffect", "2").matches("2")) {
			bottomHolder.getBackground().setColorFilter(timeColor, colorMode);
			topHolder.getBackground().setColorFilter(timeColor, colorMode);
			((ImageView) findViewById(R.id.div1)).setColorFilter(timeColor, colorMode);
			((ImageView) findViewById(R.id.div2)).setColorFilter(timeColor, colorMode);
			((ImageView) findViewById(R.id.div3)).setColorFilter(timeColor, colorMode);
			((ImageView) findViewById(R.id.div4)).setColorFilter(timeColor, colorMode);
		}
		else {
			bottomHolder.getBackground().clearColorFilter();
			topHolder.getBackground().clearColorFilter();
			((ImageView) findViewById(R.id.div1)).clearColorFilter();
			((ImageView) findViewById(R.id.div2)).clearColorFilter();
			((ImageView) findViewById(R.id.div3)).clearColorFilter();
			((ImageView) findViewById(R.id.div4)).clearColorFilter();
		}
		mainIcon.setColorFilter(timeColor, colorMode);
		stopwatchIcon.setColorFilter(timeColor, colorMode);
		napTimerIcon.setColorFilter(timeColor, colorMode);
		settingsIcon.setColorFilter(timeColor, colorMode);
		volumeIcon.setColorFilter(timeColor, colorMode);
		modeIcon.setColorFilter(timeColor, colorMode);
	}

	/**
	 * Runs only when the silence option is on. On Android M and later without notification-policy
	 * access, it shows a toast and turns the option off, which also makes restoreRingerMode skip.
	 * Otherwise it sets the ringer to silent.
	 */
	private void silenceDeviceIfNeeded() {
		if (prefs.getBoolean2("7_settings_silencedevice", false)) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
				// Access to policy is not allowed
				Toast.makeText(this, R.string.check_do_not_disturb_message, Toast.LENGTH_LONG).show();
				prefs.putBoolean("7_settings_silencedevice", false);
			}
			else {
				// Silence the phone
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}
	}

	/**
	 * Runs in onResume before silenceDeviceIfNeeded. Reversing that order would save SILENT as the
	 * user's mode.
	 */
	private void saveRingerMode() {
		// Save the current ringer mode so we can restore it later
		prefs.putInt("UserRingerMode", ringerManager.getRingerMode());
	}

	/**
	 * Runs from onPause and onDestroy, applying the same access check as silenceDeviceIfNeeded. It
	 * falls back to NORMAL when no mode was saved.
	 */
	private void restoreRingerMode() {
		if (prefs.getBoolean2("7_settings_silencedevice", false)) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
				// Access to policy is not allowed
				Toast.makeText(this, R.string.check_do_not_disturb_message, Toast.LENGTH_LONG).show();
				prefs.putBoolean("7_settings_silencedevice", false);
			}
			else {
				// Restore the user ringer mode if needed
				audioManager.setRingerMode(prefs.getInt("UserRingerMode", AudioManager.RINGER_MODE_NORMAL));
			}
		}
	}

	/**
	 * Order matters: receivers are registered first, then the ringer mode is saved before anything
	 * can silence it. initViews re-reads preferences that may have changed while another screen
	 * was open.
	 */
	@Override
	protected void onResume() {
		// Dim the system bars
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hideSystemUi();
		}
		registerReceivers();
		// Save the ringer mode so it can be restored later
		saveRingerMode();
		initViews();
		silenceDeviceIfNeeded();
		scheduleClockUpdate(true);
		super.onResume();
	}

	/**
	 * The ringer mode is restored here as well as in onPause. The speech engine and billing helper
	 * are released if they were created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restore the ringer mode if necessary
		restoreRingerMode();
		// Shutdown TTS
		if (tts != null) {
			tts.shutdown();
		}
		if (billingHelper != null) {
			try {
				billingHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		billingHelper = null;
		if (alarmRepository != null) {
			alarmRepository = null;
		}
	}

	/**
	 * Mirrors onResume: the ringer is restored, pending updates and the icon hide are cancelled,
	 * and the receivers are unregistered.
	 */
	@Override
	public void onPause() {
		// Restore the ringer mode if necessary
		restoreRingerMode();
		clearClockUpdates();
		hideHandler.removeCallbacks(hideIconsTask);
		unregisterReceivers();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onPause();
	}

	private void redrawClock() {
		// Redraws with false, whereas applyClockSettings passes true after reconfiguring.
		clockView.updateTime(batteryLevel, false);
	}

	private void updateClock() {
		redrawClock();
	}

	/**
	 * With no timer flagged, offers durations of 15 to 60 minutes. With one flagged, asks whether
	 * to cancel it.
	 */
	private void showNapTimerDialog() {
		// Start the Nap Timer, or show a dialog to cancel an active timer
		if (!prefs.getBoolean2("naptimerrunning", false)) {
			final CharSequence[] items = {"15 " + getString(R.string.minutes), "30 " + getString(R.string.minutes), "45 " + getString(R.string.minutes), "60 " + getString(R.string.minutes)};
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.naptimer_set_title));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int index) {
					// List positions 0 to 3 map to 15, 30, 45 and 60 minutes.
					switch (index) {
						case 0:
							napMinutes = 15;
							break;
						case 1:
							napMinutes = 30;
							break;
						case 2:
							napMinutes = 45;
							break;
						case 3:
							napMinutes = 60;
							break;
					}
					// The running flag is set right away; the clock is refreshed once the nap is stored.
					prefs.putBoolean("naptimerrunning", true);
					// onError does nothing, so a failed start leaves the running flag set and the
					// icon flashing.
					alarmRepository.startNapTimer(0, napMinutes, new SingleObserver<Alarm>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onSuccess(Alarm alarm) {
							refreshNapTimer();
						}

						@Override
						public void onError(Throwable e) {

						}
					});
					napTimerIcon.startAnimation(flashAnimation);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						hideSystemUi();
					}
				}
			});
			final AlertDialog listDialog = builder.create();
			listDialog.show();
			// The dismiss listener is attached after show() but still runs when the list closes,
			// dimming the bars again.
			listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(final DialogInterface dialog) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						hideSystemUi();
					}
				}
			});
		} else {
			// Cancel the current nap timer
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.naptimer_cancel_title));
			builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// The flag is cleared right away, so the slide-up listener sees no running timer;
					// the clock is refreshed once the nap is deleted.
					prefs.putBoolean("naptimerrunning", false);
					// The clock's alarm time is refreshed only after the repository confirms the
					// cancellation. An error leaves it unchanged.
					alarmRepository.cancelTimer(new SingleObserver<Object>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onSuccess(Object result) {
							refreshNapTimer();
						}

						@Override
						public void onError(Throwable e) {

						}
					});
					napTimerIcon.clearAnimation();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						hideSystemUi();
					}
				}
			});
			builder.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						hideSystemUi();
					}
				}
			});
			final AlertDialog alert11 = builder.create();
			alert11.show();
		}
	}

	/**
	 * While the icons are hidden, any tap only reveals them, so an unseen icon can never be
	 * triggered. Mapping: iv1 main screen, iv2 stopwatch or night light, iv3 nap timer, iv4
	 * settings, iv5 volume, iv6 day/night.
	 */
	public void onClick(final View v) {
		if (iconsShowing) {
			if (v.getId() == R.id.iv1) {
				openMainActivity();
			}
			if (v.getId() == R.id.iv3) {
				showNapTimerDialog();
			}
			if (v.getId() == R.id.iv4) {
				openPreferences();
			}
			if (v.getId() == R.id.iv6) {
				toggleDayNight();
				// Until brightness has been configured through the long press, the toggle toast
				// also carries the options hint and stays longer.
				if (!prefs.getBoolean2("BrightnessConfigDone", false)) {
					if (dayMode) {
						Toast.makeText(this, getString(R.string.message_daynight_daymode) + "\n" + getString(R.string.message_daynight_options), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, getString(R.string.message_daynight_nightmode) + "\n" + getString(R.string.message_daynight_options), Toast.LENGTH_LONG).show();
					}
				} else {
					if (dayMode) {
						Toast.makeText(this, R.string.message_daynight_daymode, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.message_daynight_nightmode, Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (v.getId() == R.id.iv2) {
				// In day mode, iv2 launches an external stopwatch app through its custom action
				// when that package is installed. getPackageInfo throws NameNotFoundException when
				// it is missing, and the user is then offered its store page. In night mode, iv2
				// toggles the night light.
				if (dayMode) {
					boolean appInstalled = false;
					PackageManager pm = getPackageManager();
					try {
						PackageInfo info = pm.getPackageInfo("com.zabamobile.sportstimerfree", 0);
						if (info != null) {
							appInstalled = true;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (appInstalled) {
						// Launch the stopwatch app if it's installed
						Intent intent = new Intent();
						intent.setAction("com.zabamobile.stopwatch.action.LAUNCH");
						startActivityForResult(intent, 0);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle(R.string.stopwatchDialogTitle);
						dialog.setMessage(R.string.stopwatchDialogMessage);
						dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zabamobile.sportstimerfree")));
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									hideSystemUi();
								}
							}
						});
						dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									hideSystemUi();
								}
							}
						});
						dialog.show();
					}
				} else {
					toggleNightLight();
				}
			}
			if (v.getId() == R.id.iv5) {
				showVolumeDialog();
			}
		} else {
			showIconsTemporarily();
		}
	}

	/**
	 * Turning the light on makes both bars transparent, hides the dividers and fills the frame
	 * with the night-light colour. Turning it off restores the bar drawables and only then calls
	 * applyBrightness. The order matters because the tint is applied to whatever background
	 * drawable is current at that moment.
	 */
	private void toggleNightLight() {
		if (nightLightOn) {
			bottomHolder.setBackgroundResource(R.drawable.pl_bottom_button_bg);
			topHolder.setBackgroundResource(R.drawable.pl_top_button_bg);
			applyBrightness();
			findViewById(R.id.div1).setVisibility(View.VISIBLE);
			findViewById(R.id.div2).setVisibility(View.VISIBLE);
			findViewById(R.id.div3).setVisibility(View.VISIBLE);
			findViewById(R.id.div4).setVisibility(View.VISIBLE);
			displayFrame.setBackgroundColor(getResources().getColor(android.R.color.black));
			nightLightOn = false;
		} else {
			bottomHolder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			topHolder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			findViewById(R.id.div1).setVisibility(View.INVISIBLE);
			findViewById(R.id.div2).setVisibility(View.INVISIBLE);
			findViewById(R.id.div3).setVisibility(View.INVISIBLE);
			findViewById(R.id.div4).setVisibility(View.INVISIBLE);
			displayFrame.setBackgroundColor(getResources().getColor(R.color.nightlight));
			nightLightOn = true;
		}
		redrawClock();
	}

	/**
	 * Persists the new state, then slides both bars in. The end of bottomSlideUp decides whether
	 * the nap icon flashes.
	 */
	private void showIcons() {
		iconsShowing = true;
		prefs.putBoolean("iconsshowing", iconsShowing);
		topHolder.startAnimation(topSlideDown);
		bottomHolder.startAnimation(bottomSlideUp);
	}

	private void hideIcons() {
		iconsShowing = false;
		topHolder.startAnimation(topSlideUp);
		bottomHolder.startAnimation(bottomSlideDown);
		prefs.putBoolean("iconsshowing", iconsShowing);
	}

	/**
	 * Sets day mode and shows the night-mode icon, the button that leads to night mode. Entering day
	 * mode also turns the night light off.
	 */
	private void switchToDayMode() {
		dayMode = true;
		modeIcon.setImageResource(R.drawable.ic_nightmode);
		stopwatchIcon.setImageResource(R.drawable.ic_timer);
		applyBrightness();
		if (nightLightOn) {
			toggleNightLight();
		}
	}

	/**
	 * Leaves the night light as it is. The stopwatch icon becomes the night-light button, matching
	 * onClick's night-mode branch.
	 */
	private void switchToNightMode() {
		dayMode = false;
		modeIcon.setImageResource(R.drawable.ic_daymode);
		stopwatchIcon.setImageResource(R.drawable.ic_nightlight);
		applyBrightness();
	}

	/**
	 * Persists the new mode, so initViews restores it on the next resume.
	 */
	private void toggleDayNight() {
		if (dayMode) {
			switchToNightMode();
		} else {
			switchToDayMode();
		}
		prefs.putBoolean("daytimeon", dayMode);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Show the icons when the menu is opened
		showIconsTemporarily();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.settingsbutton:
				Intent intent = new Intent(this, Preferences.class);
				startActivity(intent);
				break;
		}
		return true;
	}

	/**
	 * Sets the music stream to the mode's stored volume and speaks the hour and minute. In 24-hour
	 * format, 7:05 becomes "7 05". Otherwise Calendar.HOUR is 0 at noon and midnight, so those
	 * cases say "12": 12:30 is "12 30 P M", 00:15 is "12 15 A M" and 13:05 is "1 05 P M".
	 * QUEUE_FLUSH cuts off any speech still playing.
	 */
	private void speakTime() {
		if (prefs != null && prefs.getBoolean2("7_speakingClock", true)) {
			// Save current volume
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Adjust the stream to the desired level
			if (dayMode) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("7_dayVolume", (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)), 0);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("7_nightVolume", (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4)), 0);
			}
			// Speak the time
			final Calendar c = Calendar.getInstance();
			String speechSample = null;
			if (ReliAlarmApplication.is24HourFormat()) {
				speechSample = c.get(Calendar.HOUR_OF_DAY) + " " + timeFormat.format(c.get(Calendar.MINUTE));
			} else {
				if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
					if (c.get(Calendar.HOUR) == 0) {
						speechSample = "12 " + timeFormat.format(c.get(Calendar.MINUTE)) + " P M";
					} else {
						speechSample = c.get(Calendar.HOUR) + " " + timeFormat.format(c.get(Calendar.MINUTE)) + " P M";
					}
				} else {
					if (c.get(Calendar.HOUR) == 0) {
						speechSample = "12 " + timeFormat.format(c.get(Calendar.MINUTE)) + " A M";
					} else {
						speechSample = c.get(Calendar.HOUR) + " " + timeFormat.format(c.get(Calendar.MINUTE)) + " A M";
					}
				}
			}
			if (tts != null) {
				tts.speak(speechSample, TextToSpeech.QUEUE_FLUSH, ttsParams);
			}
		}
	}

	/**
	 * Stores the pinch-scaled size. applyClockSettings passes it to ClockView as the display size
	 * the next time it runs.
	 */
	@Override
	public void onScaled(int scalePercentage) {
		prefs.putInt("7_displaySize", scalePercentage);
	}
}
