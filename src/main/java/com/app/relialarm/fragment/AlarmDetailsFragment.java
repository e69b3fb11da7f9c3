/*
 * Edit screen for a single alarm. It creates a new one, edits one loaded by id, or sets up a
 * reminder, depending on the start type passed through newInstance. The fields hold a working copy
 * of the alarm: time, date, repeat flags, label, sound URI and snooze minutes. Defaults,
 * loadAlarm, click handlers, picker callbacks and activity results fill and change them, and
 * saveAlarm copies them into an Alarm for the AlarmHandler repository. Math difficulty, problem
 * count, custom volume and volume level go to the repository as soon as they change, not at save.
 * The alarm lookup runs asynchronously, and the ringtone title lookup runs on an io thread and
 * posts to the main thread, so either can land after the user has started editing.
 */
package com.app.relialarm.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.ProblemGenerator;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.activity.LocalSoundPickerActivity;
import com.app.relialarm.activity.MusicPickerActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;
import com.app.relialarm.utils.PermissionHelper;
import com.app.relialarm.utils.TimeFormatUtils;
import com.crashlytics.android.Crashlytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date, time and seek bar callbacks itself, so picker dialogs and both sliders
 * report straight back into these fields. The volume slider and the difficulty slider share one
 * listener and are told apart by view id.
 */
public class AlarmDetailsFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Builds sample equations so the difficulty label shows an example at the current level rather
     * than a number.
     */
    ProblemGenerator problemGenerator;
    @BindView(R.id.addRepeatSection)
    CardView addRepeatSection;
    @BindView(R.id.addRepeatTextView)
    TextView addRepeatTextView;
    @BindView(R.id.alarmSoundLabel)
    TextView alarmSoundLabel;
    @BindView(R.id.alarmVolumeHolder)
    CardView alarmVolumeHolder;
    @BindView(R.id.alarmVolumeSeekBar)
    AppCompatSeekBar alarmVolumeSeekBar;
    @BindView(R.id.alarmVolumeSwitch)
    SwitchCompat alarmVolumeSwitch;
    @BindView(R.id.bottomSheetView)
    LinearLayout bottomSheetView;
    @BindView(R.id.buttonHolder)
    LinearLayout buttonHolder;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.dailyRepeatSection)
    LinearLayout dailyRepeatSection;
    @BindView(R.id.dateButton)
    Button dateButton;
    @BindView(R.id.dateHolder)
    CardView dateHolder;
    @BindView(R.id.dateLabelTextView)
    TextView dateLabelTextView;
    @BindView(R.id.dismissByMathProblemHolder)
    CardView dismissByMathProblemHolder;
    @BindView(R.id.fadeVolumeEnabledSwitch)
    SwitchCompat fadeVolumeEnabledSwitch;
    @BindView(R.id.fridayButton)
    Button fridayButton;
    @BindView(R.id.holdDismissEnabledSwitch)
    SwitchCompat holdDismissEnabledSwitch;
    @BindView(R.id.holdToDismissHolder)
    CardView holdToDismissHolder;
    @BindView(R.id.increaseVolumeHolder)
    CardView increaseVolumeHolder;
    @BindView(R.id.labelEditText)
    TextView labelEditText;
    @BindView(R.id.labelHolder)
    CardView labelHolder;
    @BindView(R.id.longRepeatSection)
    LinearLayout longRepeatSection;
    @BindView(R.id.mathProblemCount)
    TextView mathProblemCount;
    @BindView(R.id.mathProblemCountHolder)
    CardView mathProblemCountHolder;
    @BindView(R.id.mathProblemDifficulty)
    AppCompatSeekBar mathProblemDifficulty;
    @BindView(R.id.mathProblemDifficultyHolder)
    CardView mathProblemDifficultyHolder;
    @BindView(R.id.mathProblemDifficulty_label)
    TextView mathProblemDifficulty_label;
    @BindView(R.id.mathProblemEnabledSwitch)
    SwitchCompat mathProblemEnabledSwitch;
    @BindView(R.id.mathminusButton)
    Button mathminusButton;
    @BindView(R.id.mathplusButton)
    Button mathplusButton;
    @BindView(R.id.minusButton)
    Button minusButton;
    @BindView(R.id.mondayButton)
    Button mondayButton;
    @BindView(R.id.monthlyButton)
    Button monthlyButton;
    @BindView(R.id.musicSelection)
    RelativeLayout musicSelection;
    @BindView(R.id.plusButton)
    Button plusButton;
    @BindView(R.id.presetSelection)
    RelativeLayout presetSelection;
    @BindView(R.id.previewButton)
    Button previewButton;
    @BindView(R.id.repeatHolder)
    RelativeLayout repeatHolder;
    @BindView(R.id.ringtoneHolder)
    CardView ringtoneHolder;
    @BindView(R.id.ringtoneSelection)
    RelativeLayout ringtoneSelection;
    @BindView(R.id.ringtoneTextView)
    TextView ringtoneTextView;
    @BindView(R.id.saturdayButton)
    Button saturdayButton;
    @BindView(R.id.saveButton)
    Button saveButton;
    @BindView(R.id.shakeSnoozeEnabledSwitch)
    SwitchCompat shakeSnoozeEnabledSwitch;
    @BindView(R.id.shakeSnoozeHolder)
    CardView shakeSnoozeHolder;
    @BindView(R.id.silentAlarmHolder)
    CardView silentAlarmHolder;
    @BindView(R.id.snoozeEnabledHolder)
    CardView snoozeEnabledHolder;
    @BindView(R.id.snoozeEnabledSwitch)
    SwitchCompat snoozeEnabledSwitch;
    @BindView(R.id.snoozeTime)
    TextView snoozeTime;
    @BindView(R.id.snoozeTimeHolder)
    CardView snoozeTimeHolder;
    @BindView(R.id.sundayButton)
    Button sundayButton;
    @BindView(R.id.thursdayButton)
    Button thursdayButton;
    @BindView(R.id.timeButton)
    Button timeButton;
    @BindView(R.id.topHolder)
    CardView topHolder;
    @BindView(R.id.tuesdayButton)
    Button tuesdayButton;
    @BindView(R.id.vibrationEnabledSwitch)
    SwitchCompat vibrationEnabledSwitch;
    @BindView(R.id.wednesdayButton)
    Button wednesdayButton;
    @BindView(R.id.yearlyButton)
    Button yearlyButton;
    /**
     * The stored alarm being edited. It stays null for a new alarm and until getAlarmAsync
     * delivers it to loadAlarm.
     */
    private Alarm alarm;
    /**
     * True once an alarm id was supplied. It makes saveAlarm update the loaded alarm instead of
     * creating one, and makes deleteAlarm remove it.
     */
    private boolean editing;
    private PreferenceHelper preferences;
    /**
     * Subscription of the most recent ringtone title lookup. Each lookup overwrites it, and
     * onDestroyView disposes whichever is current.
     */
    private Disposable disposable;
    private AlarmHandler repository;
    /**
     * 1 sets up a new alarm, 2 a repeating alarm, 3 a reminder. Any other value applies no extra
     * setup.
     */
    private int startType;
    private View rootView;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private DateFormat dateFormat;
    /**
     * Hour in 24-hour form (0-23) and minute that saveAlarm writes. They are set by
     * defaultTimeText, loadAlarm and onTimeSet, and seed the time picker.
     */
    private int alarmHour;
    private int alarmMinute;
    private LayoutInflater inflater;
    /**
     * Stays null until the user edits the label or a loaded alarm has one. saveAlarm only writes a
     * non-null label, so an edited alarm keeps its stored label otherwise.
     */
    private String label;
    /**
     * Null means no explicit choice. saveAlarm then substitutes the repository's default sound
     * before storing.
     */
    private String ringtoneUri;
    /**
     * Passed to the instance directly, not through the arguments bundle. It is called when the
     * label changes, when a labelled alarm loads, and for the reminder title.
     */
    private AlarmDetailsListener titleListener;
    /**
     * Shared by formatTime, which only overwrites hour, minute and second, so the date part stays
     * that of onCreate.
     */
    Calendar calendar;
    /**
     * Snooze length in minutes. It starts at the repository delay, is replaced by the loaded
     * alarm's value, and is changed by the plus and minus buttons.
     */
    private int snoozeMinutes;
    /**
     * -1 means no stored alarm, which is the value newInstance leaves out of the arguments.
     */
    long alarmId;
    /**
     * Kept so onDestroy can dismiss a picker still on screen.
     */
    TimePickerDialog timePickerDialog;
    AudioManager audioManager;
    /**
     * Holds the repository's default sound on the alarm stream. It plays while the volume slider
     * is being dragged, so the user hears the level being set.
     */
    MediaPlayer mediaPlayer;
    /**
     * Number of math problems. The minus handler keeps it at 1 or more, and both handlers persist
     * it to the repository at once.
     */
    private int mathProblemTotal;
    /**
     * Set by the preview button before saving. It makes saveAlarm store a new alarm and open the
     * alert screen. The preview result handler clears it again.
     */
    private boolean previewing;
    private Unbinder unbinder;
    /**
     * Picked date from the date dialog, with month zero-based as the DatePicker delivers it. All
     * three at 0 means no date was picked in this session. A picked day is always at least 1, so a
     * January date (month 0) still counts.
     */
    private int dateDay;
    private int dateMonth;
    private int dateYear;
    private boolean exactDateSet;
    /**
     * True from clearing a date until its snackbar closes. Undo resets it, and only if it is still
     * true on dismissal are the date fields wiped.
     */
    private boolean dateRemovalPending;
    /**
     * Weekday flags and the monthly/yearly flags are two repeat schemes. The click handler keeps
     * monthly and yearly apart, and saveAlarm makes the two schemes exclusive.
     */
    private boolean repeatMonday;
    private boolean repeatTuesday;
    private boolean repeatWednesday;
    private boolean repeatThursday;
    private boolean repeatFriday;
    private boolean repeatSaturday;
    private boolean repeatSunday;
    private boolean repeatMonthly;
    private boolean repeatYearly;
    private int themeColor;
    /**
     * themeColor with alpha 210 of 255, about 82% opaque. It also serves as the "off" background
     * of the repeat buttons.
     */
    private int cardColor;

    /**
     * Leaves the id out of the bundle when it is -1, so onCreateView's default of -1 applies. The
     * listener is set on the instance rather than in the arguments.
     */
    public static AlarmDetailsFragment newInstance(long id, int startType, AlarmDetailsListener detailsListener) {

        AlarmDetailsFragment fragment = new AlarmDetailsFragment();
        fragment.setTitleListener(detailsListener);
        Bundle args = new Bundle();
        if (id != -1) {
            args.putLong("alarmId", id);
        }
        args.putInt("startType", startType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, which relies on repository, audioManager, problemGenerator and
     * preferences built here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        preferences = new PreferenceHelper(getActivity());
        calendar = Calendar.getInstance();
        editing = false;
        inflater = LayoutInflater.from(getActivity());

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        problemGenerator = new ProblemGenerator();


        // The stream type is set before setDataSource and prepare, as MediaPlayer requires. This
        // way the sample plays on the same alarm stream whose volume the slider changes.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        Uri uri = Uri.parse(repository.getDefaultSound());
        // Prepared synchronously so the first drag of the volume slider can start playback at
        // once. A failure is only logged to Crashlytics.
        try {
            mediaPlayer.setDataSource(getActivity(), uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Must run after binding because it touches bound views. Cards get the translucent card colour
     * while the button strip gets the opaque theme colour.
     */
    private void applyThemeColors() {
        themeColor = ColourUtils.dayColour(preferences, getActivity());
        cardColor = android.support.v4.graphics.ColorUtils.setAlphaComponent(themeColor, 210);

        topHolder.setCardBackgroundColor(cardColor);
        mathProblemCountHolder.setCardBackgroundColor(cardColor);
        mathProblemDifficultyHolder.setCardBackgroundColor(cardColor);
        alarmVolumeHolder.setCardBackgroundColor(cardColor);
        // SRC_ATOP tints the whole progress drawable white over the coloured cards.
        alarmVolumeSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        mathProblemDifficulty.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        snoozeTimeHolder.setCardBackgroundColor(cardColor);
        ringtoneHolder.setCardBackgroundColor(cardColor);
        holdToDismissHolder.setCardBackgroundColor(cardColor);
        snoozeEnabledHolder.setCardBackgroundColor(cardColor);
        shakeSnoozeHolder.setCardBackgroundColor(cardColor);
        increaseVolumeHolder.setCardBackgroundColor(cardColor);
        buttonHolder.setBackgroundColor(themeColor);
        dismissByMathProblemHolder.setCardBackgroundColor(cardColor);
        silentAlarmHolder.setCardBackgroundColor(cardColor);
        labelHolder.setCardBackgroundColor(cardColor);
        dateHolder.setCardBackgroundColor(cardColor);
        addRepeatSection.setCardBackgroundColor(cardColor);
        mondayButton.setBackgroundColor(cardColor);
        tuesdayButton.setBackgroundColor(cardColor);
        wednesdayButton.setBackgroundColor(cardColor);
        thursdayButton.setBackgroundColor(cardColor);
        fridayButton.setBackgroundColor(cardColor);
        saturdayButton.setBackgroundColor(cardColor);
        sundayButton.setBackgroundColor(cardColor);
        monthlyButton.setBackgroundColor(cardColor);
        yearlyButton.setBackgroundColor(cardColor);

    }

    /**
     * The order matters here. Views are bound first, global defaults from the repository are shown
     * next, the start-type setup runs, and an asynchronous load of a stored alarm finally
     * overwrites the per-alarm fields.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_alarm_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if(repository==null){
            repository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        }
        applyThemeColors();

        setHasOptionsMenu(true);
        // Hideable with a peek height of 0, so the hidden state removes the sound-source sheet
        // entirely until showBottomSheet expands it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        setDayButtonLabels();

        Bundle args = getArguments();
        // Reset before the arguments are read, so a missing key leaves these as "no alarm" and "no
        // special setup".
        alarmId = -1;
        startType = 0;
        snoozeMinutes = repository.getSnoozeDelay();
        snoozeTime.setText(String.valueOf(snoozeMinutes));

        mathProblemDifficulty.setProgress(repository.getMathDifficulty());
        mathProblemDifficulty_label.setText(problemGenerator.generate(repository.getMathDifficulty()).getEquation());
        mathProblemTotal = repository.getMathProblemCount();
        mathProblemCount.setText(String.valueOf(mathProblemTotal));
        alarmVolumeSwitch.setChecked(repository.isCustomVolume());
        alarmVolumeSeekBar.setVisibility(repository.isCustomVolume() ? View.VISIBLE : View.GONE);
        // Max is set before progress so the stored volume is placed on the alarm stream's own
        // scale. That is the same index onProgressChanged passes to setStreamVolume.
        alarmVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarmVolumeSeekBar.setProgress(repository.getVolume());

        if (args != null) {
            if (args.containsKey("alarmId")) {
                alarmId = args.getLong("alarmId");
            }
            if (args.containsKey("startType")) {
                startType = args.getInt("startType");
            }
        }
        // Each setup opens a picker right away: the time picker for types 1 and 2, the date picker
        // for type 3.
        if (startType == 1) {
            setupNewAlarmView();
        } else if (startType == 2) {
            setupRepeatingAlarmView();
        } else if (startType == 3) {
            setupReminderView();
        }
        if (alarmId != -1) {
            // editing is set before the result arrives. Until loadAlarm runs, alarm is null and
            // saveAlarm returns without saving. On error only a log line is written, so saving
            // stays blocked.
            repository.getAlarmAsync(alarmId, new SingleObserver<Alarm>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Alarm alarm) {
                    loadAlarm(alarm);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    Log.e("AlarmDetail", String.valueOf(e.getLocalizedMessage()));
                }
            });
            editing = true;
        }

        // Hides the save and cancel strip while the keyboard is up. When the keyboard closes, the
        // current label text is captured into label.
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(getActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    buttonHolder.setVisibility(View.GONE);
                } else {
                    buttonHolder.setVisibility(View.VISIBLE);
                    label = labelEditText.getText().toString();
                }
            }
        });
        // Returning false leaves the editor action unconsumed, so the default handling for the
        // action still runs after focus and cursor are cleared.
        labelEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                labelEditText.clearFocus();
                labelEditText.setCursorVisible(false);
                label = v.getText().toString();
                return false;
            }
        });
        labelEditText.setOnClickListener(v -> labelEditText.setCursorVisible(true));
        // Registered after the initial setProgress calls, so those start values do not write back
        // to the repository or the system volume.
        alarmVolumeSeekBar.setOnSeekBarChangeListener(this);
        mathProblemDifficulty.setOnSeekBarChangeListener(this);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.alarm_details_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensure the BottomSheet is hidden
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Disposes only the latest title lookup, then unbinds, which nulls every bound view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
        unbinder.unbind();
    }

    /**
     * Dismisses an open time picker, then releases the shared handler and the preview player.
     */
    @Override
    public void onDestroy() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        AlarmHandler.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * fromUser is not checked, so any progress change applies. Volume is stored and pushed to the
     * system alarm stream immediately. Difficulty is normalised by ProblemGenerator before
     * storing, and the label is regenerated from the stored value.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (seekBar.getId() == R.id.alarmVolumeSeekBar) {
            repository.setVolume(progress);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
        } else {
            repository.setMathDifficulty(ProblemGenerator.normalizeType(seekBar.getProgress()));
            mathProblemDifficulty_label.setText(problemGenerator.generate(repository.getMathDifficulty()).getEquation());
        }


    }

    /**
     * Only the framework's default state is saved. None of the working fields, such as time,
     * repeat flags, label or date, are written to outState.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Request codes used: 0 system ringtone picker, 3 music picker, 5 local sound picker, 26 alert
     * preview. Nothing is handled and super is skipped when data is null. Codes 3 and 5 return
     * early, so super is not reached for them either.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 0:
                        // A null picked URI resets to the default sound. ringtoneUri goes back to
                        // null and saveAlarm later substitutes the repository default.
                        Object picked = data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (picked == null) {
                            ringtoneUri = null;
                            ringtoneTextView.setText(R.string.default_alarm_text);

                        } else if (picked instanceof Uri) {
                            ringtoneUri = picked.toString();
                            loadRingtoneTitle((Uri) picked);
                        }

                        break;
                    case 5:
                    case 3:
                        try {
                            // A result without a data URI throws here. The catch then shows a
                            // toast and leaves the previous selection in place.
                            ringtoneUri = data.getData().toString();
                            // Fallback text when the picker sends no "title" extra.
                            String title = "Selected";
                            if (data.getStringExtra("title") != null) {
                                title = data.getStringExtra("title");
                            }
                            ringtoneTextView.setText(title);
                            return;
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "There has been a problem, please try another song or choose a tone instead. ", Toast.LENGTH_SHORT).show();

                            Crashlytics.logException(e);
                            return;
                        }
                    case 4:
                        label = data.getData().toString();
                        break;
                    case 26:
                        // The alarm stored only for the preview is deleted once the alert screen
                        // returns. previewing is cleared so the next save is a real one.
                        final long alarmId = data.getLongExtra("alarmId", -1);
                        repository.deleteAlarmById(alarmId);
                        previewing = false;
                        break;
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty grantResults array, as delivered when the request is interrupted, counts as
        // denied.
        final boolean isPermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 6:
                if (!isPermitted) {
                    Snackbar.make(rootView, R.string.location_permission_text, Snackbar.LENGTH_LONG).show();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 1:
                // Request code 1 is the storage permission asked for by showBottomSheet. On grant,
                // the sheet is opened as originally requested.
                if (isPermitted) {
                    showBottomSheet();
                } else {
                    Snackbar.make(rootView, R.string.storage_permission_text, Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled items return true. Anything else goes to the superclass.
        switch (item.getItemId()) {
            case R.id.delete:
                deleteAlarm();
                break;
            case R.id.editLabel:
                showLabelDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Only an alarm opened for editing is removed from the repository. A new, unsaved alarm is
     * simply closed. Both paths leave through cancel.
     */
    private void deleteAlarm() {

        if (editing) {
            repository.removeAlarm(alarm);
            cancel();
        } else {
            cancel();
        }
    }

    /**
     * Stored in the repository at once as a global setting, not on the alarm. The slider shows
     * only while the switch is on.
     */
    @OnClick(R.id.alarmVolumeSwitch)
    public void customAlarmVolumeSwitched(SwitchCompat b) {
        repository.setCustomVolume(b.isChecked());
        alarmVolumeSeekBar.setVisibility(b.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * No upper bound. The value reaches storage only through saveAlarm.
     */
    @OnClick(R.id.plusButton)
    public void plusButtonClicked() {
        snoozeMinutes++;
        snoozeTime.setText(String.valueOf(snoozeMinutes));

    }

    /**
     * Stepping down from 3 gives 2, which is bumped back to 3, so counting down from 3 or more
     * stops at 3. For example, 4 becomes 3, and 3 stays 3.
     */
    @OnClick(R.id.minusButton)
    public void minusButtonClicked() {
        snoozeMinutes--;
        if (snoozeMinutes == 2) {
            snoozeMinutes = 3;
        }
        snoozeTime.setText(String.valueOf(snoozeMinutes));
    }

    @OnClick(R.id.mathplusButton)
    public void mathplusButtonClicked() {
        mathProblemTotal++;
        repository.setMathProblemCount(mathProblemTotal);
        mathProblemCount.setText(String.valueOf(mathProblemTotal));

    }

    /**
     * Clamped to at least 1, then persisted immediately. For example, 1 stays 1.
     */
    @OnClick(R.id.mathminusButton)
    public void mathminusButtonClicked() {
        mathProblemTotal--;
        if (mathProblemTotal < 1) {
            mathProblemTotal = 1;
        }
        repository.setMathProblemCount(mathProblemTotal);
        mathProblemCount.setText(String.valueOf(mathProblemTotal));
    }

    /**
     * Opens at the working alarmHour and alarmMinute and follows the system's 12/24-hour setting.
     * The result arrives in onTimeSet.
     */
    @OnClick(R.id.timeButton)
    public void showTimePicker() {
        ReliAlarmApplication.logDebug("Showing Time Picker.");
        timePickerDialog = new TimePickerDialog(getActivity(), this,
                alarmHour, alarmMinute, android.text.format.DateFormat.is24HourFormat(getActivity()));
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Reading local sounds needs storage permission. Without it, the request goes out with code 1
     * and onRequestPermissionsResult calls back here on grant. With it, the sheet toggles between
     * expanded and hidden.
     */
    @OnClick(R.id.ringtoneHolder)
    public void showBottomSheet() {
        if (PermissionHelper.checkPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {

            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    @OnClick(R.id.musicSelection)
    public void showMusicSelectionActivity() {
        startActivityForResult(new Intent(getActivity(), MusicPickerActivity.class), 3);
    }

    /**
     * TYPE_ALL lists every kind of system tone. The current choice is preselected, or the system
     * default alarm tone when none was picked. The result returns with request code 0.
     */
    @OnClick(R.id.ringtoneSelection)
    public void showRingtoneSelectionDialog() {
        Intent intent = new Intent();
        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        if (ringtoneUri == null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
        }
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.presetSelection)
    public void showPresetSelectionDialog() {
        startActivityForResult(new Intent(getActivity(), LocalSoundPickerActivity.class), 5);
    }

    /**
     * Vibration-only alarms play no sound, and saveAlarm stores soundEnabled as the opposite of
     * this switch. The sound, volume-ramp and volume cards are therefore dimmed and their whole
     * view trees disabled while it is on.
     */
    @OnClick(R.id.vibrationEnabledSwitch)
    public void vibrationEnabledSwitched(SwitchCompat b) {
        if (b.isChecked()) {
            fadeOutView(ringtoneHolder);
            fadeOutView(increaseVolumeHolder);
            fadeOutView(alarmVolumeHolder);
        } else {
            fadeInView(ringtoneHolder);
            fadeInView(increaseVolumeHolder);
            fadeInView(alarmVolumeHolder);
        }
    }

    /**
     * Math dismissal and the snooze and hold-to-dismiss options are shown as exclusive groups.
     * Turning one group on dims and disables the other.
     */
    @OnClick(R.id.mathProblemEnabledSwitch)
    public void mathProblemEnabledSwitched(SwitchCompat b) {


        if (b.isChecked()) {

            fadeOutView(snoozeEnabledHolder);
            fadeOutView(shakeSnoozeHolder);
            fadeOutView(holdToDismissHolder);
            fadeOutView(snoozeTimeHolder);
            fadeInView(mathProblemCountHolder);
            fadeInView(mathProblemDifficultyHolder);

        } else {
            fadeInView(snoozeEnabledHolder);
            fadeInView(shakeSnoozeHolder);
            fadeInView(holdToDismissHolder);
            fadeInView(snoozeTimeHolder);
            fadeOutView(mathProblemCountHolder);
            fadeOutView(mathProblemDifficultyHolder);
        }

    }

    @OnClick(R.id.snoozeEnabledSwitch)
    public void snoozeEnabledSwitched(SwitchCompat b) {
        if (b.isChecked()) {
            fadeInView(shakeSnoozeHolder);
            fadeInView(snoozeTimeHolder);
        } else {
            fadeOutView(shakeSnoozeHolder);
            fadeOutView(snoozeTimeHolder);
        }

    }

    /**
     * Three outcomes. A preview stores a new alarm and opens the alert screen. An edit updates the
     * loaded alarm and finishes the activity with RESULT_OK. A new alarm is created and scheduled,
     * then the activity finishes. On any error the screen stays open and only a log line is
     * written.
     */
    @OnClick(R.id.saveButton)
    public void saveAlarm() {
        Alarm temp;
        // The alarm being edited loads in the background; a save before it arrives is ignored.
        if (editing && !previewing && alarm == null) {
            return;
        }

        // A preview always builds a fresh Alarm, even while editing, so the stored alarm is not
        // touched by a preview.
        if (editing && !previewing) {
            temp = alarm;
        } else {
            temp = new Alarm();
        }
        temp.setHourOfDay(alarmHour);
        temp.setMinute(alarmMinute);
        if (ringtoneUri == null) {
            ringtoneUri = repository.getDefaultSound();
        }
        if (label != null) {
            temp.setLabel(label);
        }

        temp.setSoundUri(ringtoneUri);
        //Ensure we only have one type of repeating setting chosen
        if (repeatMonthly || repeatYearly) {
            repeatMonday = repeatTuesday = repeatWednesday = repeatThursday = repeatFriday = repeatSaturday = repeatSunday = false;
        }
        if (repeatMonday || repeatTuesday || repeatWednesday || repeatThursday
                || repeatFriday || repeatSaturday || repeatSunday) {
            repeatMonthly = repeatYearly = false;
        }
        temp.setMonday(repeatMonday);
        temp.setTuesday(repeatTuesday);
        temp.setWednesday(repeatWednesday);
        temp.setThursday(repeatThursday);
        temp.setFriday(repeatFriday);
        temp.setSaturday(repeatSaturday);
        temp.setSunday(repeatSunday);
        temp.setMonthly(repeatMonthly);
        temp.setYearly(repeatYearly);
        temp.setSnoozeEnabled(snoozeEnabledSwitch.isChecked());
        temp.setShakeToSnooze(shakeSnoozeEnabledSwitch.isChecked());
        temp.setHoldToDismiss(holdDismissEnabledSwitch.isChecked());
        temp.setAutoIncreaseVolume(fadeVolumeEnabledSwitch.isChecked());
        temp.setSnoozeTime(snoozeMinutes);
        temp.setMathProblemEnabled(mathProblemEnabledSwitch.isChecked());
        // Right after a date is cleared, exactDateSet is already false while the date fields keep
        // the old date until the undo snackbar closes. Both values are written here as they stand.
        temp.setExactDate(exactDateSet);
        temp.setVibrationEnabled(vibrationEnabledSwitch.isChecked());
        temp.setSoundEnabled(!vibrationEnabledSwitch.isChecked());
        temp.setPreview(previewing);
        temp.setBadWeatherChecked(false);
        temp.setBadWeatherAlarmSounded(false);
        temp.setWakeEarlyOnBadWeather(false);

        // Date fields are copied only when a date was picked in this session. loadAlarm never
        // fills them, so an edited alarm keeps its stored day, month and year unless a new date is
        // chosen.
        if (dateDay != 0 || dateMonth != 0 || dateYear != 0) {
            temp.setDayOfMonth(dateDay);
            temp.setMonth(dateMonth);
            temp.setYear(dateYear);
        }


        if (previewing) {
            repository.createAlarm(temp, new SingleObserver<Long>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Long id) {

                    // The id of the newly stored alarm is handed to the alert screen, and the
                    // preview result deletes it again.
                    showAlertPreview(id);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("AlarmDetail", String.valueOf(e.getLocalizedMessage()));

                }
            });
        } else if (editing) {
            repository.updateAlarm(temp, new SingleObserver<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Object o) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("AlarmDetail", String.valueOf(e.getLocalizedMessage()));

                }
            });

        } else {
            repository.createAndSchedule(temp, new SingleObserver<Long>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Long aLong) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("AlarmDetail", String.valueOf(e.getLocalizedMessage()));

                }
            });
        }
    }

    /**
     * The flag must be set before saveAlarm, which reads it to pick the new-alarm preview branch.
     */
    @OnClick(R.id.previewButton)
    public void previewAlarmClicked() {
        previewing = true;
        saveAlarm();
    }

    /**
     * Leaves through the activity's back handling rather than finishing the activity directly.
     */
    @OnClick(R.id.cancelButton)
    public void cancel() {
        getActivity().onBackPressed();
    }

    /**
     * Forces the keyboard open for an input field pre-filled with the current label, with the
     * cursor placed at the end. Save updates the field, label and host title. Either button hides
     * the keyboard before dismissing.
     */
    @OnClick(R.id.labelEditText)
    public void showLabelDialog() {
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final View dialogView = inflater.inflate(R.layout.dialog_edittext, null, false);
        final EditText input = (EditText) dialogView.findViewById(R.id.editText);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        input.setText(labelEditText.getText().toString());
        input.setSelection(input.length());

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(R.string.save, (DialogInterface dialog, int which) -> {
            label = input.getText().toString();
            labelEditText.setText(label);
            ReliAlarmApplication.logDebug("Setting title to " + label);
            titleListener.onTitleChanged(label);
            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
            dialog.dismiss();
        });

        dialogBuilder.setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
            dialog.dismiss();
        });
        dialogBuilder.show();
    }

    /**
     * The minimum date is one second before now, so today stays selectable. A stored exact date is
     * preselected when editing. The dialog cannot be dismissed with back or an outside tap, and
     * its result arrives in onDateSet.
     */
    @OnClick(R.id.dateButton)
    public void showDateDialog() {
        final Calendar calendar = Calendar.getInstance();
        long minTime = calendar.getTimeInMillis() - 1000;
        if (alarm != null && alarm.getAlarmDateTime() != 0L && alarm.isExactDate()) {
            calendar.setTimeInMillis(alarm.getAlarmDateTime());
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(minTime);
        datePickerDialog.setCancelable(false);
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * Acts as a toggle. With no date set it opens the picker. With a date set it clears the date
     * at once on screen, but defers wiping the date fields until the undo snackbar closes.
     */
    @OnClick(R.id.dateLabelTextView)
    public void dateSelectionPressed() {
        ReliAlarmApplication.logDebug("DateSelectionPressed");
        if (!exactDateSet) {
            ReliAlarmApplication.logDebug("exactDateNotSet");
            showDateDialog();
        } else {
            dateRemovalPending = true;
            exactDateSet = false;
            updateDateSection(false);
            showDateRemovedSnackbar();
        }
    }


    /**
     * Each tap flips one flag and restyles only that button, plus the other of monthly/yearly.
     * Turning monthly on turns yearly off and the reverse. Weekday flags are not touched here,
     * because saveAlarm resolves weekday versus monthly/yearly conflicts.
     */
    @OnClick({R.id.mondayButton, R.id.tuesdayButton, R.id.wednesdayButton, R.id.thursdayButton, R.id.fridayButton, R.id.saturdayButton, R.id.sundayButton, R.id.monthlyButton, R.id.yearlyButton})
    public void handleRepeatButtonClick(final Button b) {
        boolean becameActivated = false;
        switch (b.getId()) {
            case R.id.mondayButton:
                repeatMonday = !repeatMonday;
                becameActivated = repeatMonday;
                break;
            case R.id.tuesdayButton:
                repeatTuesday = !repeatTuesday;
                becameActivated = repeatTuesday;
                break;
            case R.id.wednesdayButton:
                repeatWednesday = !repeatWednesday;
                becameActivated = repeatWednesday;
                break;
            case R.id.thursdayButton:
                repeatThursday = !repeatThursday;
                becameActivated = repeatThursday;
                break;
            case R.id.fridayButton:
                repeatFriday = !repeatFriday;
                becameActivated = repeatFriday;
                break;
            case R.id.saturdayButton:
                repeatSaturday = !repeatSaturday;
                becameActivated = repeatSaturday;
                break;
            case R.id.sundayButton:
                repeatSunday = !repeatSunday;
                becameActivated = repeatSunday;
                break;
            case R.id.monthlyButton:
                repeatMonthly = !repeatMonthly;
                becameActivated = repeatMonthly;
                if (repeatMonthly) {
                    repeatYearly = false;
                }
                break;
            case R.id.yearlyButton:
                repeatYearly = !repeatYearly;
                becameActivated = repeatYearly;
                if (repeatYearly) {
                    repeatMonthly = false;
                }
                break;
        }
        updateRepeatButton(b.getId(), becameActivated);
    }

    /**
     * Fades the repeat choices in and removes the link that revealed them.
     */
    @OnClick(R.id.addRepeatTextView)
    public void handleAddRepeatClick() {
        showAddRepeatSection();
        addRepeatSection.setVisibility(View.GONE);

    }

    /**
     * This is the only place alarm is assigned. Everything shown here is copied from the loaded
     * alarm. Custom volume, volume level and math problem count are the repository's global
     * values, loaded in onCreateView for every screen.
     */
    private void loadAlarm(final Alarm temp) {
        alarm = temp;
        alarmHour = temp.getHourOfDay();
        alarmMinute = temp.getMinute();
        repeatMonday = temp.isMonday();
        repeatTuesday = temp.isTuesday();
        repeatWednesday = temp.isWednesday();
        repeatThursday = temp.isThursday();
        repeatFriday = temp.isFriday();
        repeatSaturday = temp.isSaturday();
        repeatSunday = temp.isSunday();
        repeatMonthly = temp.isMonthly();
        repeatYearly = temp.isYearly();
        // Runs after all nine flags are copied, so each button's background matches the loaded
        // alarm.
        restoreRepeatButtons();
        if (temp.isRepeating()) {
            showRepeatHolder(true);
            setAddRepeatVisible(false);
        } else {
            showRepeatHolder(false);
            setAddRepeatVisible(true);
        }

        timeButton.setText(formatTime(temp.getHourOfDay(), temp.getMinute()));
        final String soundUri = temp.getSoundUri();
        // A null or empty stored URI leaves ringtoneUri unchanged, and saving then falls back to
        // the default sound.
        if (soundUri != null && !soundUri.isEmpty()) {
            ringtoneUri = soundUri;
            loadRingtoneTitle(Uri.parse(soundUri));
        }

        exactDateSet = temp.isExactDate();
        // An exact-date alarm shows the monthly/yearly choices and hides the weekday row. Any
        // other alarm shows the weekday row.
        dailyRepeatSection.setVisibility(exactDateSet ? View.GONE : View.VISIBLE);
        longRepeatSection.setVisibility(exactDateSet ? View.VISIBLE : View.GONE);
        dateLabelTextView.setText(getActivity().getResources().getString(exactDateSet ? R.string.clear_date : R.string.add_date));

        if (exactDateSet) {
            dateButton.setText(formatDate(temp.getAlarmDateTime()));
        }
        dateButton.setVisibility(exactDateSet ? View.VISIBLE : View.GONE);


        // An empty stored label leaves label null, so saving does not overwrite it.
        if (temp.getLabel() != null && !temp.getLabel().isEmpty()) {
            label = temp.getLabel();
            labelEditText.setText(temp.getLabel());
            titleListener.onTitleChanged(temp.getLabel());
        }

        // setChecked does not fire the @OnClick switch handlers, so the dimmed state each switch
        // would produce is applied directly here. Alpha is set at 0.2 or 1.0 without animation,
        // and child views are not disabled.
        shakeSnoozeHolder.setAlpha(temp.isSnoozeEnabled() && !temp.isMathProblemEnabled() ? 1.0f : 0.2f);
        snoozeTimeHolder.setAlpha(temp.isSnoozeEnabled() && !temp.isMathProblemEnabled() ? 1.0f : 0.2f);
        increaseVolumeHolder.setAlpha(temp.isVibrationEnabled() ? 0.2f : 1.0f);
        snoozeEnabledHolder.setAlpha(temp.isMathProblemEnabled() ? 0.2f : 1.0f);
        holdToDismissHolder.setAlpha(temp.isMathProblemEnabled() ? 0.2f : 1.0f);
        ringtoneHolder.setAlpha(temp.isVibrationEnabled() ? 0.2f : 1.0f);
        alarmVolumeHolder.setAlpha(temp.isVibrationEnabled() ? 0.2f : 1.0f);
        mathProblemCountHolder.setAlpha(temp.isMathProblemEnabled() ? 1.0f : 0.2f);
        mathProblemDifficultyHolder.setAlpha(!temp.isMathProblemEnabled() ? 0.2f : 1.0f);

        vibrationEnabledSwitch.setChecked(temp.isVibrationEnabled());

        mathProblemEnabledSwitch.setChecked(temp.isMathProblemEnabled());
        snoozeEnabledSwitch.setChecked(temp.isSnoozeEnabled());
        shakeSnoozeEnabledSwitch.setChecked(temp.isShakeToSnooze());
        fadeVolumeEnabledSwitch.setChecked(temp.isAutoIncreaseVolume());
        holdDismissEnabledSwitch.setChecked(temp.isHoldToDismiss());
        snoozeMinutes = temp.getSnoozeTime();
        // Snooze shorter than 3 minutes is not kept. For example, a stored 0 falls back to the
        // repository's snooze delay.
        if (snoozeMinutes < 3) {
            snoozeMinutes = repository.getSnoozeDelay();
        }
        snoozeTime.setText(String.valueOf(snoozeMinutes));

    }

    /**
     * The null check guards against the callback arriving after the views were unbound.
     */
    @Override
    public void onTimeSet(final TimePicker timePickerDialog, final int hourOfDay, final int min) {
        alarmHour = hourOfDay;
        alarmMinute = min;
        if (timeButton != null) {
            timeButton.setText(formatTime(hourOfDay, min));
        }
    }

    /**
     * month is zero-based, as DatePicker delivers it. For reminders (start type 3), the time
     * picker follows right after the date, and the repeat area switches to the monthly/yearly
     * choices.
     */
    @Override
    public void onDateSet(final DatePicker datePickerDialog, final int year, final int month, final int dayOfMonth) {
        dateYear = year;
        dateMonth = month;
        dateDay = dayOfMonth;
        exactDateSet = true;
        ReliAlarmApplication.logDebug("exactDateSet");
        dateButton.setText(formatDate(dayOfMonth, month, year));
        dateButton.setVisibility(View.VISIBLE);
        dateLabelTextView.setText(getActivity().getResources().getString(R.string.clear_date));
        if (startType == 3) {
            showTimePicker();
        }
        switchToLongRepeat();
    }

    /**
     * Formats through the shared calendar and the locale's short time style. Only hour, minute and
     * second are changed, so the shown date part is irrelevant. For example, 7 and 30 give the
     * locale's form of 7:30.
     */
    private String formatTime(int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Also sets alarmHour and alarmMinute to 7:30, so the displayed default, the time picker's
     * start and what saveAlarm stores all agree.
     */
    private String defaultTimeText() {
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        alarmHour = 7;
        alarmMinute = 30;
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Looks up a display title off the main thread and shows it in ringtoneTextView. It first
     * queries the content provider for the media TITLE column. Failing that, it matches the URI's
     * last path segment against ringtone_filenames and takes the entry at the same index in
     * ringtone_titles.
     */
    private void loadRingtoneTitle(final Uri uri) {
        Observable single = Observable.create(emitter -> {
            String title = null;
            Cursor cursor = getActivity().getApplicationContext()
                    .getContentResolver()
                    .query(uri, new String[]{MediaStore.Audio.Media.TITLE}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) title = cursor.getString(0);
                cursor.close();
            }
            if (title == null) {
                // For a path ending in "/tone.ogg", the part after the last slash, "tone.ogg", is
                // compared entry by entry with ringtone_filenames.
                final int index = uri.getPath().lastIndexOf('/');
                if (index != -1) {
                    final String filename = uri.getPath().substring(index + 1);
                    final String[] filenames = getResources().getStringArray(R.array.ringtone_filenames);
                    final String[] titles = getResources().getStringArray(R.array.ringtone_titles);
                    for (int k = 0; k < filenames.length; k++) {
                        if (filename.equals(filenames[k])) {
                            title = titles[k];
                            break;
                        }
                    }
                }
            }
            // Neither lookup matched: the label is cleared rather than keeping the last sound's.
            emitter.onNext(title != null ? title : "");
            emitter.onComplete();
        });

        // The query and resource lookups run on an io thread. The result is delivered on the main
        // thread, where the TextView may be updated.
        single = single.subscribeOn(io.reactivex.schedulers.Schedulers.io());
        single = single.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        single.subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                showTitle((String) o);

            }

            public void showTitle(final String title) {
                ringtoneTextView.setText(title);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmDetail", String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Index 0 through 6 maps Monday through Sunday, matching the order the buttons are laid out in
     * this method.
     */
    private void setDayButtonLabels() {
        mondayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 0));
        tuesdayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 1));
        wednesdayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 2));
        thursdayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 3));
        fridayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 4));
        saturdayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 5));
        sundayButton.setText(TimeFormatUtils.getDayInitial(getActivity(), 6));
    }

    /**
     * On, a button gets the bordered drawable. Off, it gets the plain card colour. Turning monthly
     * or yearly on also repaints the other as off, mirroring their exclusivity in
     * handleRepeatButtonClick.
     */
    private void updateRepeatButton(int id, boolean on) {
        switch (id) {
            case R.id.mondayButton:
                if (on) {
                    mondayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    mondayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.tuesdayButton:
                if (on) {
                    tuesdayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    tuesdayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.wednesdayButton:
                if (on) {
                    wednesdayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    wednesdayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.thursdayButton:
                if (on) {
                    thursdayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    thursdayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.fridayButton:
                if (on) {
                    fridayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    fridayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.saturdayButton:
                if (on) {
                    saturdayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    saturdayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.sundayButton:
                if (on) {
                    sundayButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    sundayButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.monthlyButton:
                if (on) {
                    monthlyButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    monthlyButton.setBackgroundColor(cardColor);
                }
                if (on) {
                    yearlyButton.setBackgroundColor(cardColor);
                }
                break;
            case R.id.yearlyButton:
                if (on) {
                    yearlyButton.setBackgroundResource(R.drawable.button_border);
                } else {
                    yearlyButton.setBackgroundColor(cardColor);
                }
                if (on) {
                    monthlyButton.setBackgroundColor(cardColor);
                }
                break;
        }
    }

    private void showRepeatHolder(boolean show) {
        repeatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts from 0.2 so the fade is visible from the dimmed level. The subtree is enabled at
     * once, not when the animation ends.
     */
    private void fadeInView(View view) {
        view.setAlpha(0.2f);
        view.animate().alpha(1.0f)
                .setDuration(325)
                .setListener(null);
        setViewsEnabled(view, true);
    }

    /**
     * The subtree is disabled immediately, so taps are blocked while the card is still fading out.
     * The listener only replaces any listener left from an earlier animation.
     */
    private void fadeOutView(final View view) {
        view.animate().alpha(0.2f)
                .setDuration(325)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                });
        setViewsEnabled(view, false);
    }

    /**
     * Starting from alpha 0 after making it visible gives a 325 ms fade-in instead of a sudden
     * appearance.
     */
    private void showAddRepeatSection() {
        repeatHolder.setAlpha(0);
        repeatHolder.setVisibility(View.VISIBLE);
        repeatHolder.animate()
                .alpha(1.0f)
                .setDuration(325)
                .setListener(null);
    }

    /**
     * Walks the whole view tree, so every switch or button inside a card follows the card's state.
     */
    private static void setViewsEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setViewsEnabled(vg.getChildAt(i), enabled);
            }
        }
    }

    private void setAddRepeatVisible(boolean visible) {
        addRepeatSection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Undo restores the date on screen, and the date fields were never wiped. onDismissed runs for
     * every way the bar closes, including the undo tap. By then dateRemovalPending is false, so
     * only a real dismissal zeroes the date.
     */
    private void showDateRemovedSnackbar() {
        Snackbar.make(rootView, R.string.date_removed_text, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, (View view) -> {
                    dateRemovalPending = false;
                    exactDateSet = true;
                    updateDateSection(true);
                    switchToLongRepeat();
                })
                .addCallback(new android.support.design.widget.BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        if (dateRemovalPending) {
                            dateYear = 0;
                            dateMonth = 0;
                            dateDay = 0;
                            exactDateSet = false;
                        }
                    }
                })
                .show();
    }

    /**
     * Keeps the date button, the "add/clear date" text and the visible repeat row in step for
     * either state.
     */
    private void updateDateSection(boolean datePresent) {
        int dateTextId = datePresent ? R.string.clear_date : R.string.add_date;
        dateButton.setVisibility(datePresent ? View.VISIBLE : View.GONE);
        dateLabelTextView.setText(getActivity().getResources().getString(dateTextId));
        if (datePresent) {
            switchToLongRepeat();
        } else {
            switchToDailyRepeat();
        }
    }

    /**
     * Fades the weekday row out over 325 ms, then fades the monthly/yearly row in over another 325
     * ms. When that row is already visible, nothing happens.
     */
    private void switchToLongRepeat() {
        if (longRepeatSection.getVisibility() != View.VISIBLE) {
            dailyRepeatSection.animate().alpha(0f)
                    .setDuration(325)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dailyRepeatSection.setVisibility(View.GONE);

                            longRepeatSection.setAlpha(0);
                            longRepeatSection.setVisibility(View.VISIBLE);
                            longRepeatSection.animate().alpha(1f)
                                    .setDuration(325)
                                    .setListener(null);
                        }
                    });
        }
    }

    /**
     * Same two-step 325 ms fade as switchToLongRepeat, in the other direction. It is skipped when
     * the weekday row is already visible.
     */
    private void switchToDailyRepeat() {
        if (dailyRepeatSection.getVisibility() != View.VISIBLE) {
            longRepeatSection.animate().alpha(0f)
                    .setDuration(325)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            longRepeatSection.setVisibility(View.GONE);

                            dailyRepeatSection.setAlpha(0);
                            dailyRepeatSection.setVisibility(View.VISIBLE);
                            dailyRepeatSection.animate().alpha(1f)
                                    .setDuration(325)
                                    .setListener(null);
                        }
                    });
        }
    }

    private String formatDate(final long timeInMillis) {
        Date date = new Date(timeInMillis);
        // Gives the full weekday name, full month name and day, two spaces, then a literal
        // apostrophe (the escaped '' in the pattern) and a two-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d  ''yy", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Starts from the current moment and replaces only day, month and year, so the weekday shown
     * matches the picked date.
     */
    private String formatDate(final int day, final int month, final int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return formatDate(calendar.getTimeInMillis());
    }

    private void setTitleListener(AlarmDetailsListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * The repeat choices stay hidden behind the add link, and the time picker opens at once. Both
     * math cards start at 0.2 alpha, the level fadeOutView leaves, though their children are not
     * disabled.
     */
    private void setupNewAlarmView() {
        ReliAlarmApplication.logDebug("Adjusting view for new alarm");
        timeButton.setText(defaultTimeText());
        showRepeatHolder(false);
        setAddRepeatVisible(true);
        showTimePicker();
        mathProblemCountHolder.setAlpha(0.2f);
        mathProblemDifficultyHolder.setAlpha(0.2f);
    }

    /**
     * Like a new alarm, except the repeat choices are shown from the start and the add link is
     * hidden.
     */
    private void setupRepeatingAlarmView() {
        ReliAlarmApplication.logDebug("Adjusting view for repeating alarm");
        timeButton.setText(defaultTimeText());
        showRepeatHolder(true);
        setAddRepeatVisible(false);
        showTimePicker();
        mathProblemCountHolder.setAlpha(0.2f);
        mathProblemDifficultyHolder.setAlpha(0.2f);
    }

    private void setupReminderView() {
        ReliAlarmApplication.logDebug("Adjusting view for reminder");
        //Title
        titleListener.onTitleChanged(getString(R.string.title_reminder));
        timeButton.setText(defaultTimeText());
        //Hide the date selection section
        dateHolder.setVisibility(View.GONE);
        //Hide the preview button
        previewButton.setVisibility(View.GONE);
        //Change the label hint text
        labelEditText.setHint(getString(R.string.alarmlabel_reminder_hint));
        //Hide the repeat section
        showRepeatHolder(false);
        // Math dismissal and its count and difficulty cards are removed entirely for reminders
        // rather than dimmed.
        dismissByMathProblemHolder.setVisibility(View.GONE);
        mathProblemCountHolder.setVisibility(View.GONE);
        mathProblemDifficultyHolder.setVisibility(View.GONE);
        alarmSoundLabel.setText(R.string.alarm_tone);
        showDateDialog();
    }

    /**
     * Monthly is applied before yearly. If both flags are true, yearly's call repaints the monthly
     * button as off, so only yearly appears selected.
     */
    private void restoreRepeatButtons() {
        updateRepeatButton(R.id.mondayButton, repeatMonday);
        updateRepeatButton(R.id.tuesdayButton, repeatTuesday);
        updateRepeatButton(R.id.wednesdayButton, repeatWednesday);
        updateRepeatButton(R.id.thursdayButton, repeatThursday);
        updateRepeatButton(R.id.fridayButton, repeatFriday);
        updateRepeatButton(R.id.saturdayButton, repeatSaturday);
        updateRepeatButton(R.id.sundayButton, repeatSunday);
        updateRepeatButton(R.id.monthlyButton, repeatMonthly);
        updateRepeatButton(R.id.yearlyButton, repeatYearly);
    }

    /**
     * Opens the alert screen for the stored preview alarm with a preview flag. Request code 26
     * brings control back to onActivityResult, which deletes that alarm.
     */
    private void showAlertPreview(final long alarmId) {
        final Intent intent = new Intent(getActivity(), AlertActivity.class);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("prreview", true);
        startActivityForResult(intent, 26);
    }

    /**
     * Plays the sample sound while the volume slider is held, so each change in onProgressChanged
     * can be heard.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        if (seekBar.getId() == R.id.alarmVolumeSeekBar) {
            mediaPlayer.start();
        }
    }

    /**
     * Stopped playback needs a new prepare before the next start, so the player is re-prepared
     * asynchronously. Exceptions here are swallowed.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if (seekBar.getId() == R.id.alarmVolumeSeekBar) {
            try {
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Implemented by the host to receive the title the screen should show: the alarm label, or the
     * reminder title.
     */
    public interface AlarmDetailsListener {
        void onTitleChanged(String title);
    }
}
