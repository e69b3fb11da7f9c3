package com.app.relialarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.relialarm.preference.PreferenceHelper;

/**
 * The launcher: opens the night clock when "startup_mode" is set, else the main screen, then
 * finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PreferenceHelper(this).getBoolean2("startup_mode", false)) {
            startActivity(new Intent(this, NightClockActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
