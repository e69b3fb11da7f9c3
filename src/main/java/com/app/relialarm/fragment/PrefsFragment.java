/*
 * Builds one page of the app's settings from a preference XML resource picked by the "category"
 * argument, then wires the entries that need code: date-format choices, the rate and contact
 * links, and the upgrade entry. Between onResume and onPause it listens for shared-preference
 * changes, so a new base colour is copied to the time, date and secondary colour keys. Its view
 * puts the preference list in a layout with an ad banner that is loaded only for non-pro users and
 * destroyed with the fragment. The context field lives from attach to detach, and the rate and
 * contact handlers read it when clicked.
 */
package com.app.relialarm.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.PurchaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrefsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences.Editor editor;
    private Calendar calendar;
    private SimpleDateFormat dateFormatter;
    private ListPreference dateFormatPref;
    /**
     * One formatted sample of the current date per pattern, in the same order as the pattern
     * array, filled by setupDateFormats.
     */
    private List<String> dateFormatSamples = new ArrayList<String>();
    private AmbilWarnaPreference colourPreference;
    /**
     * Filled by setupContactPreference and read when the contact entry is clicked, to put the
     * version name into the email.
     */
    private PackageInfo packageInfo;
    private Context context;
    private AdView adView;
    private Preference contactPreference, ratePreference, upgradePreference;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept until onDetach clears it, so the click handlers can reach the package name and
        // preferences files.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each branch loads its XML before its setup call, because the setup methods look up
        // preferences that the XML defines.
        if (getArguments() != null) {
            String category = getArguments().getString("category");
            if ("cat_timedate".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_timedate);
                setupDateFormats();
            }
            else if ("cat_style".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_style);
            }
            else if ("cat_power".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_power);
                setupPowerPreferences();
            }
            else if ("cat_general".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_general);
                setupRatePreference();
            }
            else if ("cat_contact".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_contact);
                setupContactPreference();
            }
            else if ("cat_more".equals(category)) {
                addPreferencesFromResource(R.xml.preferences_more);
            }

            // Runs for every category, after the XML is loaded, so it looks the upgrade entry up
            // on whichever page was just built.
            setupUpgradePreference();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout replaces the default one, so it must contain a ListView with id
        // android.R.id.list, which PreferenceFragment fills with the preferences, plus the AdView.
        View v = inflater.inflate(R.layout.preferences, container, false);

        // remove padding from the list's parent container
        ((ViewGroup) ((ListView) v.findViewById(android.R.id.list)).getParent()).setPadding(0, 0, 0, 0);

        adView = (AdView) v.findViewById(R.id.adView);

        // Non-pro users get the banner shown and a request sent at once; pro users get it hidden.
        if (!ReliAlarmApplication.getInstance().isPro()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();

            // start loading ads
            adView.loadAd(request);
        }
        else {
            adView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so colour changes are mirrored only while this
        // page is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Null when no view was ever created.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // set the time, date and secondary colours to the new base colour
        if (key.equals(getString(R.string.prefkey_baseColour))) {
            // If the time colour picker is on this page, the date and secondary pickers are taken
            // to be there too, and forceSetValue updates all three so they show the new value. A
            // missing base value gives 0 for every colour.
            colourPreference = (AmbilWarnaPreference) findPreference(getString(R.string.prefkey_timeColour));
            if (colourPreference != null) {
                colourPreference.forceSetValue(sharedPref.getInt(key, 0));
                colourPreference = (AmbilWarnaPreference) findPreference(getString(R.string.prefkey_dateColour));
                colourPreference.forceSetValue(sharedPref.getInt(key, 0));
                colourPreference = (AmbilWarnaPreference) findPreference(getString(R.string.prefkey_secondaryColour));
                colourPreference.forceSetValue(sharedPref.getInt(key, 0));
            }
            else {
                // colour pickers not on this screen, write the values directly
                editor = getPreferenceManager().getSharedPreferences().edit();
                // These writes fire this listener again for three other keys, which the key check
                // ignores, so there is no loop.
                editor.putInt(getString(R.string.prefkey_timeColour), sharedPref.getInt(key, 0));
                editor.putInt(getString(R.string.prefkey_dateColour), sharedPref.getInt(key, 0));
                editor.putInt(getString(R.string.prefkey_secondaryColour), sharedPref.getInt(key, 0));
                editor.commit();
            }
        }
    }

    /**
     * For non-pro users a click opens PurchaseActivity; for pro users the entry is removed from
     * the screen and the ad view is hidden if it exists yet.
     */
    private void setupUpgradePreference() {
        upgradePreference = findPreference(getText(R.string.prefkey_upgrade));
        if (!ReliAlarmApplication.getInstance().isPro()) {
            upgradePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(ReliAlarmApplication.getInstance(), PurchaseActivity.class);
                    startActivity(intent);
                    // Returning false lets the preference also run its default click handling.
                    return false;
                }
            });
        }
        else {
            getPreferenceScreen().removePreference(upgradePreference);
            // adView is set only in onCreateView, which runs after the onCreate call that reaches
            // here, so on first creation it is still null and the check skips it.
            if (adView != null) adView.setVisibility(View.GONE);
        }
    }

    /**
     * Each pattern is formatted against the current moment to make a readable sample; the samples
     * become the visible entries and the raw patterns the stored values, paired by index. So
     * "dd-MM-yyyy" shows a two-digit day and month, while "d.M.yyyy" shows the same date without
     * leading zeros, and choosing either stores its pattern.
     */
    private void setupDateFormats() {
        CharSequence[] formats = {
                "dd MMM",
                "dd MMM yyyy",
                "MMM dd yyyy",
                "dd/MMM/yyyy",
                "MMM/dd/yyyy",
                "dd-MM-yyyy",
                "MM-dd-yyyy",
                "dd MMM yy",
                "MMM dd yy",
                "d.M.yyyy",
                "d. MMM yyyy"
        };

        calendar = Calendar.getInstance();

        //to populate the entries and entry values of the formatPref (ListPreference)
        for (int i = 0; i <= formats.length - 1; i++) {
            // SimpleDateFormat built this way uses the default locale, so month names in the
            // samples follow the device language.
            dateFormatter = new SimpleDateFormat((String) formats[i]);
            dateFormatSamples.add(dateFormatter.format(calendar.getTime()));
            dateFormatter = null;
        }

        //the first entry is the actual sample, the second entry is what gets put into prefs
        CharSequence[] items = dateFormatSamples.toArray(new CharSequence[
                dateFormatSamples.size()]);

        dateFormatPref = (ListPreference) findPreference(getText(R.string.prefkey_dateFormat));

        // Entries and values must be the same length; both come from the formats array, so index i
        // of each refers to the same pattern.
        dateFormatPref.setEntries(items);
        dateFormatPref.setEntryValues(formats);
    }

    private void setupPowerPreferences() {

    }

    private void setupRatePreference() {
        // A click opens the app's store listing through a market: URI built from the package name,
        // then sets "dontshowagain7" in the "apprater" file, opened with mode 0, which is private.
        ratePreference = findPreference(getText(R.string.prefkey_rate));
        ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Open the app in the play store
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                // stop the rate dialog from showing again
                final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain7", true);
                editor.commit();
                return false;
            }
        });
    }

    private void setupContactPreference() {
        // get package info for support emails
        try {
            // If the lookup fails, packageInfo stays null; reading versionName then throws inside
            // the click handler's try block, so the email goes out with recipients but without
            // subject or body.
            this.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        contactPreference = findPreference(getText(R.string.prefkey_contactEmail));
        contactPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");

                // Set support email recipient
                String[] recipients = new String[]{"support@clockapp.example"};
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                try {
                    // get app information
                    if (ReliAlarmApplication.getInstance().isPro()) {
                        // unlocked email
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " v" + packageInfo.versionName + "(UNLOCKED)");
                    } else {
                        // locked email
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " v" + packageInfo.versionName);
                    }

                    // Two leading blank lines leave room for the user to write above the device
                    // details: manufacturer, model, Android release, app version and pro flag.
                    String messageBody = "\n\n" + "*Support Information*\n The following is used to help solve issues only." + "\n" +
                            "Manufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL + "\nAndroid Version: " + Build.VERSION.RELEASE + "\nApp Version: " + packageInfo.versionName +
                            "\nP? " + ReliAlarmApplication.getInstance().isPro() + "\n *End of support information*\n\n";
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
                }
                catch (Exception e) {

                }

                // Started whether or not the subject and body could be added.
                startActivity(emailIntent);
                return false;
            }
        });
    }
}
