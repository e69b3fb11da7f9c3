/*
 * Connects an AlarmDetailsFragment to its inflated layout: the constructor looks up each required
 * view under the source root by resource id, stores it in the matching fragment field, and for
 * clickable views installs a debouncing click listener that forwards to a fragment method. Every
 * view that receives a listener is also kept in a private field of this binder so the listener can
 * be detached later. unbind reverses the work in two passes, first nulling the fragment's view
 * fields and then clearing each stored listener, and it can run only once per binding. The binding
 * can only be built once the layout exists, because every lookup searches the given source view.
 */
package com.app.relialarm.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

/**
 * Fragment fields are written directly, which compiles only because this class shares the
 * fragment's package and those fields are not private; implementing Unbinder gives the fragment a
 * single handle for undoing the binding.
 */
public class AlarmDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets this to null, and that null is how a second unbind call
   * is detected.
   */
  private AlarmDetailsFragment target;

  /**
   * Each View field below keeps one clickable view whose listener points back at the fragment, so
   * unbind can detach it; views bound without a listener get no such field.
   */
  private View timeButtonView;

  private View ringtoneHolderView;

  private View saveButtonView;

  private View previewButtonView;

  private View cancelButtonView;

  private View mondayButtonView;

  private View tuesdayButtonView;

  private View wednesdayButtonView;

  private View thursdayButtonView;

  private View fridayButtonView;

  private View saturdayButtonView;

  private View sundayButtonView;

  private View monthlyButtonView;

  private View yearlyButtonView;

  private View ringtoneSelectionView;

  private View presetSelectionView;

  private View musicSelectionView;

  private View labelHolderView;

  private View dateHolderView;

  private View dateButtonView;

  /**
   * Holds the view found under vibrationEnabledSwitch; the binder's field name differs from the
   * fragment's field name, so search by id when renaming either.
   */
  private View vibrationSwitchView;

  /**
   * Holds the card found under the id add_repeat_section, which the fragment knows as
   * addRepeatSection.
   */
  private View addRepeatSectionView;

  private View mathProblemSwitchView;

  private View snoozeSwitchView;

  private View plusButtonView;

  private View minusButtonView;

  private View alarmVolumeSwitchView;

  private View mathPlusButtonView;

  private View mathMinusButtonView;

  /**
   * Every lookup here is required, so a missing id or a view of the wrong class stops construction
   * with an exception whose message includes the description string, such as "field 'timeButton'".
   * target is final so the anonymous listeners can capture it.
   */
  public AlarmDetailsFragment_ViewBinding(final AlarmDetailsFragment target, View source) {
    this.target = target;

    // Reused temporary for each clickable view: it is found once as a plain View, then cast for
    // the fragment field, stored for unbind, and given its listener.
    View view;
    // Views without a click handler are looked up and cast in one call; findRequiredViewAsType
    // throws instead of returning null, so fragment code can use these fields without null checks
    // while the binding is active.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.dismissByMathProblemHolder = Utils.findRequiredViewAsType(source, R.id.dismissByMathProblemHolder, "field 'dismissByMathProblemHolder'", CardView.class);
    target.buttonHolder = Utils.findRequiredViewAsType(source, R.id.buttonHolder, "field 'buttonHolder'", LinearLayout.class);
    // The description names both the field and the handler method, so the failure message points
    // at both when timeButton is missing from the layout.
    view = Utils.findRequiredView(source, R.id.timeButton, "field 'timeButton' and method 'showTimePicker'");
    target.timeButton = Utils.castView(view, R.id.timeButton, "field 'timeButton'", Button.class);
    timeButtonView = view;
    // DebouncingOnClickListener routes clicks to doClick and drops a further click that arrives
    // before the previous one has been released on the next main-thread pass; the flag it checks
    // is shared by all such listeners, so a quick double tap reaches showTimePicker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, not this.target, so the listener keeps
        // working, and keeps the fragment reachable, until unbind removes it from the view.
        target.showTimePicker();
      }
    });
    // The whole ringtoneHolder card is the click target, so a tap anywhere on it calls
    // showBottomSheet.
    view = Utils.findRequiredView(source, R.id.ringtoneHolder, "field 'ringtoneHolder' and method 'showBottomSheet'");
    target.ringtoneHolder = Utils.castView(view, R.id.ringtoneHolder, "field 'ringtoneHolder'", CardView.class);
    ringtoneHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheet();
      }
    });
    // ringtoneTextView and alarmSoundLabel receive no listener from this class; only their fields
    // are filled.
    target.ringtoneTextView = Utils.findRequiredViewAsType(source, R.id.ringtoneTextView, "field 'ringtoneTextView'", TextView.class);
    target.alarmSoundLabel = Utils.findRequiredViewAsType(source, R.id.alarmSoundLabel, "field 'alarmSoundLabel'", TextView.class);
    // Save, preview and cancel follow the same pattern as timeButton, each forwarding to a
    // no-argument fragment method; only the id, field and method name differ.
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'saveAlarm'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewButton, "field 'previewButton' and method 'previewAlarmClicked'");
    target.previewButton = Utils.castView(view, R.id.previewButton, "field 'previewButton'", Button.class);
    previewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewAlarmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // Each lookup starts from source, not from this section, so the order in which a container and
    // its child buttons are bound does not matter.
    target.dailyRepeatSection = Utils.findRequiredViewAsType(source, R.id.dailyRepeatSection, "field 'dailyRepeatSection'", LinearLayout.class);
    // All seven day buttons, and monthly and yearly below, share handleRepeatButtonClick, so that
    // method has to tell them apart by the Button it receives rather than by which listener fired.
    view = Utils.findRequiredView(source, R.id.mondayButton, "field 'mondayButton' and method 'handleRepeatButtonClick'");
    target.mondayButton = Utils.castView(view, R.id.mondayButton, "field 'mondayButton'", Button.class);
    mondayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam converts the clicked view to Button before the call; this listener is attached
        // only to the view just cast to Button, so the conversion matches, and a mismatch would
        // throw instead of passing the wrong type.
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    // Same wiring as mondayButton; only the id, the fragment field and the stored view differ.
    view = Utils.findRequiredView(source, R.id.tuesdayButton, "field 'tuesdayButton' and method 'handleRepeatButtonClick'");
    target.tuesdayButton = Utils.castView(view, R.id.tuesdayButton, "field 'tuesdayButton'", Button.class);
    tuesdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesdayButton, "field 'wednesdayButton' and method 'handleRepeatButtonClick'");
    target.wednesdayButton = Utils.castView(view, R.id.wednesdayButton, "field 'wednesdayButton'", Button.class);
    wednesdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.thursdayButton, "field 'thursdayButton' and method 'handleRepeatButtonClick'");
    target.thursdayButton = Utils.castView(view, R.id.thursdayButton, "field 'thursdayButton'", Button.class);
    thursdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fridayButton, "field 'fridayButton' and method 'handleRepeatButtonClick'");
    target.fridayButton = Utils.castView(view, R.id.fridayButton, "field 'fridayButton'", Button.class);
    fridayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.saturdayButton, "field 'saturdayButton' and method 'handleRepeatButtonClick'");
    target.saturdayButton = Utils.castView(view, R.id.saturdayButton, "field 'saturdayButton'", Button.class);
    saturdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sundayButton, "field 'sundayButton' and method 'handleRepeatButtonClick'");
    target.sundayButton = Utils.castView(view, R.id.sundayButton, "field 'sundayButton'", Button.class);
    sundayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    // longRepeatSection is bound as its own field, apart from dailyRepeatSection, and gets no
    // listener.
    target.longRepeatSection = Utils.findRequiredViewAsType(source, R.id.longRepeatSection, "field 'longRepeatSection'", LinearLayout.class);
    // Monthly and yearly reuse handleRepeatButtonClick as well, so adding another repeat option
    // here means extending that method's checks too.
    view = Utils.findRequiredView(source, R.id.monthlyButton, "field 'monthlyButton' and method 'handleRepeatButtonClick'");
    target.monthlyButton = Utils.castView(view, R.id.monthlyButton, "field 'monthlyButton'", Button.class);
    monthlyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.yearlyButton, "field 'yearlyButton' and method 'handleRepeatButtonClick'");
    target.yearlyButton = Utils.castView(view, R.id.yearlyButton, "field 'yearlyButton'", Button.class);
    yearlyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleRepeatButtonClick((Button) Utils.castParam(v, "doClick", 0, "handleRepeatButtonClick", 0, Button.class));
      }
    });
    // The fragment field bottomSheetView is bound from the id bottom_sheet; field and id names
    // differ, so renaming either side needs the other checked.
    target.bottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetView'", LinearLayout.class);
    // The three RelativeLayout rows ringtoneSelection, presetSelection and musicSelection each
    // open a different chooser method; changing their layout type requires changing the class
    // passed to castView, or construction throws.
    view = Utils.findRequiredView(source, R.id.ringtoneSelection, "field 'ringtoneSelection' and method 'showRingtoneSelectionDialog'");
    target.ringtoneSelection = Utils.castView(view, R.id.ringtoneSelection, "field 'ringtoneSelection'", RelativeLayout.class);
    ringtoneSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRingtoneSelectionDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.presetSelection, "field 'presetSelection' and method 'showPresetSelectionDialog'");
    target.presetSelection = Utils.castView(view, R.id.presetSelection, "field 'presetSelection'", RelativeLayout.class);
    presetSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPresetSelectionDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.musicSelection, "field 'musicSelection' and method 'showMusicSelectionActivity'");
    target.musicSelection = Utils.castView(view, R.id.musicSelection, "field 'musicSelection'", RelativeLayout.class);
    musicSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMusicSelectionActivity();
      }
    });
    // Tapping the label card calls showLabelDialog; labelEditText below is checked only against
    // TextView, so the fragment field type must stay compatible with that class.
    view = Utils.findRequiredView(source, R.id.labelHolder, "field 'labelHolder' and method 'showLabelDialog'");
    target.labelHolder = Utils.castView(view, R.id.labelHolder, "field 'labelHolder'", CardView.class);
    labelHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLabelDialog();
      }
    });
    target.labelEditText = Utils.findRequiredViewAsType(source, R.id.labelEditText, "field 'labelEditText'", TextView.class);
    // dateHolder and dateButton each get their own listener and call different methods, showing
    // date selection and the date dialog respectively.
    view = Utils.findRequiredView(source, R.id.dateHolder, "field 'dateHolder' and method 'dateSelectionPressed'");
    target.dateHolder = Utils.castView(view, R.id.dateHolder, "field 'dateHolder'", CardView.class);
    dateHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateSelectionPressed();
      }
    });
    target.dateLabelTextView = Utils.findRequiredViewAsType(source, R.id.dateLabelTextView, "field 'dateLabelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dateButton, "field 'dateButton' and method 'showDateDialog'");
    target.dateButton = Utils.castView(view, R.id.dateButton, "field 'dateButton'", Button.class);
    dateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDateDialog();
      }
    });
    // The switch is wired with a click listener, not a checked-change listener: SwitchCompat has
    // already flipped its checked state when the click is dispatched, so vibrationEnabledSwitched
    // sees the new value, and setChecked called from code never reaches it.
    view = Utils.findRequiredView(source, R.id.vibrationEnabledSwitch, "field 'vibrationEnabledSwitch' and method 'vibrationEnabledSwitched'");
    target.vibrationEnabledSwitch = Utils.castView(view, R.id.vibrationEnabledSwitch, "field 'vibrationEnabledSwitch'", SwitchCompat.class);
    vibrationSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vibrationEnabledSwitched((SwitchCompat) Utils.castParam(v, "doClick", 0, "vibrationEnabledSwitched", 0, SwitchCompat.class));
      }
    });
    // repeatHolder and silentAlarmHolder are bound as fields only, with no handler.
    target.repeatHolder = Utils.findRequiredViewAsType(source, R.id.repeatHolder, "field 'repeatHolder'", RelativeLayout.class);
    target.silentAlarmHolder = Utils.findRequiredViewAsType(source, R.id.silentAlarmHolder, "field 'silentAlarmHolder'", CardView.class);
    // The card under add_repeat_section forwards clicks to handleAddRepeatClick, and its label is
    // read from add_repeat_label into addRepeatTextView.
    view = Utils.findRequiredView(source, R.id.add_repeat_section, "field 'addRepeatSection' and method 'handleAddRepeatClick'");
    target.addRepeatSection = Utils.castView(view, R.id.add_repeat_section, "field 'addRepeatSection'", CardView.class);
    addRepeatSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleAddRepeatClick();
      }
    });
    target.addRepeatTextView = Utils.findRequiredViewAsType(source, R.id.add_repeat_label, "field 'addRepeatTextView'", TextView.class);
    // Same click-based switch wiring as vibration, so mathProblemEnabledSwitched receives the
    // switch already toggled to its new state.
    view = Utils.findRequiredView(source, R.id.mathProblemEnabledSwitch, "field 'mathProblemEnabledSwitch' and method 'mathProblemEnabledSwitched'");
    target.mathProblemEnabledSwitch = Utils.castView(view, R.id.mathProblemEnabledSwitch, "field 'mathProblemEnabledSwitch'", SwitchCompat.class);
    mathProblemSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mathProblemEnabledSwitched((SwitchCompat) Utils.castParam(v, "doClick", 0, "mathProblemEnabledSwitched", 0, SwitchCompat.class));
      }
    });
    // Unlike the switches around them, holdDismissEnabledSwitch and shakeSnoozeEnabledSwitch get
    // nothing attached by this class.
    target.holdDismissEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.holdDismissEnabledSwitch, "field 'holdDismissEnabledSwitch'", SwitchCompat.class);
    target.shakeSnoozeEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.shakeSnoozeEnabledSwitch, "field 'shakeSnoozeEnabledSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.snoozeEnabledSwitch, "field 'snoozeEnabledSwitch' and method 'snoozeEnabledSwitched'");
    target.snoozeEnabledSwitch = Utils.castView(view, R.id.snoozeEnabledSwitch, "field 'snoozeEnabledSwitch'", SwitchCompat.class);
    snoozeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snoozeEnabledSwitched((SwitchCompat) Utils.castParam(v, "doClick", 0, "snoozeEnabledSwitched", 0, SwitchCompat.class));
      }
    });
    // These holder cards are bound as fields only; showing or hiding them is left to the fragment.
    target.holdToDismissHolder = Utils.findRequiredViewAsType(source, R.id.holdToDismissHolder, "field 'holdToDismissHolder'", CardView.class);
    target.topHolder = Utils.findRequiredViewAsType(source, R.id.topHolder, "field 'topHolder'", CardView.class);
    target.shakeSnoozeHolder = Utils.findRequiredViewAsType(source, R.id.shakeSnoozeHolder, "field 'shakeSnoozeHolder'", CardView.class);
    target.snoozeEnabledHolder = Utils.findRequiredViewAsType(source, R.id.snoozeEnabledHolder, "field 'snoozeEnabledHolder'", CardView.class);
    target.increaseVolumeHolder = Utils.findRequiredViewAsType(source, R.id.increaseVolumeHolder, "field 'increaseVolumeHolder'", CardView.class);
    // fadeVolumeEnabledSwitch is likewise bound with no listener here.
    target.fadeVolumeEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.fadeVolumeEnabledSwitch, "field 'fadeVolumeEnabledSwitch'", SwitchCompat.class);
    target.snoozeTimeHolder = Utils.findRequiredViewAsType(source, R.id.snoozeTimeHolder, "field 'snoozeTimeHolder'", CardView.class);
    // plusButtonClicked and minusButtonClicked take no arguments, and nothing in this class limits
    // how far the value shown in snoozeTime can move.
    view = Utils.findRequiredView(source, R.id.plusButton, "field 'plusButton' and method 'plusButtonClicked'");
    target.plusButton = Utils.castView(view, R.id.plusButton, "field 'plusButton'", Button.class);
    plusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.minusButton, "field 'minusButton' and method 'minusButtonClicked'");
    target.minusButton = Utils.castView(view, R.id.minusButton, "field 'minusButton'", Button.class);
    minusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusButtonClicked();
      }
    });
    target.snoozeTime = Utils.findRequiredViewAsType(source, R.id.snoozeTime, "field 'snoozeTime'", TextView.class);
    target.alarmVolumeHolder = Utils.findRequiredViewAsType(source, R.id.alarmVolumeHolder, "field 'alarmVolumeHolder'", CardView.class);
    // The field is alarmVolumeSwitch but the handler is customAlarmVolumeSwitched; the description
    // string names both, so a failure message shows the pair.
    view = Utils.findRequiredView(source, R.id.alarmVolumeSwitch, "field 'alarmVolumeSwitch' and method 'customAlarmVolumeSwitched'");
    target.alarmVolumeSwitch = Utils.castView(view, R.id.alarmVolumeSwitch, "field 'alarmVolumeSwitch'", SwitchCompat.class);
    alarmVolumeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customAlarmVolumeSwitched((SwitchCompat) Utils.castParam(v, "doClick", 0, "customAlarmVolumeSwitched", 0, SwitchCompat.class));
      }
    });
    // alarmVolumeSeekBar is bound as AppCompatSeekBar with no listener, so nothing here forwards
    // its progress changes.
    target.alarmVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.alarmVolumeSeekBar, "field 'alarmVolumeSeekBar'", AppCompatSeekBar.class);
    target.mathProblemCountHolder = Utils.findRequiredViewAsType(source, R.id.mathProblemCountHolder, "field 'mathProblemCountHolder'", CardView.class);
    target.mathProblemCount = Utils.findRequiredViewAsType(source, R.id.mathProblemCount, "field 'mathProblemCount'", TextView.class);
    // The ids and fragment fields use mathplusButton and mathminusButton with lower-case p and m,
    // while this binder stores them as mathPlusButtonView and mathMinusButtonView.
    view = Utils.findRequiredView(source, R.id.mathplusButton, "field 'mathplusButton' and method 'mathplusButtonClicked'");
    target.mathplusButton = Utils.castView(view, R.id.mathplusButton, "field 'mathplusButton'", Button.class);
    mathPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mathplusButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mathminusButton, "field 'mathminusButton' and method 'mathminusButtonClicked'");
    target.mathminusButton = Utils.castView(view, R.id.mathminusButton, "field 'mathminusButton'", Button.class);
    mathMinusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mathminusButtonClicked();
      }
    });
    // The difficulty seek bar and its label are bound without listeners;
    // mathProblemDifficulty_label keeps its underscore in both the id and the field name.
    target.mathProblemDifficultyHolder = Utils.findRequiredViewAsType(source, R.id.mathProblemDifficultyHolder, "field 'mathProblemDifficultyHolder'", CardView.class);
    target.mathProblemDifficulty = Utils.findRequiredViewAsType(source, R.id.mathProblemDifficulty, "field 'mathProblemDifficulty'", AppCompatSeekBar.class);
    target.mathProblemDifficulty_label = Utils.findRequiredViewAsType(source, R.id.mathProblemDifficulty_label, "field 'mathProblemDifficulty_label'", TextView.class);
  }

  /**
   * After this returns, the fragment's view fields are null, so fragment code touching them later
   * fails with NullPointerException, and a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the rest of the method can still
    // reach the fragment while this.target already marks the binding as cleared.
    AlarmDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing before any other step means that even if a later line throws, a repeated call
    // reports "Bindings already cleared." instead of running the teardown twice.
    this.target = null;

    // Nulls each fragment field the constructor assigned, so the fragment stops referring to the
    // old view hierarchy; this list must stay in step with the constructor whenever a binding is
    // added or removed.
    target.coordinatorLayout = null;
    target.dismissByMathProblemHolder = null;
    target.buttonHolder = null;
    target.timeButton = null;
    target.ringtoneHolder = null;
    target.ringtoneTextView = null;
    target.alarmSoundLabel = null;
    target.saveButton = null;
    target.previewButton = null;
    target.cancelButton = null;
    target.dailyRepeatSection = null;
    target.mondayButton = null;
    target.tuesdayButton = null;
    target.wednesdayButton = null;
    target.thursdayButton = null;
    target.fridayButton = null;
    target.saturdayButton = null;
    target.sundayButton = null;
    target.longRepeatSection = null;
    target.monthlyButton = null;
    target.yearlyButton = null;
    target.bottomSheetView = null;
    target.ringtoneSelection = null;
    target.presetSelection = null;
    target.musicSelection = null;
    target.labelHolder = null;
    target.labelEditText = null;
    target.dateHolder = null;
    target.dateLabelTextView = null;
    target.dateButton = null;
    target.vibrationEnabledSwitch = null;
    target.repeatHolder = null;
    target.silentAlarmHolder = null;
    target.addRepeatSection = null;
    target.addRepeatTextView = null;
    target.mathProblemEnabledSwitch = null;
    target.holdDismissEnabledSwitch = null;
    target.shakeSnoozeEnabledSwitch = null;
    target.snoozeEnabledSwitch = null;
    target.holdToDismissHolder = null;
    target.topHolder = null;
    target.shakeSnoozeHolder = null;
    target.snoozeEnabledHolder = null;
    target.increaseVolumeHolder = null;
    target.fadeVolumeEnabledSwitch = null;
    target.snoozeTimeHolder = null;
    target.plusButton = null;
    target.minusButton = null;
    target.snoozeTime = null;
    target.alarmVolumeHolder = null;
    target.alarmVolumeSwitch = null;
    target.alarmVolumeSeekBar = null;
    target.mathProblemCountHolder = null;
    target.mathProblemCount = null;
    target.mathplusButton = null;
    target.mathminusButton = null;
    target.mathProblemDifficultyHolder = null;
    target.mathProblemDifficulty = null;
    target.mathProblemDifficulty_label = null;

    // The anonymous listeners capture the fragment, so leaving them on views would keep it
    // reachable from any view that outlives the binding; the stored views are never null here
    // because a constructor that failed produced no binder.
    timeButtonView.setOnClickListener(null);
    timeButtonView = null;
    ringtoneHolderView.setOnClickListener(null);
    ringtoneHolderView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    previewButtonView.setOnClickListener(null);
    previewButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    // Each repeat button had its own listener instance, even though they share a handler method,
    // so each one is cleared separately.
    mondayButtonView.setOnClickListener(null);
    mondayButtonView = null;
    tuesdayButtonView.setOnClickListener(null);
    tuesdayButtonView = null;
    wednesdayButtonView.setOnClickListener(null);
    wednesdayButtonView = null;
    thursdayButtonView.setOnClickListener(null);
    thursdayButtonView = null;
    fridayButtonView.setOnClickListener(null);
    fridayButtonView = null;
    saturdayButtonView.setOnClickListener(null);
    saturdayButtonView = null;
    sundayButtonView.setOnClickListener(null);
    sundayButtonView = null;
    monthlyButtonView.setOnClickListener(null);
    monthlyButtonView = null;
    yearlyButtonView.setOnClickListener(null);
    yearlyButtonView = null;
    ringtoneSelectionView.setOnClickListener(null);
    ringtoneSelectionView = null;
    presetSelectionView.setOnClickListener(null);
    presetSelectionView = null;
    musicSelectionView.setOnClickListener(null);
    musicSelectionView = null;
    labelHolderView.setOnClickListener(null);
    labelHolderView = null;
    dateHolderView.setOnClickListener(null);
    dateHolderView = null;
    dateButtonView.setOnClickListener(null);
    dateButtonView = null;
    // vibrationSwitchView is the same view that the fragment's vibrationEnabledSwitch field held
    // before it was nulled above.
    vibrationSwitchView.setOnClickListener(null);
    vibrationSwitchView = null;
    addRepeatSectionView.setOnClickListener(null);
    addRepeatSectionView = null;
    mathProblemSwitchView.setOnClickListener(null);
    mathProblemSwitchView = null;
    snoozeSwitchView.setOnClickListener(null);
    snoozeSwitchView = null;
    plusButtonView.setOnClickListener(null);
    plusButtonView = null;
    minusButtonView.setOnClickListener(null);
    minusButtonView = null;
    alarmVolumeSwitchView.setOnClickListener(null);
    alarmVolumeSwitchView = null;
    mathPlusButtonView.setOnClickListener(null);
    mathPlusButtonView = null;
    // Any new clickable binding added to the constructor needs a matching pair of lines in this
    // block, or its listener stays attached after unbind.
    mathMinusButtonView.setOnClickListener(null);
    mathMinusButtonView = null;
  }
}
