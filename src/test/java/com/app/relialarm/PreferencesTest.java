/*
 * Robolectric tests reach the settings screens the way a user does. They open the LED clock
 * display and tap its settings icon, build the Preferences header list from the intent that tap
 * started, and pick one of its six headers, which shows a PrefsFragment inside the same activity.
 * The tap helper finds a preference's row by key in that fragment's list and clicks it. Tests then
 * read the latest dialog or started intent, and check that the stored values are what a freshly
 * opened clock draws with.
 */
package com.app.relialarm;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.ClockDisplay;
import com.app.relialarm.activity.Preferences;
import com.app.relialarm.activity.PurchaseActivity;
import com.app.relialarm.fragment.PrefsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ClockDisplay openClock() throws Exception {
        // The shadow SystemClock is set to real wall time, so the clock and the date it formats
        // agree with the java.util.Date and System.currentTimeMillis values the tests compare
        // against.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ClockDisplay display = Robolectric.buildActivity(ClockDisplay.class, new Intent(app, ClockDisplay.class)).setup().get();
        LaunchApp.settle();
        return display;
    }

    /** The LED clock's settings icon, then the header of one category, which opens in place. */
    private PrefsFragment category(int header) throws Exception {
        ClockDisplay display = openClock();
        LaunchApp.click(display.findViewById(R.id.iv4));
        Preferences list = Robolectric.buildActivity(Preferences.class, shadowOf(display).getNextStartedActivity()).setup().get();
        // Six headers, indices 0 to 5, are asserted here; the tests below rely on these positions.
        assertEquals(6, list.getListView().getAdapter().getCount());
        // The click passes the header index as both position and id, with no row view.
        list.getListView().performItemClick(null, header, header);
        LaunchApp.settle();
        // The first fragment of the Preferences activity is the opened category; the cast fails if
        // the header started some other screen instead.
        return (PrefsFragment) list.getFragmentManager().getFragments().get(0);
    }

    /** A tap on the row of the preference with this key. */
    private static void tap(PreferenceFragment fragment, String key) throws Exception {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to Preference, and key.equals keeps rows whose key is
            // null from matching; each matching row is clicked.
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) list.performItemClick(null, i, i);
        }
        LaunchApp.settle();
    }

    @Test
    public void eachCategoryShowsItsScreenWithTheUpgradeEntry() throws Exception {
        // The last header has null in place of a key, so it skips the key check but still must
        // show the upgrade entry and the ad view.
        String[] keys = {"7_settings_ui_dateformat", "7_baseColour", "7_showBattery", "rate", "contact_email", null};
        for (int header = 0; header < keys.length; header++) {
            // Each pass opens a new clock display and a new Preferences activity, so categories do
            // not share screen state.
            PrefsFragment fragment = category(header);
            if (keys[header] != null) assertNotNull(fragment.findPreference(keys[header]));
            assertNotNull(fragment.findPreference("upgrade"));
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void dateFormatListShowsTodayInEachFormatAndTheClockUsesTheChoice() throws Exception {
        tap(category(0), "7_settings_ui_dateformat");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] samples = shadowOf(dialog).getItems();
        // Eleven samples, one per format, each rendered for today; item 1 is today in the "dd MMM
        // yyyy" pattern.
        assertEquals(11, samples.length);
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date()), samples[1].toString());
        shadowOf(dialog).clickOnItem(1);
        LaunchApp.settle();
        // The preference keeps the pattern itself, not the sample text that was shown.
        assertEquals("dd MMM yyyy", prefs.getString("7_settings_ui_dateformat", ""));

        Object clock = openClock().findViewById(R.id.clockView);
        // The expected date is upper-cased with Locale.ROOT before it is compared with the clock's
        // private dateText field.
        String shown = DateFormat.format("dd MMM yyyy", System.currentTimeMillis()).toString().toUpperCase(Locale.ROOT);
        assertEquals(shown, LaunchApp.field(clock, "dateText"));
    }

    @Test
    public void pickedBaseColourGoesToTheClockColoursAndTheClockShowsThem() throws Exception {
        PrefsFragment style = category(1);
        tap(style, "7_baseColour");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(R.id.ambilwarna_viewHue);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5, halfway down the hue bar, moves the hue away from the
        // default, so the stored colour must differ from default_colour.
        hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f, 0));
        LaunchApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        int picked = prefs.getInt("7_baseColour", 0);
        assertNotEquals(app.getResources().getColor(R.color.default_colour), picked);
        // One pick writes the same value to the base, time, date and secondary colour keys.
        assertEquals(picked, prefs.getInt("7_timecolour", 0));
        assertEquals(picked, prefs.getInt("7_datecolour", 0));
        assertEquals(picked, prefs.getInt("7_secondarycolour", 0));

        Object clock = openClock().findViewById(R.id.clockView);
        // Only the RGB bits are compared; masking with 0xFFFFFF drops alpha, so 0xFF336699 and
        // 0x80336699 both give 0x336699.
        assertEquals(picked & 0xFFFFFF, ((Paint) LaunchApp.field(clock, "digitPaint")).getColor() & 0xFFFFFF);
        assertEquals(picked & 0xFFFFFF, ((Paint) LaunchApp.field(clock, "datePaint")).getColor() & 0xFFFFFF);
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() throws Exception {
        PrefsFragment general = category(3);
        tap(general, "rate");
        // The store intent is recorded on the application's shadow, not on the activity's.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.andronicus.cutealarmclock"), store.getData());
    }

    @Test
    public void contactMailCarriesTheAppVersionAndDevice() throws Exception {
        tap(category(4), "contact_email");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject is the app name followed by " v8.0".
        assertEquals(app.getString(R.string.app_name) + " v8.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the device model, the app version and the "P? false" line in one
        // string.
        assertTrue(body.contains("Model: " + Build.MODEL) && body.contains("App Version: 8.0") && body.contains("P? false"));
    }

    @Test
    public void upgradeShowsTheCardsAndTheUserStaysUnpaid() throws Exception {
        tap(category(5), "upgrade");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The cards list is the first child of the content view. Measuring and laying it out by
        // hand at 800 by 1000 makes it attach its card, so getChildAt(0) below is not null.
        RecyclerView cards = (RecyclerView) ((android.view.ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
        cards.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 800, 1000);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.upgrade_summary), ((TextView) cards.getChildAt(0).findViewById(R.id.primary_text)).getText().toString().trim());
        LaunchApp.click(cards.getChildAt(0).findViewById(R.id.action_button_1));
        // Clicking the card's first action completes no purchase here, so the user stays unpaid
        // and ads still show.
        assertFalse(ReliAlarmApplication.getInstance().isPro());
        assertTrue(ReliAlarmApplication.getInstance().shouldShowAds2());
    }
}
