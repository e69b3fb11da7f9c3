/*
 * Application subclass that, at startup, stores itself as the shared instance, opens the greenDAO
 * session and reads manifest meta-data. It also seeds install and version-change timestamps in
 * preferences and installs the Rx assembly trace handler. Other code reaches it through
 * getInstance and uses its preference-backed helpers for the rating prompt and for pro and ad
 * status. The keys and the literal 8 written by onCreate and saveRating are what
 * shouldPromptRating reads, so all three places must stay in step.
 */
package com.app.relialarm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.format.DateFormat;
import android.util.Log;

import com.app.relialarm.model.DaoMaster;
import com.app.relialarm.model.DaoSession;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.stacktrace.AssemblyTraceHandler;
import com.crashlytics.android.Crashlytics;

import org.greenrobot.greendao.database.Database;

import java.util.Calendar;

public class ReliAlarmApplication extends MultiDexApplication {

    private static ReliAlarmApplication instance; //The singleton reference for the application
    private static ApplicationInfo appInfo;       //Application info including manifest meta-data
    /**
     * Built in onCreate through initDb; getDaoSession only rebuilds it when it is still null.
     */
    DaoSession daoSession;
    PreferenceHelper preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this object rather than constructing a new one.
        instance = this;
        // Must exist before the preference reads and writes further down in onCreate.
        preferences = new PreferenceHelper(this);
        initDb();

        // Get app info from manifest
        try {
            // GET_META_DATA makes the returned info include manifest meta-data; on failure the
            // exception is only printed and appInfo keeps its previous value.
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Remember the install date once, for the rating prompt
        if (preferences.getLong("reli_installed_date", 0) == 0) {
            // A stored 0 means no install date yet, so this is written once and later launches
            // keep the first timestamp.
            preferences.putLong("reli_installed_date", Calendar.getInstance().getTimeInMillis());
        }

        //Reset appupdate variables if we just updated
        if (8 != preferences.getInt("reli_previous_appversion", 0)) {
            // Runs whenever the stored value differs from 8, including the first launch when it
            // defaults to 0. The date written here is the baseline for the ten-day checks in
            // shouldPromptRating, and the flag cleared below is the one saveRating sets.
            preferences.putLong("reli_app_version_install_date", Calendar.getInstance().getTimeInMillis());
            preferences.putInt("reli_previous_appversion", 8);
            preferences.putBoolean("reli_rated_since_appupdate", false);
        }

        //Install a TraceHandler such that errors have a human-readable stack trace from the original reactive method calls
        AssemblyTraceHandler.install(new String[]{"com.app.relialarm"});

    }


    @SuppressWarnings("unused")
    public DaoSession getDaoSession() {
        logDebug("RelialarmApplication - getDaoSession");
        // onCreate already builds a session, so this branch is the usual path.
        if (daoSession != null) {
            logDebug("RelialarmApplication - getDaoSession. Returning existing DaoSession");
            return daoSession;
        }
        logDebug("RelialarmApplication - getDaoSession. Creating new dao session");
        return initDb();
    }

    private DaoSession initDb() {
        logDebug("RelialarmApplication - initDb");
        // DevOpenHelper opens or creates the database named alarm-db; each initDb call opens a new
        // helper and replaces daoSession.
        Database db = new DaoMaster.DevOpenHelper(this, "alarm-db").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        return daoSession;
    }

    public static ReliAlarmApplication getInstance() {
        // Only reached before onCreate has set instance; an object created here has not run
        // onCreate.
        if (instance == null)
            instance = new ReliAlarmApplication();
        return instance;
    }

    //Saves the user's rating
    public void saveRating(boolean didRate, int rating) {
        // Records the prompt outcome with the current time. shouldPromptRating measures its
        // ten-day gap from reli_rating_date and reads the didrate, value and appversion entries
        // written below.
        preferences.putLong("reli_rating_date", Calendar.getInstance().getTimeInMillis());
        preferences.putBoolean("reli_rating_didrate", didRate);
        preferences.putInt("reli_rating_value", rating);
        preferences.putInt("reli_rating_appversion", 8);
        preferences.putBoolean("reli_rated_since_appupdate", true);
    }

    //Returns whether user should be prompted to rate
    public boolean shouldPromptRating() {
        // Day counts are whole days from integer division of millisecond differences by
        // 86,400,000. So 47 hours since install gives 1 day and the method returns false.
        Calendar lastRatingDate = Calendar.getInstance();
        lastRatingDate.setTimeInMillis(preferences.getLong("reli_rating_date", 0));
        Calendar installedDate = Calendar.getInstance();
        installedDate.setTimeInMillis(preferences.getLong("reli_installed_date", 0));
        Calendar currentDate = Calendar.getInstance();
        Calendar appVersionInstallDate = Calendar.getInstance();
        appVersionInstallDate.setTimeInMillis(preferences.getLong("reli_app_version_install_date", 0));
        long daysSinceLastDialogue = 0;
        // A rating date of 0 means no prompt has been answered yet, so the wait is measured from
        // the install date instead.
        if (preferences.getLong("reli_rating_date", 0) == 0) {
            daysSinceLastDialogue = (currentDate.getTimeInMillis() - installedDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            if (daysSinceLastDialogue < 2) //Don't show dialog in the first two days after install
                return false;
        } else {
            daysSinceLastDialogue = (currentDate.getTimeInMillis() - lastRatingDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            if (daysSinceLastDialogue < 10) //Don't show dialog if last rating prompt was recent
                return false;
            // After a rating, stay silent if it was 5 or more, if the stored version is 8 or more,
            // or if the current version was installed under ten days ago.
            if (preferences.getBoolean2("reli_rating_didrate", false)) {
                if (preferences.getInt("reli_rating_value", 0) >= 5 ||
                        preferences.getInt("reli_rating_appversion", 0) >= 8 ||
                        (currentDate.getTimeInMillis() - appVersionInstallDate.getTimeInMillis()) / (24 * 60 * 60 * 1000) < 10)
                    return false;
            } else {
                // After a decline, stay silent only if the stored value is below 4 and either the
                // stored version is 8 or more or the version date is under ten days old. A value
                // of 4 or more falls through to true.
                if (preferences.getInt("reli_rating_value", 0) < 4
                        && (preferences.getInt("reli_rating_appversion", 0) >= 8 ||
                        (currentDate.getTimeInMillis() - appVersionInstallDate.getTimeInMillis()) / (24 * 60 * 60 * 1000) < 10))
                    return false;
            }
        }
        // Reached when no early exit applied, for example with no rating yet and three days since
        // install.
        return true;
    }

    public void setProExpiryDate(long date) {
        preferences.putLong("reli_pro_expiry_date", date);
    }

    public boolean isPro() {
        // Force-pro is checked first, so it wins even when force-nonpro is also set; otherwise
        // either the pro or the legacy-pro flag is enough.
        if (isForcePro()) return true;
        if (isForceNonPro()) return false;
        if (preferences.getBoolean2("reli_user_pro", false) || preferences.getBoolean2("reli_user_legacy_pro", false))
            return true;
        else
            return false;
    }

    public boolean isLegacyPro() {
        return preferences.getBoolean2("reli_user_legacy_pro", false);
    }
    @SuppressWarnings("unused")
    public boolean isLifetimePro() {
        return preferences.getBoolean2("reli_user_lifetime_pro", false);
    }
    @SuppressWarnings("unused")
    public boolean isSubscriber() {
        return preferences.getBoolean2("reli_user_subscriber", false);
    }

    public boolean isForcePro() {
        return preferences.getBoolean2("reli_user_force_pro", false);
    }

    public boolean isForceNonPro() {
        return preferences.getBoolean2("reli_user_force_nonpro", false);
    }

    public boolean shouldShowAds2() {
        logDebug("RelialarmApplication: shouldShowAds() " + !isPro());
        // Ads show exactly when isPro is false, so the force flags also decide this.
        return !isPro();
    }

    public void setPro(boolean shouldSet) {
        // Only the plain pro flag changes, so isPro can still return true after setPro(false)
        // through legacy pro or force-pro.
        preferences.putBoolean("reli_user_pro", shouldSet);
    }

    public static Boolean is24HourFormat() {
        // Reads the device's 24-hour clock setting, using the application instance as the context.
        return DateFormat.is24HourFormat(ReliAlarmApplication.getInstance());
    }

    public static void logDebug(String message) {
        // Each message goes both to logcat under the tag Relialarm and to the Crashlytics log
        // attached to crash reports.
        Log.d("Relialarm", message);
        Crashlytics.log(message);
    }
}
