/*
 * Ties AdvancedSettingsFragment to its layout. The constructor finds ten required views in source
 * and stores each in the fragment's matching field; the eight clickable ones also get a debouncing
 * click listener that calls the fragment's handler, passing the switch itself to the five switch
 * handlers. unbind runs once: it nulls the fragment's fields and then removes each listener
 * through the views kept in this object.
 */
package com.app.relialarm.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AdvancedSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it to refuse a second call.
   */
  private AdvancedSettingsFragment target;

  /**
   * Each of these eight view fields is kept only so unbind can clear its click listener after the
   * fragment's fields are nulled.
   */
  private View defaultSoundHolderView;

  private View ringtoneSelectionView;

  private View musicSelectionView;

  private View enableWeatherView;

  private View weatherNotificationsView;

  private View nightClockView;

  private View autoStartView;

  private View autoStopView;

  public AdvancedSettingsFragment_ViewBinding(final AdvancedSettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method that need this view, for the error raised
    // when the layout lacks it.
    view = Utils.findRequiredView(source, R.id.defaultSoundHolder, "field 'defaultSoundHolder' and method 'showBottomSheet'");
    target.defaultSoundHolder = Utils.castView(view, R.id.defaultSoundHolder, "field 'defaultSoundHolder'", RelativeLayout.class);
    defaultSoundHolderView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so one tap calls showBottomSheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheet();
      }
    });
    // These two views have no click handler, so they are only found and cast.
    target.defaultSoundTextView = Utils.findRequiredViewAsType(source, R.id.defaultSoundTextView, "field 'defaultSoundTextView'", TextView.class);
    target.bottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ringtoneSelection, "field 'ringtoneSelection' and method 'showRingtoneSelectionDialog'");
    target.ringtoneSelection = Utils.castView(view, R.id.ringtoneSelection, "field 'ringtoneSelection'", RelativeLayout.class);
    ringtoneSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRingtoneSelectionDialog();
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
    view = Utils.findRequiredView(source, R.id.enableWeatherSwitch, "field 'enableWeatherSwitch' and method 'setShowWeatherAfterAlarm'");
    target.enableWeatherSwitch = Utils.castView(view, R.id.enableWeatherSwitch, "field 'enableWeatherSwitch'", SwitchCompat.class);
    enableWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to SwitchCompat and passed on, so the handler reads its checked
        // state, which the click has already changed.
        target.setShowWeatherAfterAlarm(Utils.castParam(p0, "doClick", 0, "setShowWeatherAfterAlarm", 0, SwitchCompat.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.showWeatherInNotificationsSwitch, "field 'showWeatherInNotificationsSwitch' and method 'setShowWeatherInNotifications'");
    target.showWeatherInNotificationsSwitch = Utils.castView(view, R.id.showWeatherInNotificationsSwitch, "field 'showWeatherInNotificationsSwitch'", SwitchCompat.class);
    weatherNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShowWeatherInNotifications(Utils.castParam(p0, "doClick", 0, "setShowWeatherInNotifications", 0, SwitchCompat.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.nightclockSwitch, "field 'nightclockSwitch' and method 'setStartinNightClockMode'");
    target.nightclockSwitch = Utils.castView(view, R.id.nightclockSwitch, "field 'nightclockSwitch'", SwitchCompat.class);
    nightClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setStartinNightClockMode(Utils.castParam(p0, "doClick", 0, "setStartinNightClockMode", 0, SwitchCompat.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.autoStartSwitch, "field 'autoStartSwitch' and method 'setAutoStart'");
    target.autoStartSwitch = Utils.castView(view, R.id.autoStartSwitch, "field 'autoStartSwitch'", SwitchCompat.class);
    autoStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAutoStart(Utils.castParam(p0, "doClick", 0, "setAutoStart", 0, SwitchCompat.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.autoStopSwitch, "field 'autoStopSwitch' and method 'setAutoStop'");
    target.autoStopSwitch = Utils.castView(view, R.id.autoStopSwitch, "field 'autoStopSwitch'", SwitchCompat.class);
    autoStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAutoStop(Utils.castParam(p0, "doClick", 0, "setAutoStop", 0, SwitchCompat.class));
      }
    });
  }

  @Override
  public void unbind() {
    AdvancedSettingsFragment target = this.target;
    // Guard against a second unbind; each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views.
    target.defaultSoundHolder = null;
    target.defaultSoundTextView = null;
    target.bottomSheetView = null;
    target.ringtoneSelection = null;
    target.musicSelection = null;
    target.enableWeatherSwitch = null;
    target.showWeatherInNotificationsSwitch = null;
    target.nightclockSwitch = null;
    target.autoStartSwitch = null;
    target.autoStopSwitch = null;

    // Removing the listeners stops a late click from calling a handler whose fields are now null.
    defaultSoundHolderView.setOnClickListener(null);
    defaultSoundHolderView = null;
    ringtoneSelectionView.setOnClickListener(null);
    ringtoneSelectionView = null;
    musicSelectionView.setOnClickListener(null);
    musicSelectionView = null;
    enableWeatherView.setOnClickListener(null);
    enableWeatherView = null;
    weatherNotificationsView.setOnClickListener(null);
    weatherNotificationsView = null;
    nightClockView.setOnClickListener(null);
    nightClockView = null;
    autoStartView.setOnClickListener(null);
    autoStartView = null;
    autoStopView.setOnClickListener(null);
    autoStopView = null;
  }
}
