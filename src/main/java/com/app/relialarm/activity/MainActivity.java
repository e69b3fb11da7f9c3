/*
 * Builds the main screen from two fragments: the day clock in one container, and either the alarm
 * list or the first-launch settings panel in the other. The menu opens the night clock, the alarm
 * settings or the preferences. Hosted fragments call back into this activity to recolour the bars,
 * redraw or dim the clock, and swap the settings panel for the alarm list. When the launching
 * intent asks for it and the application allows ads, an interstitial ad is loaded and shown as
 * soon as it arrives.
 */
package com.app.relialarm.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AdConfig;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.fragment.AlarmListFragment;
import com.app.relialarm.fragment.ClockFragment;
import com.app.relialarm.fragment.SettingsFragment;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The main screen: the day clock above the alarm list, or above the first-launch settings panel
 * until "day_launch_mode_complete" is set.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate on both paths: newly created, or found again in clock_container after
     * recreation. refreshClock and onSliderChanged use it.
     */
    private ClockFragment clockFragment;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only a fresh start adds fragments. After recreation the fragment manager has already
        // restored both, so the clock is only looked up again.
        if (savedInstanceState == null) {
            clockFragment = new ClockFragment();
            Fragment content = new PreferenceHelper(this).getBoolean2("day_launch_mode_complete", false)
                    ? new AlarmListFragment() : new SettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.clock_container, clockFragment)
                    .add(R.id.content_container, content)
                    .commit();
        } else {
            clockFragment = (ClockFragment) getSupportFragmentManager().findFragmentById(R.id.clock_container);
        }
        // Runs on both paths, because the window and action bar of a recreated activity start
        // without the theme colour.
        applyColorTheme();
        // Both conditions must hold: an intent without the "showad" extra, or an application that
        // says no ads, skips the ad entirely.
        if (getIntent().getBooleanExtra("showad", false) && ReliAlarmApplication.getInstance().shouldShowAds2()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
            // The ad shows from its load callback, so it appears only once loading has finished.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nightClock:
                startActivity(new Intent(this, NightClockActivity.class).putExtra(NightClockActivity.OPENED_FROM_DAY_CLOCK, true));
                return true;
            case R.id.alarmSettings:
                startActivity(new Intent(this, AdvancedSettingsActivity.class));
                return true;
            case R.id.preferences:
                startActivity(new Intent(this, Preferences.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Redraws the day clock after a settings change such as a new font.
     */
    public void refreshClock() {
        // Detaching and reattaching the same instance rebuilds its view, so the clock redraws with
        // the current preferences while keeping its fragment state.
        getSupportFragmentManager().beginTransaction().detach(clockFragment).attach(clockFragment).commit();
    }

    /**
     * Colours the action bar with the day colour and the status bar with that colour passed
     * through dimColour with 0.8, so the status bar follows the same theme.
     */
    public void applyColorTheme() {
        int colour = ColourUtils.dayColour(new PreferenceHelper(this), this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colour));
        getWindow().setStatusBarColor(ColourUtils.dimColour(colour, 0.8f));
    }

    /**
     * The day clock's unlit segments, 0 to 1.
     */
    public void onSliderChanged(float intensity) {
        clockFragment.setUnlitIntensity(intensity);
    }

    /**
     * Replaces whatever fills content_container, such as the first-launch settings panel, with a
     * new alarm list. The clock fragment stays.
     */
    public void showAlarmList() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, new AlarmListFragment()).commit();
    }
}
