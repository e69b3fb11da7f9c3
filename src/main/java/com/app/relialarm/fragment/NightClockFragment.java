/*
 * Runs a full-screen night clock with the next alarm, a speaking clock, screen and clock
 * brightness, size, colour and theme controls, and an optional silenced ringer. onCreate prepares
 * the window brightness, audio and text-to-speech, and onCreateView binds the views, restores
 * every setting from PreferenceHelper, registers the alarm-update, minute-tick and weather
 * receivers and loads the next alarm off the call path. Taps reveal the controls and a shared
 * Handler hides them again after 5 seconds through hideUiRunnable, while each tick redraws the
 * clock and, with antiburn on, steps it down the screen. A bottom sheet swaps between four panels
 * whose controls write to prefs as they change. The ringer is saved and silenced in onResume and
 * put back in onDestroy, and each spoken time raises the music volume until the utterance listener
 * lowers it again.
 */
package com.app.relialarm.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ActivityHelper;
import com.app.relialarm.BackgroundRunner;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.NightClockActivity;
import com.app.relialarm.weather.WeatherData;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.receiver.AlarmLoadReceiver;
import com.app.relialarm.receiver.TimeChangeReceiver;
import com.app.relialarm.receiver.WeatherReceiver;
import com.app.relialarm.utils.ColourUtils;
import com.app.relialarm.utils.FontCache;
import com.app.relialarm.view.AlarmView;
import com.app.relialarm.view.ClockView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One listener serves all four seek bars, told apart by view id in onProgressChanged, and the
 * three receiver callbacks feed alarm, minute and weather updates into the views.
 */
public class NightClockFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        AlarmLoadReceiver.AlarmLoadCallback, TimeChangeReceiver.CalendarCallback,
        WeatherReceiver.WeatherCallback {
    @BindView(R.id.nightlightbutton)
    ImageView nightlightbutton;
    @BindView(R.id.brightness)
    AppCompatSeekBar brightness;
    @BindView(R.id.clockBrightness)
    AppCompatSeekBar clockBrightness;
    @BindView(R.id.clockView)
    ClockView clockView;
    @BindView(R.id.clockSize)
    AppCompatSeekBar clockSize;
    @BindView(R.id.alarmView)
    AlarmView alarmView;
    @BindView(R.id.nightLight)
    View nightLight;
    @BindView(R.id.tapSpace)
    View tapSpace;
    @BindView(R.id.unlitSegmentIntensity)
    AppCompatSeekBar unlitSegmentIntensity;
    @BindView(R.id.unlitSegmentTitle)
    TextView unlitSegmentTitle;
    @BindView(R.id.retroThemeButton)
    ImageView retroThemeButton;
    @BindView(R.id.cleanThemeButton)
    ImageView cleanThemeButton;
    @BindView(R.id.talkingClockSwitch)
    SwitchCompat talkingClockSwitch;
    @BindView(R.id.bottom_sheet)
    RelativeLayout bottomSheet;
    @BindView(R.id.donotDisturbSwitch)
    SwitchCompat donotDisturbSwitch;
    @BindView(R.id.antiburnSwitch)
    SwitchCompat antiburnSwitch;
    @BindView(R.id.autoStartSwitch)
    SwitchCompat autoStartSwitch;

    @BindView(R.id.settingsButton)
    ImageView settingsButton;
    @BindView(R.id.alarmsbutton)
    ImageView alarmsbutton;
    @BindView(R.id.styleButton)
    ImageView styleButton;


    @BindView(R.id.settingsHolder)
    LinearLayout settingsHolder;
    @BindView(R.id.closeSettings)
    Button closeSettings;
    @BindView(R.id.colourHolder)
    LinearLayout colourHolder;
    @BindView(R.id.saveStyle)
    Button saveStyle;
    @BindView(R.id.styleHolder)
    LinearLayout styleHolder;
    @BindView(R.id.colour1)
    View colour1;
    @BindView(R.id.colour2)
    View colour2;
    @BindView(R.id.colour3)
    View colour3;
    @BindView(R.id.colour4)
    View colour4;
    @BindView(R.id.colour5)
    View colour5;
    @BindView(R.id.colour6)
    View colour6;
    @BindView(R.id.colour7)
    View colour7;
    @BindView(R.id.colour8)
    View colour8;
    @BindView(R.id.colour9)
    View colour9;
    @BindView(R.id.colour10)
    View colour10;
    @BindView(R.id.colour11)
    View colour11;
    @BindView(R.id.colour12)
    View colour12;
    @BindView(R.id.colour13)
    View colour13;
    @BindView(R.id.colour14)
    View colour14;
    @BindView(R.id.colour15)
    View colour15;
    @BindView(R.id.colour16)
    View colour16;
    @BindView(R.id.saveColour)
    Button saveColour;
    @BindView(R.id.customColour)
    Button customColour;
    @BindView(R.id.colorButton)
    ImageView colorButton;

    @BindView(R.id.settingHolder)
    LinearLayout settingHolder;
    @BindView(R.id.saveSettings)
    Button saveSettings;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.divider4)
    View divider4;
    @BindView(R.id.settingButton)
    ImageView settingButton;

    /**
     * Flipped by each night-light button tap; while true the controls are left showing because the
     * hide timer is cancelled.
     */
    boolean nightLightOn;
    /**
     * Top margin of the clock in pixels: reset to 168 on taps and night-light, and raised by 20 on
     * each antiburn tick until updateClockMargin wraps it.
     */
    int clockTopMargin = 0;
    /**
     * Measured clock height in pixels; 0 until the first layout pass, which makes the wrap limit
     * the full screen height.
     */
    private int clockHeight;
    private View rootView;
    /**
     * True when opened from the day clock, which makes the alarms button go back instead of
     * starting MainActivity.
     */
    boolean isEmbedded;
    private TimeChangeReceiver timeTickReceiver;
    private boolean timeTickReceiverRegistered;
    private PreferenceHelper prefs;
    private Unbinder unbinder;
    private boolean dataLoaded;
    private AlarmLoadReceiver alarmUpdateReceiver;
    private boolean alarmUpdateReceiverRegistered;
    private WeatherReceiver weatherReceiver;
    private WeatherData weatherData;
    private Alarm nextAlarm;
    private Disposable disposable;
    private AlarmHandler alarmRepository;
    /**
     * One params object is reused for every move, with the height fixed in onCreate, so only its
     * top margin ever changes.
     */
    RelativeLayout.LayoutParams clockLayoutParams;
    private BottomSheetBehavior<RelativeLayout> sheetBehavior;
    /**
     * Holds a colour resource id, not a resolved colour, and is stored in prefs under
     * "displaycolour" in that form.
     */
    private int displayColour;
    /**
     * 0 selects the clean sizes and 1 the retro sizes in setClockSize; changed by the theme
     * buttons but stored only by saveStyle.
     */
    private int theme;
    /**
     * Shared by every show and hide path, so each one removes hideUiRunnable before posting it to
     * keep at most one pending hide.
     */
    private Handler handler = new Handler();
    /**
     * Captured once from the activity window and mutated in place; setScreenBrightness must set it
     * back on the window for a change to apply.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * The user's music volume from before a spoken time, written back by the utterance listener
     * when speaking ends.
     */
    int savedVolume;
    // Set while a spoken time holds the raised volume, and while this screen holds the device
    // silent, so the user's own volume and ringer mode are saved only before.
    boolean volumeRaised, silenced;
    AudioManager audioManager;
    TextToSpeech tts;
    /**
     * Sends speech to the music stream, whose volume speakTime raises, and tags each utterance
     * with an id so the progress listener is called.
     */
    HashMap<String, String> ttsParams = new HashMap<String, String>();
    /**
     * Pads minutes to two digits, so 5 is spoken as "05" and reads as "oh five" rather than
     * "five".
     */
    NumberFormat timeFormat;

    /**
     * Passes the embedded flag through the arguments Bundle, which survives fragment re-creation,
     * and onCreate reads it back into isEmbedded.
     */
    public static NightClockFragment newInstance(boolean isEmbedded) {
        NightClockFragment fragment = new NightClockFragment();
        Bundle b = new Bundle();
        b.putBoolean(NightClockActivity.OPENED_FROM_DAY_CLOCK, isEmbedded);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Everything here needs only the activity, not the views, so the screen brightness is applied
     * before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmRepository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        prefs = new PreferenceHelper(getActivity());
        windowParams = getActivity().getWindow().getAttributes();
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        isEmbedded = getArguments().getBoolean(NightClockActivity.OPENED_FROM_DAY_CLOCK);
        // Converts 263 dp to pixels for the fixed clock height; at a density of 2.0 this gives 526
        // px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 263,
                getResources().getDisplayMetrics());
        clockLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);

        timeFormat = NumberFormat.getInstance();
        timeFormat.setMinimumIntegerDigits(2);

        // A failing engine constructor is swallowed, leaving tts null, and speakTime then skips
        // speaking.
        if (tts == null) {
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                    }
                });
            } catch (Exception e) {
                // Do nothing;
            }
        }
        if (tts != null) {
            // UtteranceProgressListener exists only from API 15, so older devices get no
            // volume-restoring listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                setupTtsListener();
            }
        }
        // Both keys are read by the HashMap form of speak used in speakTime.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TTSVolume");

        // Applies the stored screen brightness (default 50, giving 0.5) before the slider is
        // restored in onCreateView.
        setScreenBrightness(prefs.getInt("brightness", 50));
    }

    /**
     * Shows the controls and clock, restarts the 5-second hide timer, moves the clock back to the
     * top and, with the speaking clock on (the default), says the time.
     */
    @OnClick(R.id.tapSpace)
    public void tapSpaceClicked() {
        showView(alarmView);
        showView(settingsButton);
        showView(alarmsbutton);
        showView(nightlightbutton);
        clockView.fadeIn();
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 5000);
        resetClockPosition();

        if (prefs.getBoolean2("7_speakingClock", true))
            speakTime();
    }

    /**
     * 168 px is the top position used by every reset, before and after antiburn wraps.
     */
    private void resetClockPosition() {
        clockTopMargin = 168;
        updateClockMargin();
    }

    /**
     * Uses the system display metrics, so the height is that of the whole display rather than of
     * this window.
     */
    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    /**
     * Example: with a 1920 px screen and a 500 px clock the limit is 1420, so from 168 the 63rd
     * step of 20 reaches 1428 and the clock jumps back to 168.
     */
    private void updateClockMargin() {
        // Start again from the top once the clock would leave the screen
        if (clockTopMargin > getScreenHeight() - clockHeight) {
            clockTopMargin = 168;
        }
        clockLayoutParams.setMargins(0, clockTopMargin, 0, 0);
        clockView.setLayoutParams(clockLayoutParams);
    }

    /**
     * The stored flag is read on every minute tick in onCalendarChanged, so a change applies from
     * the next tick.
     */
    @OnClick(R.id.antiburnSwitch)
    public void antiBurnSwitchEnabled(SwitchCompat switchCompat) {
        prefs.putBoolean("8_antiburn", switchCompat.isChecked());
    }

    @OnClick(R.id.autoStartSwitch)
    public void autoStartSwitchEnabled(SwitchCompat switchCompat) {
        prefs.putBoolean("7_autoStart", switchCompat.isChecked());
    }

    /**
     * Like tapSpaceClicked but leaves the clock alpha, its position and the speaking clock alone.
     */
    public void showUiTemporarily() {
        showView(alarmView);
        showView(settingsButton);
        showView(alarmsbutton);
        showView(nightlightbutton);
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 5000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nightclock, container, false);
        // The bound views are only usable until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        //Retrieve the clock height
        clockView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass and the listener stays attached, so
                        // clockHeight follows size changes from the clock size bar.
                        clockHeight = clockView.getHeight();
                    }
                });

        // Get the bottom sheet behavior
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Hideable with zero peek height and collapsed, so nothing of the sheet shows until a
        // panel expands it.
        sheetBehavior.setHideable(true);
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //Init (Seekbars)
        brightness.setOnSeekBarChangeListener(this);
        clockBrightness.setOnSeekBarChangeListener(this);
        clockSize.setOnSeekBarChangeListener(this);
        unlitSegmentIntensity.setOnSeekBarChangeListener(this);

        // Set Clock
        clockView.setSecondsEnabled(false);
        clockView.setTime(Calendar.getInstance());

        //Set progress bar progress
        clockBrightness.setProgress(prefs.getInt("clockbrightness", 100));
        brightness.setProgress(prefs.getInt("brightness", 50));
        clockSize.setProgress(prefs.getInt("clocksize", 50));
        unlitSegmentIntensity.setProgress(prefs.getInt("7_nightUnlitSegmentIntensity", 30));
        // setChecked does not trigger the @OnClick handlers, so restoring the switches writes
        // nothing back to prefs.
        talkingClockSwitch.setChecked(prefs.getBoolean2("7_speakingClock", true));
        donotDisturbSwitch.setChecked(prefs.getBoolean2("7_settings_silencedevice", false));
        antiburnSwitch.setChecked(prefs.getBoolean2("8_antiburn", true));
        autoStartSwitch.setChecked(prefs.getBoolean2("7_autoStart", false));

        theme = prefs.getInt("theme", 0); //Default theme is clean
        applyThemeColour();

        // matches tests the whole stored font name as a regex; the size chosen here is replaced by
        // setClockSize further down.
        if (prefs.getString("font", "four.ttf").matches("montserrat.otf")) {
            clockView.setSize(getResources().getDimension(R.dimen.alarmlist_clean_font_size));
            clockView.setUnlitIntensity(0);
        } else {
            clockView.setSize(getResources().getDimension(R.dimen.alarmlist_retro_font_size));
            setUnlitIntensity(prefs.getInt("7_nightUnlitSegmentIntensity", 30));
        }
        // The font comes from the "font" preference, with "four.ttf" as default, not from the
        // theme field.
        clockView.setFont(FontCache.getTypeface(getActivity(), prefs.getString("font", "four.ttf")));

        //Receive time updates, registered here so onDestroyView unregisters them
        registerAlarmUpdateReceiver();
        registerTimeTickReceiver();
        registerWeatherReceiver();
        // loadAlarm fills nextAlarm and onSuccess reads it; the disposable saved in onSubscribe
        // lets onDestroyView drop the result once the views are unbound.
        BackgroundRunner.runInBackground(() -> {
            return loadAlarm();
        })
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // A null next alarm means none is set, so the "no alarm" state is shown
                        // instead.
                        if (nextAlarm != null)
                            alarmView.setAlarm(nextAlarm);
                        else
                            alarmView.showNoAlarm();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Relialarm", e.getMessage());
                    }
                });

        // This local PreferenceHelper shadows the field for the rest of the method, so the
        // first-launch check reads through it while setClockSize uses this.prefs.
        final PreferenceHelper prefs = new PreferenceHelper(getActivity());
        setClockSize(this.prefs.getInt("clocksize", 50));
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 5000);

        // Until closeSettings sets launch_mode_complete, each view creation opens the settings
        // panel; afterwards the sheet starts GONE.
        if (!prefs.getBoolean2("launch_mode_complete",false)) {
            showSettings();
            ReliAlarmApplication.logDebug("Expanding Bottom Sheet");
        } else {
            bottomSheet.setVisibility(View.GONE);
        }
        // Puts the clock at 168 px; clockHeight may still be 0 here because layout has not run.
        resetClockPosition();

        return rootView;
    }

    /**
     * The stored flag is read on each tap in tapSpaceClicked.
     */
    @OnClick(R.id.talkingClockSwitch)
    public void setTalkingClockEnabled(SwitchCompat switchCompat) {
        prefs.putBoolean("7_speakingClock", switchCompat.isChecked());
    }

    /**
     * Stores the choice first, then on Android M and later sends the user to the notification
     * policy access screen when access is missing.
     */
    @OnClick(R.id.donotDisturbSwitch)
    public void setDoNotDisturbEnabled(SwitchCompat switchCompat) {
        prefs.putBoolean("7_settings_silencedevice", switchCompat.isChecked());

        if (switchCompat.isChecked()) {

            NotificationManager mNotificationManager = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
            }
        }

        //Save the user's ringer mode, or put it back when the switch goes off
        if (switchCompat.isChecked()) saveRingerMode(); else if (silenced) restoreRingerMode();
        // saveRingerMode runs before applySilentMode so the user's ringer is captured before it is
        // forced silent; when switching off, the pref is already false, so applySilentMode does
        // nothing.
        applySilentMode();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.brightness:
                prefs.putInt("brightness", progress);
                setScreenBrightness(progress);
                break;
            case R.id.clockBrightness:
                // Keep the clock brightness at 10 or above
                int clockBrightness = progress;
                // Example: dragging to 4 stores 10, though the bar itself still shows 4.
                if (progress < 10) {
                    clockBrightness = 10;
                }
                prefs.putInt("clockbrightness", clockBrightness);
                applyThemeColour();
                break;
            case R.id.clockSize:
                prefs.putInt("clocksize", progress);
                setClockSize(progress);
                break;
            case R.id.unlitSegmentIntensity:
                prefs.putInt("7_nightUnlitSegmentIntensity", progress);
                setUnlitIntensity(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        settingsHolder.setBackgroundColor(getResources().getColor(R.color.nightclockbottom_transback));
        styleHolder.setBackgroundColor(getResources().getColor(R.color.nightclockbottom_transback));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settingsHolder.setBackgroundColor(getResources().getColor(R.color.nightclockbottom_back));
        styleHolder.setBackgroundColor(getResources().getColor(R.color.nightclockbottom_back));
    }

    private void setScreenBrightness(int percent) {
        // Maps 0..100 to the window's 0.0..1.0 brightness, e.g. 50 gives 0.5; it affects only this
        // window, not the system setting.
        float brightnessValue = percent / 100f;
        windowParams.screenBrightness = brightnessValue;
        getActivity().getWindow().setAttributes(windowParams);
    }

    /**
     * Set clock size in %
     *
     * @param percentage percentage of the actual size
     */
    private void setClockSize(int percentage) {
        // The bar adds to a 100% base, so 0 keeps the base size and 50 gives 150%, i.e. base times
        // 1.5.
        int scale = percentage + 100;
        float baseValue = 0;
        // Reads the saved theme, not the theme field, so an unsaved theme choice still sizes with
        // the saved one; any value other than 0 or 1 leaves the base at 0 and the size at 0.
        switch (prefs.getInt("theme", 0)) {
            case 0:
                //style clean
                baseValue = getResources().getDimension(R.dimen.nightclock_clean_font_size);
                break;
            case 1:
                baseValue = getResources().getDimension(R.dimen.nightclock_retro_font_size);
                break;
        }

        final float result = baseValue * scale / 100;
        clockView.setSize(result);
    }

    /**
     * Each panel method shows exactly one of the four holders and expands the sheet; the sheet
     * itself must be VISIBLE, since it starts GONE after the first launch.
     */
    private void showStyleSheet() {
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.VISIBLE);
        colourHolder.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @OnClick(R.id.settingButton)
    public void showSetting() {
        settingHolder.setVisibility(View.VISIBLE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @OnClick(R.id.colorButton)
    public void showColour() {
        showColourSheet();
    }

    @OnClick(R.id.styleButton)
    public void showStyle() {
        showStyleSheet();
    }

    @OnClick(R.id.settingsButton)
    public void showSettings() {
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.VISIBLE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Marking launch_mode_complete stops onCreateView from opening the settings panel on later
     * launches.
     */
    @OnClick(R.id.closeSettings)
    public void closeSettings() {
        settingsHolder.setVisibility(View.VISIBLE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.GONE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        prefs.putBoolean("launch_mode_complete", true);
        showUiTemporarily();
    }

    /**
     * Each of the sixteen colour handlers stores its colour's resource id at once and recolours,
     * so a tap takes effect without pressing save.
     */
    @OnClick(R.id.colour1)
    public void applyColour1() {
        displayColour = R.color.color1;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour2)
    public void applyColour2() {
        displayColour = R.color.color2;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour3)
    public void applyColour3() {
        displayColour = R.color.color3;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour4)
    public void applyColour4() {
        displayColour = R.color.color4;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour5)
    public void applyColour5() {
        displayColour = R.color.color5;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour6)
    public void applyColour6() {
        displayColour = R.color.color6;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour7)
    public void applyColour7() {
        displayColour = R.color.color7;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour8)
    public void applyColour8() {
        displayColour = R.color.color8;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour9)
    public void applyColour9() {
        displayColour = R.color.color9;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour10)
    public void applyColour10() {
        displayColour = R.color.color10;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour11)
    public void applyColour11() {
        displayColour = R.color.color11;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour12)
    public void applyColour12() {
        displayColour = R.color.color12;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour13)
    public void applyColour13() {
        displayColour = R.color.color13;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour14)
    public void applyColour14() {
        displayColour = R.color.color14;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour15)
    public void applyColour15() {
        displayColour = R.color.color15;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    @OnClick(R.id.colour16)
    public void applyColour16() {
        displayColour = R.color.color16;
        prefs.putInt("displaycolour", displayColour);
        applyThemeColour();
    }

    /**
     * The collapse is followed by showSettings, which shows settingsHolder and sets the sheet to
     * expanded again.
     */
    @OnClick(R.id.saveSettings)
    public void saveSettings() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        showSettings();
    }

    /**
     * The only place the theme field is stored, so theme buttons pressed without saving are lost
     * when the view is rebuilt.
     */
    @OnClick(R.id.saveStyle)
    public void saveStyle() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        prefs.putInt("theme", theme);
        showSettings();
    }

    /**
     * The colour is already stored by the colour tap, so this only recolours and returns to the
     * settings panel.
     */
    @OnClick(R.id.saveColour)
    public void saveColour() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        applyThemeColour();
        showSettings();
    }

    /**
     * One colour from ColourUtils tints every icon, button text, divider and seek bar; it runs
     * after any stored colour or clock brightness change.
     */
    private void applyThemeColour() {
        int nightDisplayColour = ColourUtils.displayColour(prefs, getActivity());
        // SRC_IN keeps each icon's shape and replaces its colour with the display colour.
        colorButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        styleButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        settingButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        nightlightbutton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        clockView.setColour(nightDisplayColour);
        alarmView.setColour(nightDisplayColour);
        settingsButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        alarmsbutton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        cleanThemeButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);
        retroThemeButton.setColorFilter(nightDisplayColour, PorterDuff.Mode.SRC_IN);

        closeSettings.setTextColor(nightDisplayColour);
        saveColour.setTextColor(nightDisplayColour);
        customColour.setTextColor(nightDisplayColour);
        saveStyle.setTextColor(nightDisplayColour);
        saveSettings.setTextColor(nightDisplayColour);

        divider1.setBackgroundColor(nightDisplayColour);
        divider2.setBackgroundColor(nightDisplayColour);
        divider3.setBackgroundColor(nightDisplayColour);
        divider4.setBackgroundColor(nightDisplayColour);

        // SRC_ATOP tints the progress drawables while keeping their transparent areas.
        brightness.getProgressDrawable().setColorFilter
                (nightDisplayColour, PorterDuff.Mode.SRC_ATOP);

        clockBrightness.getProgressDrawable().setColorFilter
                (nightDisplayColour, PorterDuff.Mode.SRC_ATOP);

        clockSize.getProgressDrawable().setColorFilter
                (nightDisplayColour, PorterDuff.Mode.SRC_ATOP);

        unlitSegmentIntensity.getProgressDrawable().setColorFilter
                (nightDisplayColour, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Unlike the other panel methods it does not set bottomSheet VISIBLE, so it relies on the
     * sheet already being visible.
     */
    private void showColourSheet() {
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Turning the light on cancels the hide timer so the controls stay, and moves the clock back
     * to 168 px.
     */
    @OnClick(R.id.nightlightbutton)
    public void toggleNightLight() {
        nightLightOn = !nightLightOn;
        if (nightLightOn) {
            showView(nightLight);
            handler.removeCallbacks(hideUiRunnable);
            clockTopMargin = 168;
            updateClockMargin();
        } else {
            hideView(nightLight);
            handler.removeCallbacks(hideUiRunnable);
            // A delay of 0 fades the controls and clock out on the next handler turn instead of
            // after 5 seconds.
            handler.postDelayed(hideUiRunnable, 0);
        }

    }

    /**
     * Changes the font, size and theme field only in memory; the unlit segment controls are hidden
     * and the unlit intensity set to 0.
     */
    @OnClick(R.id.cleanThemeButton)
    public void applyCleanTheme() {
        clockView.setFont(FontCache.getTypeface(getActivity(), "montserrat"));
        clockView.setSize(getResources().getDimension(R.dimen.nightclock_clean_font_size));
        theme = 0;
        unlitSegmentIntensity.setVisibility(View.GONE);
        unlitSegmentTitle.setVisibility(View.GONE);
        setUnlitIntensity(0);
    }

    @OnClick(R.id.retroThemeButton)
    public void applyRetroTheme() {
        clockView.setFont(FontCache.getTypeface(getActivity(), "retro"));
        clockView.setSize(getResources().getDimension(R.dimen.nightclock_retro_font_size));
        theme = 1;
        unlitSegmentIntensity.setVisibility(View.VISIBLE);
        unlitSegmentTitle.setVisibility(View.VISIBLE);
        setUnlitIntensity(prefs.getInt("7_nightUnlitSegmentIntensity", 30));
    }

    /**
     * Values above 3 are divided by 3 with integer division before scaling to 0..1: 30 gives 10
     * and 0.10, 4 gives 1 and 0.01, while 3 stays 3 and gives 0.03.
     */
    private void setUnlitIntensity(int percent) {
        if (percent > 3) {
            percent /= 3;
        }
        float newIntensity = percent / 100f;

        clockView.setUnlitIntensity(newIntensity);
    }

    /**
     * Embedded, the night clock is popped off the back stack to reveal the day clock; otherwise
     * MainActivity is started with the "showad" extra.
     */
    @OnClick(R.id.alarmsbutton)
    public void openAlarmsScreen() {
        //Pop nightclock screen or show alarms
        if (isEmbedded) {
            getActivity().onBackPressed();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("showad", true);
            startActivity(intent);
        }
    }

    /**
     * Fades out the four controls and the clock; every show path removes and re-posts it on the
     * shared handler.
     */
    Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            hideView(alarmView);
            hideView(settingsButton);
            hideView(alarmsbutton);
            hideView(nightlightbutton);
            clockView.fadeOut();
        }
    };

    /**
     * Starting from alpha 0 makes the fade begin from transparent even if the view was mid-hide.
     */
    private void showView(View view) {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        // Clearing the listener matters because the animator keeps the listener hideView set,
        // whose onAnimationEnd would otherwise set the view GONE after this fade-in.
        view.animate()
                .alpha(1)
                .setDuration(325)
                .setListener(null);
    }

    /**
     * The view becomes GONE only once its fade ends, so it stops taking touches and layout space
     * after it has disappeared.
     */
    private void hideView(final View view) {
        view.animate()
                .alpha(0)
                .setDuration(325)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The receivers are registered on the main thread before this query, so an ALARM_UPDATED
     * broadcast sent during it is still delivered. The 0 only fills the Single's result. onSuccess
     * reads nextAlarm instead.
     */
    private int loadAlarm() {
        nextAlarm = alarmRepository.getNextAlarm();
        return 0;
    }

    /**
     * With weather on, the weather broadcasts reach this screen while it holds the updates.
     */
    private void registerWeatherReceiver() {
        // When this is false weatherReceiver stays null, and unregisterReceivers relies on that to
        // skip both unregistering and stopping.
        if (alarmRepository.isWeatherAlarm()) {
            weatherReceiver = new WeatherReceiver(this);
            getActivity().registerReceiver(weatherReceiver, new IntentFilter("com.app.relialarm.receiver.ACTION.WEATHER_UPDATE"));
            ActivityHelper.start(getActivity());
        }
    }

    /**
     * The flag keeps this to one registration per view; unregisterReceivers clears it and nulls
     * the receiver so the next onCreateView creates a new one.
     */
    private void registerAlarmUpdateReceiver() {
        if (alarmUpdateReceiverRegistered)
            return;

        if (alarmUpdateReceiver == null)
            alarmUpdateReceiver = new AlarmLoadReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.app.relialarm.action.ALARM_UPDATED");
        getActivity().registerReceiver(alarmUpdateReceiver, intentFilter);
        alarmUpdateReceiverRegistered = true;
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and reaches only receivers registered from code, as
     * here.
     */
    private void registerTimeTickReceiver() {
        if (timeTickReceiverRegistered)
            return;

        if (timeTickReceiver == null)
            timeTickReceiver = new TimeChangeReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(timeTickReceiver, intentFilter);
        timeTickReceiverRegistered = true;
    }

    /**
     * Clears the flags first so the register methods work again on the next onCreateView, then
     * nulls each receiver after unregistering it.
     */
    private void unregisterReceivers() {
        dataLoaded = false;
        alarmUpdateReceiverRegistered = false;
        timeTickReceiverRegistered = false;
        if (weatherReceiver != null) {
            getActivity().unregisterReceiver(weatherReceiver);
            // Only a screen that started the weather updates stops them.
            ActivityHelper.stop(getActivity());
        }
        if (alarmUpdateReceiver != null)
            getActivity().unregisterReceiver(alarmUpdateReceiver);
        if (timeTickReceiver != null)
            getActivity().unregisterReceiver(timeTickReceiver);

        weatherReceiver = null;
        alarmUpdateReceiver = null;
        timeTickReceiver = null;
    }


    /**
     * With antiburn on, each call moves the clock 20 px lower, e.g. 168, 188, 208, until
     * updateClockMargin wraps it back to 168.
     */
    @Override
    public void onCalendarChanged(Calendar calendar) {
        clockView.setTime(calendar);
        alarmView.refresh();

        //Update antiburn (Check if enabled and update)
        if (prefs.getBoolean2("8_antiburn", true)) {
            clockTopMargin = clockTopMargin + 20;
            updateClockMargin();
        }
    }

    /**
     * The data is only kept in the field; no view is updated from it.
     */
    @Override
    public void onWeatherReceived(WeatherData weatherData) {
        this.weatherData = weatherData;
    }

    /**
     * alarmView is null once unbinder.unbind() has run in onDestroyView, so late alarm results are
     * dropped.
     */
    @Override
    public void onAlarmLoaded(Alarm alarmData) {
        if (alarmView != null)
            alarmView.setAlarm(alarmData);
    }

    @Override
    public void onAlarmMissing() {
        if (alarmView != null)
            alarmView.showNoAlarm();
    }


    /**
     * Unbinding nulls the views, so the pending alarm load is disposed and the hide timer removed
     * to keep either from touching them afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
        handler.removeCallbacks(hideUiRunnable);
        AlarmHandler.release();
        unregisterReceivers();
    }

    /**
     * The ringer is restored whether or not silenced is set, so it goes back to the stored
     * UserRingerMode, or RINGER_MODE_NORMAL when none was stored; shutdown then releases the
     * speech engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreRingerMode();
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * The user's volume is saved only while volumeRaised is false, so a second tap during speech
     * does not save the already raised volume as the user's own.
     */
    private void speakTime() {
        // Speak the current time
        if (!volumeRaised) savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeRaised = true;
        // Uses the stored night volume, or a quarter of the maximum with integer division, e.g. 15
        // gives 3.
        audioManager
                .setStreamVolume(AudioManager.STREAM_MUSIC,
                        prefs.getInt(getString(R.string.prefkey_nightVolume),
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4),
                        0);

        // 24-hour speech pads only the minutes, so 07:05 becomes "7 05"; in 12-hour mode HOUR is 0
        // at noon and midnight, which is spoken as 12.
        Calendar now = Calendar.getInstance();
        String timeString;
        if (clockView.use24HourFormat()) {
            timeString = String.valueOf(now.get(Calendar.HOUR_OF_DAY))
                    + " "
                    + timeFormat.format(now.get(Calendar.MINUTE));
        } else {
            // Examples: 12:30 gives "12 30 P M", 15:07 gives "3 07 P M" and 00:15 gives "12 15 A
            // M"; letters are spaced so each is said separately.
            if (now.get(Calendar.HOUR_OF_DAY) >= 12) //PM
            {
                if (now.get(Calendar.HOUR) == 0) {
                    timeString = "12 " + timeFormat.format(now.get(Calendar.MINUTE)) + " P M";
                } else {
                    timeString = String.valueOf(now.get(Calendar.HOUR))
                            + " "
                            + timeFormat.format(now.get(Calendar.MINUTE))
                            + " P M";
                }
            } else {
                if (now.get(Calendar.HOUR) == 0) {
                    timeString = "12 " + timeFormat.format(now.get(Calendar.MINUTE)) + " A M";
                } else {
                    timeString = String.valueOf(now.get(Calendar.HOUR))
                            + " "
                            + timeFormat.format(now.get(Calendar.MINUTE))
                            + " A M";
                }
            }
        }

        // QUEUE_FLUSH drops any time still being spoken, so rapid taps say only the latest one.
        if (tts != null) {
            tts.speak(timeString, TextToSpeech.QUEUE_FLUSH, ttsParams);
        }
    }

    /**
     * The listener is the only place the raised volume is put back and volumeRaised cleared.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void setupTtsListener() {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onError(String s) {
                // A failed utterance restores the volume the same way as a finished one.
                onDone(s);
            }

            @Override
            public void onDone(String s) {
                // Restore the music volume
                audioManager
                        .setStreamVolume(AudioManager.STREAM_MUSIC,
                                savedVolume, 0);
                volumeRaised = false;
            }
        });
    }

    /**
     * Without notification policy access on Android M and later, the preference and switch are
     * turned back off after a message, so the user must turn the switch on again once access is
     * granted.
     */
    private void applySilentMode() {
        if (prefs.getBoolean2("7_settings_silencedevice", false)) {
            NotificationManager mNotificationManager = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                Toast.makeText(getActivity(), R.string.check_do_not_disturb_message, Toast.LENGTH_LONG)
                        .show();
                prefs.putBoolean("7_settings_silencedevice", false);
                donotDisturbSwitch.setChecked(false);
            } else {
                //Set ringer to silent mode
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                // From here saveRingerMode skips saving, so the forced silent mode is never stored
                // as the user's ringer.
                silenced = true;
            }
        }
    }

    /**
     * Example: with the ringer on vibrate, the first resume stores vibrate and goes silent; later
     * resumes keep vibrate as the saved mode.
     */
    private void saveRingerMode() {
        if (silenced) return;
        prefs.putInt("UserRingerMode",
                audioManager.getRingerMode());
    }

    /**
     * Any exception from setRingerMode is swallowed, leaving silenced unchanged.
     */
    private void restoreRingerMode() {
        try {
            int userRingerMode = prefs.getInt("UserRingerMode",
                    AudioManager.RINGER_MODE_NORMAL);

            audioManager.setRingerMode(userRingerMode);
            silenced = false;
        } catch (Exception e) {
            // Do nothing;
        }

    }

    /**
     * Saving before applying means each return to the screen captures the current ringer only when
     * this screen has not already silenced it.
     */
    @Override
    public void onResume() {
        super.onResume();
        saveRingerMode();
        applySilentMode();
    }
}
