package com.app.relialarm.activity;

import android.preference.PreferenceActivity;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.fragment.PrefsFragment;

import java.util.List;

/**
 * The settings list: one header per PrefsFragment category, each opening PrefsFragment with its
 * "category" argument.
 */
public class Preferences extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PrefsFragment.class.getName().equals(fragmentName);
    }
}
