/*
 * Binds the settings screen's views to a SettingsFragment and sends their clicks to its handler
 * methods, then undoes all of it on unbind. The constructor looks up each view by id under the
 * given root view. It stores the view in the fragment's matching field after a type check. For
 * clickable views, it also keeps a private reference and attaches a debouncing click listener that
 * calls back into the fragment. unbind may run once after construction: it nulls the fragment's
 * fields, detaches every listener through the kept references and drops them, so a second call
 * fails.
 */
package com.app.relialarm.fragment;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private SettingsFragment target;

  /**
   * Each of these view fields holds a view that received a click listener, kept only so unbind can
   * detach it; views bound without a listener get no such field.
   */
  private View viewColorButton;

  private View viewStyleButton;

  private View viewSettingButton;

  private View viewCloseSettings;

  private View viewSaveColour;

  private View viewSaveStyle;

  private View viewColour16;

  private View viewStartNightModeSwitch;

  private View viewAutoStartSwitch;

  /**
   * colour1 through colour15 have no matching field in the fragment, so these references are the
   * only hold on them, needed solely for unbind.
   */
  private View viewColour1;

  private View viewColour2;

  private View viewColour3;

  private View viewColour4;

  private View viewColour5;

  private View viewColour6;

  private View viewColour7;

  private View viewColour8;

  private View viewColour9;

  private View viewColour10;

  private View viewColour11;

  private View viewColour12;

  private View viewColour13;

  private View viewColour14;

  private View viewColour15;

  /**
   * source is the root searched for every id. Each lookup is required, so a missing id or a view
   * of the wrong class throws partway through, leaving the fields assigned before it already set
   * on target.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each block assigns the found view, copies it into its private
    // field, then installs a listener on it.
    View view;
    // findRequiredViewAsType combines the lookup and the type check; the quoted description
    // appears only in the error message when the view is absent or of another class.
    target.cardviewHolder = Utils.findRequiredViewAsType(source, R.id.cardviewHolder, "field 'cardviewHolder'", CardView.class);
    target.styleHolder = Utils.findRequiredViewAsType(source, R.id.styleHolder, "field 'styleHolder'", LinearLayout.class);
    target.settingHolder = Utils.findRequiredViewAsType(source, R.id.settingHolder, "field 'settingHolder'", LinearLayout.class);
    target.colourHolder = Utils.findRequiredViewAsType(source, R.id.colourHolder, "field 'colourHolder'", LinearLayout.class);
    target.settingsHolder = Utils.findRequiredViewAsType(source, R.id.settingsHolder, "field 'settingsHolder'", LinearLayout.class);
    // Lookup and cast are split here because one view both fills a field and gets a click handler;
    // the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.colorButton, "field 'colorButton' and method 'showColour'");
    target.colorButton = Utils.castView(view, R.id.colorButton, "field 'colorButton'", ImageView.class);
    viewColorButton = view;
    // The debouncing listener drops further clicks until a re-enable posted to the main thread
    // runs, so a quick double tap calls showColour once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.styleButton, "field 'styleButton' and method 'showStyle'");
    target.styleButton = Utils.castView(view, R.id.styleButton, "field 'styleButton'", ImageView.class);
    viewStyleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingButton, "field 'settingButton' and method 'showSetting'");
    target.settingButton = Utils.castView(view, R.id.settingButton, "field 'settingButton'", ImageView.class);
    viewSettingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeSettings, "field 'closeSettings' and method 'closeSettings'");
    target.closeSettings = Utils.castView(view, R.id.closeSettings, "field 'closeSettings'", Button.class);
    viewCloseSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveColour, "field 'saveColour' and method 'saveColour'");
    target.saveColour = Utils.castView(view, R.id.saveColour, "field 'saveColour'", Button.class);
    viewSaveColour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveStyle, "field 'saveStyle' and method 'saveStyle'");
    target.saveStyle = Utils.castView(view, R.id.saveStyle, "field 'saveStyle'", Button.class);
    viewSaveStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveStyle();
      }
    });
    // saveSettings, the dividers, both seek bars, themeList and nightclockSettings get no listener
    // here, so unbind only nulls their fields.
    target.saveSettings = Utils.findRequiredViewAsType(source, R.id.saveSettings, "field 'saveSettings'", Button.class);
    // Dividers stay typed as plain View, so no cast is needed.
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
    // Both seek bars are bound for the fragment to read or configure; no change listener is
    // attached in this class.
    target.colourStrength = Utils.findRequiredViewAsType(source, R.id.colourStrength, "field 'colourStrength'", AppCompatSeekBar.class);
    target.unlitSegmentIntensity = Utils.findRequiredViewAsType(source, R.id.unlitSegmentIntensity, "field 'unlitSegmentIntensity'", AppCompatSeekBar.class);
    // colour16 is the only colour swatch also stored in a fragment field, as a plain View; colour1
    // to colour15 below are click targets only.
    view = Utils.findRequiredView(source, R.id.colour16, "field 'colour16' and method 'applyColour16'");
    target.colour16 = view;
    viewColour16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour16();
      }
    });
    // The switch reacts through a click listener, so its handler runs on taps; a setChecked call
    // from code produces no click and does not reach startNightModeSwitchChanged.
    view = Utils.findRequiredView(source, R.id.startNightModeSwitch, "field 'startNightModeSwitch' and method 'startNightModeSwitchChanged'");
    target.startNightModeSwitch = Utils.castView(view, R.id.startNightModeSwitch, "field 'startNightModeSwitch'", SwitchCompat.class);
    viewStartNightModeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view p0 to SwitchCompat before passing it on; the names and
        // indices in the call only feed its error message if that cast fails.
        target.startNightModeSwitchChanged(Utils.<SwitchCompat>castParam(p0, "doClick", 0, "startNightModeSwitchChanged", 0, SwitchCompat.class));
      }
    });
    // Bound the same way as the night-mode switch: tapping calls autoStartSwitchChanged with the
    // switch itself.
    view = Utils.findRequiredView(source, R.id.autoStartSwitch, "field 'autoStartSwitch' and method 'autoStartSwitchChanged'");
    target.autoStartSwitch = Utils.castView(view, R.id.autoStartSwitch, "field 'autoStartSwitch'", SwitchCompat.class);
    viewAutoStartSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoStartSwitchChanged(Utils.<SwitchCompat>castParam(p0, "doClick", 0, "autoStartSwitchChanged", 0, SwitchCompat.class));
      }
    });
    // themeList is bound for the fragment's use; any item-selection listener is set up elsewhere.
    target.themeList = Utils.findRequiredViewAsType(source, R.id.themeList, "field 'themeList'", AppCompatSpinner.class);
    target.nightclockSettings = Utils.findRequiredViewAsType(source, R.id.nightclocksettings, "field 'nightclockSettings'", ImageView.class);
    // The description names only the method because no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.colour1, "method 'applyColour1'");
    viewColour1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour1();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour2, "method 'applyColour2'");
    viewColour2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour2();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour3, "method 'applyColour3'");
    viewColour3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour3();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour4, "method 'applyColour4'");
    viewColour4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour4();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour5, "method 'applyColour5'");
    viewColour5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour5();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour6, "method 'applyColour6'");
    viewColour6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour6();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour7, "method 'applyColour7'");
    viewColour7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour7();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour8, "method 'applyColour8'");
    viewColour8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour8();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour9, "method 'applyColour9'");
    viewColour9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour9();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour10, "method 'applyColour10'");
    viewColour10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour10();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour11, "method 'applyColour11'");
    viewColour11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour11();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour12, "method 'applyColour12'");
    viewColour12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour12();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour13, "method 'applyColour13'");
    viewColour13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour13();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour14, "method 'applyColour14'");
    viewColour14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour14();
      }
    });
    // Last of the fifteen identical swatch bindings, each tying colourN to applyColourN.
    view = Utils.findRequiredView(source, R.id.colour15, "method 'applyColour15'");
    viewColour15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyColour15();
      }
    });
  }

  /**
   * Reads target, then clears it before anything else, so a second call hits the null check and
   * throws IllegalStateException instead of touching already detached state.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the fragment's references to the view hierarchy, so the views
    // can be collected while the fragment object lives on.
    target.cardviewHolder = null;
    target.styleHolder = null;
    target.settingHolder = null;
    target.colourHolder = null;
    target.settingsHolder = null;
    target.colorButton = null;
    target.styleButton = null;
    target.settingButton = null;
    target.closeSettings = null;
    target.saveColour = null;
    target.saveStyle = null;
    target.saveSettings = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.colourStrength = null;
    target.unlitSegmentIntensity = null;
    target.colour16 = null;
    target.startNightModeSwitch = null;
    target.autoStartSwitch = null;
    target.themeList = null;
    target.nightclockSettings = null;

    // Each listener captures target, so it is removed from its view before the reference is
    // dropped. If the constructor had thrown, some of these fields would be null, but then no
    // binding object exists to call unbind on.
    viewColorButton.setOnClickListener(null);
    viewColorButton = null;
    viewStyleButton.setOnClickListener(null);
    viewStyleButton = null;
    viewSettingButton.setOnClickListener(null);
    viewSettingButton = null;
    viewCloseSettings.setOnClickListener(null);
    viewCloseSettings = null;
    viewSaveColour.setOnClickListener(null);
    viewSaveColour = null;
    viewSaveStyle.setOnClickListener(null);
    viewSaveStyle = null;
    // colour16's field on the fragment was already nulled above; here only its listener and the
    // kept reference go.
    viewColour16.setOnClickListener(null);
    viewColour16 = null;
    // The two switches are detached like buttons, since they were bound with click listeners
    // rather than checked-change listeners.
    viewStartNightModeSwitch.setOnClickListener(null);
    viewStartNightModeSwitch = null;
    viewAutoStartSwitch.setOnClickListener(null);
    viewAutoStartSwitch = null;
    // The fifteen swatches follow with the same detach-then-drop order; the fragment has no fields
    // for them, so nothing above cleared them.
    viewColour1.setOnClickListener(null);
    viewColour1 = null;
    viewColour2.setOnClickListener(null);
    viewColour2 = null;
    viewColour3.setOnClickListener(null);
    viewColour3 = null;
    viewColour4.setOnClickListener(null);
    viewColour4 = null;
    viewColour5.setOnClickListener(null);
    viewColour5 = null;
    viewColour6.setOnClickListener(null);
    viewColour6 = null;
    viewColour7.setOnClickListener(null);
    viewColour7 = null;
    viewColour8.setOnClickListener(null);
    viewColour8 = null;
    viewColour9.setOnClickListener(null);
    viewColour9 = null;
    viewColour10.setOnClickListener(null);
    viewColour10 = null;
    viewColour11.setOnClickListener(null);
    viewColour11 = null;
    viewColour12.setOnClickListener(null);
    viewColour12 = null;
    viewColour13.setOnClickListener(null);
    viewColour13 = null;
    viewColour14.setOnClickListener(null);
    viewColour14 = null;
    // After this the binding holds no views and no target, and the fragment's handlers can no
    // longer be reached from these views.
    viewColour15.setOnClickListener(null);
    viewColour15 = null;
  }
}
