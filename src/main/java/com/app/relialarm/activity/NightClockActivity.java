package com.app.relialarm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.relialarm.fragment.NightClockFragment;

/**
 * Hosts the night clock. OPENED_FROM_DAY_CLOCK tells the fragment that the main screen lies
 * behind it.
 */
public class NightClockActivity extends AppCompatActivity {
    public static final String OPENED_FROM_DAY_CLOCK = "openedfromdayclock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NightClockFragment.newInstance(getIntent().getBooleanExtra(OPENED_FROM_DAY_CLOCK, false)))
                    .commit();
        }
    }
}
