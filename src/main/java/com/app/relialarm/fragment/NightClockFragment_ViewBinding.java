/*
 * Finds every widget of the night-clock screen inside a root view, stores each one into a field of
 * the fragment, and sends clicks on 33 of them to the fragment's handler methods. The constructor
 * does all lookups in one pass and stops with an exception as soon as an id is missing or a view
 * has the wrong type. Each view that gets a listener is also kept in this object's own View field,
 * because unbind clears the fragment's fields first and still needs those views to detach their
 * listeners. An instance is single-use: target is set once, and unbinding it a second time throws.
 */
package com.app.relialarm.fragment;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.view.AlarmView;
import com.app.relialarm.view.ClockView;

/**
 * Implements Butter Knife's Unbinder, so whoever holds the returned object can release all views
 * and listeners below with one unbind call.
 */
public class NightClockFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null value is the only marker that bindings
     * were cleared, and unbind checks it before doing anything else.
     */
    private NightClockFragment target;

    /**
     * This field and the 32 below it hold the same View objects whose click listeners the
     * constructor sets. They are typed as plain View because unbind only calls
     * setOnClickListener(null) on them.
     */
    private View tapSpaceView;

    private View saveStyleView;

    private View closeSettingsView;

    private View settingsButtonView;

    private View alarmsButtonView;

    private View saveColourView;

    private View saveSettingsView;

    private View cleanThemeView;

    private View retroThemeView;

    private View colour1View;

    private View colour2View;

    private View colour3View;

    private View colour4View;

    private View colour5View;

    private View colour6View;

    private View colour7View;

    private View colour8View;

    private View colour9View;

    private View colour10View;

    private View colour11View;

    private View colour12View;

    private View colour13View;

    private View colour14View;

    private View colour15View;

    private View colour16View;

    private View colorButtonView;

    private View styleButtonView;

    private View settingButtonView;

    private View nightLightButtonView;

    private View talkingClockSwitchView;

    private View doNotDisturbSwitchView;

    private View antiburnSwitchView;

    private View autoStartSwitchView;

    /**
     * The subtree of source must contain every id used below. Lookups run in the order written, so
     * if one throws, the fragment keeps the fields assigned before it and those earlier views keep
     * their listeners.
     */
    public NightClockFragment_ViewBinding(final NightClockFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent, and the description
        // string is what that error names. Keep it in step with the field name. The nightLight
        // field keeps the untyped View.
        target.nightLight = Utils.findRequiredView(source, R.id.nightLight, "field 'nightLight'");
        // Finding and casting in one call means a layout view of this id that isn't a ClockView
        // fails here at bind time rather than at first use.
        target.clockView = Utils.findRequiredViewAsType(source, R.id.clockView, "field 'clockView'", ClockView.class);
        target.alarmView = Utils.findRequiredViewAsType(source, R.id.alarmView, "field 'alarmView'", AlarmView.class);
        // The description names both a field and a method because this view is stored in the
        // fragment and also gets a click listener.
        view = Utils.findRequiredView(source, R.id.tapSpace, "field 'tapSpace' and method 'tapSpaceClicked'");
        target.tapSpace = view;
        tapSpaceView = view;
        // Butter Knife's DebouncingOnClickListener instances share one enabled flag. A click turns
        // it off until a runnable posted to the main thread turns it back on, so a double tap, or
        // taps on two of these views within one frame, reach only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The handler takes no parameter, so the clicked view is not passed on.
                target.tapSpaceClicked();
            }
        });
        target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
        target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
        target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
        target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
        target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottomSheet, "field 'bottomSheet'", RelativeLayout.class);
        target.styleHolder = Utils.findRequiredViewAsType(source, R.id.styleHolder, "field 'styleHolder'", LinearLayout.class);
        target.settingHolder = Utils.findRequiredViewAsType(source, R.id.settingHolder, "field 'settingHolder'", LinearLayout.class);
        target.colourHolder = Utils.findRequiredViewAsType(source, R.id.colourHolder, "field 'colourHolder'", LinearLayout.class);
        target.settingsHolder = Utils.findRequiredViewAsType(source, R.id.settingsHolder, "field 'settingsHolder'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.saveStyle, "field 'saveStyle' and method 'saveStyle'");
        // Finding and casting are split here so the untyped view stays in the local variable for
        // the listener, while the fragment gets the Button-typed reference. castView throws if the
        // view is not a Button.
        target.saveStyle = Utils.castView(view, R.id.saveStyle, "field 'saveStyle'", Button.class);
        saveStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.saveStyle();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeSettings, "field 'closeSettings' and method 'closeSettings'");
        target.closeSettings = Utils.castView(view, R.id.closeSettings, "field 'closeSettings'", Button.class);
        closeSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.closeSettings();
            }
        });
        // The id settingsbutton binds settingsButton and calls showSettings. It is separate from
        // the id settingButton further down, which calls showSetting. The holders settingsHolder
        // and settingHolder are likewise two distinct views, so keep these pairs apart when
        // editing.
        view = Utils.findRequiredView(source, R.id.settingsbutton, "field 'settingsButton' and method 'showSettings'");
        target.settingsButton = Utils.castView(view, R.id.settingsbutton, "field 'settingsButton'", ImageView.class);
        settingsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarmsbutton, "field 'alarmsbutton' and method 'openAlarmsScreen'");
        target.alarmsbutton = Utils.castView(view, R.id.alarmsbutton, "field 'alarmsbutton'", ImageView.class);
        alarmsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openAlarmsScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveColour, "field 'saveColour' and method 'saveColour'");
        target.saveColour = Utils.castView(view, R.id.saveColour, "field 'saveColour'", Button.class);
        saveColourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.saveColour();
            }
        });
        // customColour is bound without a listener, so any reaction to clicking it has to be
        // attached by the fragment itself.
        target.customColour = Utils.findRequiredViewAsType(source, R.id.customColour, "field 'customColour'", Button.class);
        view = Utils.findRequiredView(source, R.id.saveSettings, "field 'saveSettings' and method 'saveSettings'");
        target.saveSettings = Utils.castView(view, R.id.saveSettings, "field 'saveSettings'", Button.class);
        saveSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.saveSettings();
            }
        });
        // The layout ids theme0 and theme1 map to the clean and retro theme buttons. Renaming a
        // field here also means changing the description string that error messages print.
        view = Utils.findRequiredView(source, R.id.theme0, "field 'cleanThemeButton' and method 'applyCleanTheme'");
        target.cleanThemeButton = Utils.castView(view, R.id.theme0, "field 'cleanThemeButton'", ImageView.class);
        cleanThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyCleanTheme();
            }
        });
        view = Utils.findRequiredView(source, R.id.theme1, "field 'retroThemeButton' and method 'applyRetroTheme'");
        target.retroThemeButton = Utils.castView(view, R.id.theme1, "field 'retroThemeButton'", ImageView.class);
        retroThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyRetroTheme();
            }
        });
        // Swatches colour1 to colour16 follow one pattern: each is stored uncast as a plain View,
        // so the layout may use any widget type, and each calls its own numbered handler. Adding a
        // swatch needs a field, a block like this, a handler on the fragment, and two matching
        // lines in unbind.
        view = Utils.findRequiredView(source, R.id.colour1, "field 'colour1' and method 'applyColour1'");
        target.colour1 = view;
        colour1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour1();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour2, "field 'colour2' and method 'applyColour2'");
        target.colour2 = view;
        colour2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour2();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour3, "field 'colour3' and method 'applyColour3'");
        target.colour3 = view;
        colour3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour3();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour4, "field 'colour4' and method 'applyColour4'");
        target.colour4 = view;
        colour4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour4();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour5, "field 'colour5' and method 'applyColour5'");
        target.colour5 = view;
        colour5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour5();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour6, "field 'colour6' and method 'applyColour6'");
        target.colour6 = view;
        colour6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour6();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour7, "field 'colour7' and method 'applyColour7'");
        target.colour7 = view;
        colour7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour7();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour8, "field 'colour8' and method 'applyColour8'");
        target.colour8 = view;
        colour8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour8();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour9, "field 'colour9' and method 'applyColour9'");
        target.colour9 = view;
        colour9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour9();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour10, "field 'colour10' and method 'applyColour10'");
        target.colour10 = view;
        colour10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour10();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour11, "field 'colour11' and method 'applyColour11'");
        target.colour11 = view;
        colour11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour11();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour12, "field 'colour12' and method 'applyColour12'");
        target.colour12 = view;
        colour12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour12();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour13, "field 'colour13' and method 'applyColour13'");
        target.colour13 = view;
        colour13View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour13();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour14, "field 'colour14' and method 'applyColour14'");
        target.colour14 = view;
        colour14View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour14();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour15, "field 'colour15' and method 'applyColour15'");
        target.colour15 = view;
        colour15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour15();
            }
        });
        view = Utils.findRequiredView(source, R.id.colour16, "field 'colour16' and method 'applyColour16'");
        target.colour16 = view;
        colour16View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyColour16();
            }
        });
        view = Utils.findRequiredView(source, R.id.colorButton, "field 'colorButton' and method 'showColour'");
        target.colorButton = Utils.castView(view, R.id.colorButton, "field 'colorButton'", ImageView.class);
        colorButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showColour();
            }
        });
        view = Utils.findRequiredView(source, R.id.styleButton, "field 'styleButton' and method 'showStyle'");
        target.styleButton = Utils.castView(view, R.id.styleButton, "field 'styleButton'", ImageView.class);
        styleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showStyle();
            }
        });
        view = Utils.findRequiredView(source, R.id.settingButton, "field 'settingButton' and method 'showSetting'");
        target.settingButton = Utils.castView(view, R.id.settingButton, "field 'settingButton'", ImageView.class);
        settingButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.nightlightbutton, "field 'nightlightbutton' and method 'toggleNightLight'");
        target.nightlightbutton = Utils.castView(view, R.id.nightlightbutton, "field 'nightlightbutton'", ImageView.class);
        nightLightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toggleNightLight();
            }
        });
        // The three seek bars, the unlit-segment title and the unlit-segment seek bar get no
        // listener here. Any change handling for the sliders must be set up elsewhere.
        target.brightness = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'brightness'", AppCompatSeekBar.class);
        target.clockBrightness = Utils.findRequiredViewAsType(source, R.id.clockBrightness, "field 'clockBrightness'", AppCompatSeekBar.class);
        target.clockSize = Utils.findRequiredViewAsType(source, R.id.clockSize, "field 'clockSize'", AppCompatSeekBar.class);
        target.unlitSegmentTitle = Utils.findRequiredViewAsType(source, R.id.unlitSegmentTitle, "field 'unlitSegmentTitle'", TextView.class);
        target.unlitSegmentIntensity = Utils.findRequiredViewAsType(source, R.id.unlitSegmentIntensity, "field 'unlitSegmentIntensity'", AppCompatSeekBar.class);
        // The four switches use click listeners, not checked-change listeners.
        // CompoundButton.performClick toggles the state before it calls the listener, so isChecked
        // in the handler already shows the new value. Calling setChecked from code does not reach
        // these handlers.
        view = Utils.findRequiredView(source, R.id.talkingClockSwitch, "field 'talkingClockSwitch' and method 'setTalkingClockEnabled'");
        target.talkingClockSwitch = Utils.castView(view, R.id.talkingClockSwitch, "field 'talkingClockSwitch'", SwitchCompat.class);
        talkingClockSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // castParam casts the clicked view to SwitchCompat for the handler's argument. The
                // strings name the listener method and the handler with their argument positions,
                // for the error message if the cast fails. The clicked view is the same view
                // already cast at the line above, so the cast matches.
                target.setTalkingClockEnabled(Utils.<SwitchCompat>castParam(clicked, "doClick", 0, "setTalkingClockEnabled", 0, SwitchCompat.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.donotDisturbSwitch, "field 'donotDisturbSwitch' and method 'setDoNotDisturbEnabled'");
        target.donotDisturbSwitch = Utils.castView(view, R.id.donotDisturbSwitch, "field 'donotDisturbSwitch'", SwitchCompat.class);
        doNotDisturbSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setDoNotDisturbEnabled(Utils.<SwitchCompat>castParam(clicked, "doClick", 0, "setDoNotDisturbEnabled", 0, SwitchCompat.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.antiburnSwitch, "field 'antiburnSwitch' and method 'antiBurnSwitchEnabled'");
        target.antiburnSwitch = Utils.castView(view, R.id.antiburnSwitch, "field 'antiburnSwitch'", SwitchCompat.class);
        antiburnSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.antiBurnSwitchEnabled(Utils.<SwitchCompat>castParam(clicked, "doClick", 0, "antiBurnSwitchEnabled", 0, SwitchCompat.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.autoStartSwitch, "field 'autoStartSwitch' and method 'autoStartSwitchEnabled'");
        target.autoStartSwitch = Utils.castView(view, R.id.autoStartSwitch, "field 'autoStartSwitch'", SwitchCompat.class);
        autoStartSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.autoStartSwitchEnabled(Utils.<SwitchCompat>castParam(clicked, "doClick", 0, "autoStartSwitchEnabled", 0, SwitchCompat.class));
            }
        });
    }

    /**
     * Releases everything the constructor set up, in three steps: mark this binding cleared, null
     * the fragment's fields, then detach listeners.
     */
    @Override
    public void unbind() {
        // A local copy is needed because the field is cleared right away but the fragment's fields
        // still have to be nulled through it.
        NightClockFragment target = this.target;
        // A second unbind fails here, before any other step runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before the rest means the binding counts as cleared even if a later
        // line throws.
        this.target = null;

        // Nulling all 51 fragment fields drops the fragment's references into the view tree, so
        // those views can be collected while the fragment object lives on. Fragment code that
        // reads these fields after unbind will see null.
        target.nightLight = null;
        target.clockView = null;
        target.alarmView = null;
        target.tapSpace = null;
        target.divider1 = null;
        target.divider2 = null;
        target.divider3 = null;
        target.divider4 = null;
        target.bottomSheet = null;
        target.styleHolder = null;
        target.settingHolder = null;
        target.colourHolder = null;
        target.settingsHolder = null;
        target.saveStyle = null;
        target.closeSettings = null;
        target.settingsButton = null;
        target.alarmsbutton = null;
        target.saveColour = null;
        target.customColour = null;
        target.saveSettings = null;
        target.cleanThemeButton = null;
        target.retroThemeButton = null;
        target.colour1 = null;
        target.colour2 = null;
        target.colour3 = null;
        target.colour4 = null;
        target.colour5 = null;
        target.colour6 = null;
        target.colour7 = null;
        target.colour8 = null;
        target.colour9 = null;
        target.colour10 = null;
        target.colour11 = null;
        target.colour12 = null;
        target.colour13 = null;
        target.colour14 = null;
        target.colour15 = null;
        target.colour16 = null;
        target.colorButton = null;
        target.styleButton = null;
        target.settingButton = null;
        target.nightlightbutton = null;
        target.brightness = null;
        target.clockBrightness = null;
        target.clockSize = null;
        target.unlitSegmentTitle = null;
        target.unlitSegmentIntensity = null;
        target.talkingClockSwitch = null;
        target.donotDisturbSwitch = null;
        target.antiburnSwitch = null;
        target.autoStartSwitch = null;

        // Each anonymous listener captured the fragment as target, so removing it from the view
        // breaks the view-to-fragment link. The private View fields are used because the
        // fragment's fields were already nulled above.
        tapSpaceView.setOnClickListener(null);
        tapSpaceView = null;
        saveStyleView.setOnClickListener(null);
        saveStyleView = null;
        closeSettingsView.setOnClickListener(null);
        closeSettingsView = null;
        settingsButtonView.setOnClickListener(null);
        settingsButtonView = null;
        alarmsButtonView.setOnClickListener(null);
        alarmsButtonView = null;
        saveColourView.setOnClickListener(null);
        saveColourView = null;
        saveSettingsView.setOnClickListener(null);
        saveSettingsView = null;
        cleanThemeView.setOnClickListener(null);
        cleanThemeView = null;
        retroThemeView.setOnClickListener(null);
        retroThemeView = null;
        colour1View.setOnClickListener(null);
        colour1View = null;
        colour2View.setOnClickListener(null);
        colour2View = null;
        colour3View.setOnClickListener(null);
        colour3View = null;
        colour4View.setOnClickListener(null);
        colour4View = null;
        colour5View.setOnClickListener(null);
        colour5View = null;
        colour6View.setOnClickListener(null);
        colour6View = null;
        colour7View.setOnClickListener(null);
        colour7View = null;
        colour8View.setOnClickListener(null);
        colour8View = null;
        colour9View.setOnClickListener(null);
        colour9View = null;
        colour10View.setOnClickListener(null);
        colour10View = null;
        colour11View.setOnClickListener(null);
        colour11View = null;
        colour12View.setOnClickListener(null);
        colour12View = null;
        colour13View.setOnClickListener(null);
        colour13View = null;
        colour14View.setOnClickListener(null);
        colour14View = null;
        colour15View.setOnClickListener(null);
        colour15View = null;
        colour16View.setOnClickListener(null);
        colour16View = null;
        colorButtonView.setOnClickListener(null);
        colorButtonView = null;
        styleButtonView.setOnClickListener(null);
        styleButtonView = null;
        settingButtonView.setOnClickListener(null);
        settingButtonView = null;
        nightLightButtonView.setOnClickListener(null);
        nightLightButtonView = null;
        talkingClockSwitchView.setOnClickListener(null);
        talkingClockSwitchView = null;
        doNotDisturbSwitchView.setOnClickListener(null);
        doNotDisturbSwitchView = null;
        antiburnSwitchView.setOnClickListener(null);
        antiburnSwitchView = null;
        // After the last pair this object holds no references. It cannot bind again, so a new view
        // needs a new binding object.
        autoStartSwitchView.setOnClickListener(null);
        autoStartSwitchView = null;
    }
}
