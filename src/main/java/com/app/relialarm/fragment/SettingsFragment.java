/*
 * Edits the day-mode clock look through PreferenceHelper and pushes each change straight to
 * MainActivity, so the clock updates live. Four holder layouts are swapped to show one panel at a
 * time, and resetPanels returns to settingsHolder. Colour swatches, the brightness and
 * unlit-segment sliders, the font spinner and two switches each write their own key as soon as
 * they change. Closing marks day setup done and, unless the user opted out, offers to copy the day
 * values into the display and 7_ keys before going to the alarm list. The host must be a
 * MainActivity, and bound views are valid only between onCreateView and onDestroyView.
 */
package com.app.relialarm.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AdConfig;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.Preferences;
import com.app.relialarm.adapter.ThemeAdapter;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;

import java.util.Arrays;

public class SettingsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private PreferenceHelper prefs;
    /**
     * Last swatch picked, held as a colour resource id rather than a colour value.
     */
    private int selectedColourRes;
    private int selectedStyle;
    /**
     * Day colour with alpha 210, recomputed by applyThemeColour and used for the card background
     * and the font adapter.
     */
    int themeColour;
    private View rootView;
    /**
     * Font file names from a string array; a spinner position indexes into it, and the "font" key
     * stores the chosen name.
     */
    private String[] fontValues;
    private ThemeAdapter fontAdapter;

    private Unbinder unbinder;

    @BindView(R.id.nightclockSettings)
    ImageView nightclockSettings;
    @BindView(R.id.settingButton)
    ImageView settingButton;
    @BindView(R.id.styleButton)
    ImageView styleButton;
    @BindView(R.id.colorButton)
    ImageView colorButton;
    @BindView(R.id.settingHolder)
    LinearLayout settingHolder;
    @BindView(R.id.settingsHolder)
    LinearLayout settingsHolder;
    @BindView(R.id.styleHolder)
    LinearLayout styleHolder;
    @BindView(R.id.colourHolder)
    LinearLayout colourHolder;
    @BindView(R.id.closeSettings)
    Button closeSettings;
    @BindView(R.id.colour16)
    View colour16;
    @BindView(R.id.colourStrength)
    AppCompatSeekBar colourStrength;
    @BindView(R.id.unlitSegmentIntensity)
    AppCompatSeekBar unlitSegmentIntensity;
    @BindView(R.id.startNightModeSwitch)
    SwitchCompat startNightModeSwitch;
    @BindView(R.id.autoStartSwitch)
    SwitchCompat autoStartSwitch;
    @BindView(R.id.cardviewHolder)
    CardView cardviewHolder;
    @BindView(R.id.themeList)
    AppCompatSpinner themeList;

    @BindView(R.id.saveColour)
    Button saveColour;
    @BindView(R.id.saveStyle)
    Button saveStyle;
    @BindView(R.id.saveSettings)
    Button saveSettings;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.divider4)
    View divider4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Must be loaded before applyThemeColour, which builds the font adapter from it.
        fontValues = getResources().getStringArray(R.array.prefTimeFontValues);


        nightclockSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Preferences.class);
                startActivity(intent);
            }
        });

        // Besides tinting, this already sets an adapter and selection; the next lines replace that
        // adapter with one built from the same arguments and attach the listener.
        applyThemeColour();

        fontAdapter = new ThemeAdapter(getActivity(), fontValues, themeColour);
        themeList.setAdapter(fontAdapter);
        themeList.setSelection(savedFontPosition());
        themeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The file name, not the position, is stored, so the saved choice is matched by
                // name in savedFontPosition.
                prefs.putString("font", fontValues[position]);
                refreshMain();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        setHolderVisibility(AdConfig.holdersVisible ? View.VISIBLE : View.GONE);
        // An invisible view takes no touches, so the sixteenth swatch's handler can't be reached
        // by tapping it while it stays hidden.
        colour16.setVisibility(View.INVISIBLE);

        // The defaults of 100 and 30 match those in copySettingsToDisplay, so a value never
        // changed here copies the same number the slider shows.
        colourStrength.setProgress(prefs.getInt("daycolourstrength", 100));
        colourStrength.setOnSeekBarChangeListener(this);
        unlitSegmentIntensity.setProgress(prefs.getInt("7_dayUnlitSegmentIntensity", 30));
        unlitSegmentIntensity.setOnSeekBarChangeListener(this);
        // Tints only the brightness slider's track white; the unlit slider keeps its own drawable.
        colourStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        startNightModeSwitch.setChecked(prefs.getBoolean2("startup_mode", false));
        // No style is picked in this panel, so saving the style keeps the stored one.
        selectedStyle = prefs.getInt("theme", 0);
        autoStartSwitch.setChecked(prefs.getBoolean2("7_autoStart", false));


        return rootView;
    }

    private void setHolderVisibility(int visibility) {
    }

    /**
     * Casts the host to MainActivity; any other host throws ClassCastException.
     */
    private void refreshMain() {
        ((MainActivity) getActivity()).refreshClock();
    }

    private void applyThemeColour() {
        // Theme colour is the day colour with its alpha set to 210
        themeColour = ColorUtils.setAlphaComponent(ColourUtils.dayColour(prefs, getActivity()), 210);

        // The adapter is rebuilt so its items use the new colour, and the stored font is selected
        // again on it.
        fontAdapter = new ThemeAdapter(getActivity(), fontValues, themeColour);
        themeList.setAdapter(fontAdapter);
        themeList.setSelection(savedFontPosition());

        cardviewHolder.setCardBackgroundColor(themeColour);
        ((MainActivity) getActivity()).applyColorTheme();

    }

    private int savedFontPosition() {
        // Gives -1 when the stored name is not in fontValues; "four.ttf" is used when nothing is
        // stored.
        return Arrays.asList(fontValues).indexOf(prefs.getString("font", "four.ttf"));
    }

    /**
     * Shows settingsHolder and hides the other three; both save buttons call it to return there.
     */
    public void resetPanels() {
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.VISIBLE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.GONE);
    }

    @OnClick(R.id.colorButton)
    public void showColour() {
        showColourPanel();
    }

    private void showColourPanel() {
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.styleButton)
    public void showStyle() {
        showStylePanel();
    }

    private void showStylePanel(){
        settingHolder.setVisibility(View.GONE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.VISIBLE);
        colourHolder.setVisibility(View.GONE);
    }

    @OnClick(R.id.settingButton)
    public void showSetting() {

        settingHolder.setVisibility(View.VISIBLE);
        settingsHolder.setVisibility(View.GONE);
        styleHolder.setVisibility(View.GONE);
        colourHolder.setVisibility(View.GONE);
    }

    @OnClick(R.id.colour1)
    public void applyColour1(){
        // Stores the resource id, not the resolved colour, under "daycolour";
        // copySettingsToDisplay resolves it later with getColor. Each swatch handler below follows
        // the same three steps with its own colour.
        selectedColourRes = R.color.color1;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour2)
    public void applyColour2(){
        selectedColourRes = R.color.color2;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour3)
    public void applyColour3(){
        selectedColourRes = R.color.color3;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour4)
    public void applyColour4(){
        selectedColourRes = R.color.color4;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour5)
    public void applyColour5(){
        selectedColourRes = R.color.color5;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour6)
    public void applyColour6(){
        selectedColourRes = R.color.color6;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour7)
    public void applyColour7(){
        selectedColourRes = R.color.color7;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour8)
    public void applyColour8(){
        selectedColourRes = R.color.color8;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour9)
    public void applyColour9(){
        selectedColourRes = R.color.color9;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour10)
    public void applyColour10(){
        selectedColourRes = R.color.color10;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour11)
    public void applyColour11(){
        selectedColourRes = R.color.color11;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour12)
    public void applyColour12(){
        selectedColourRes = R.color.color12;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour13)
    public void applyColour13(){
        selectedColourRes = R.color.color13;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour14)
    public void applyColour14(){
        selectedColourRes = R.color.color14;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour15)
    public void applyColour15(){
        selectedColourRes = R.color.color15;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }

    @OnClick(R.id.colour16)
    public void applyColour16(){
        // Reachable only if colour16 is made visible, since onCreateView hides it.
        selectedColourRes = R.color.color16;
        prefs.putInt("daycolour", selectedColourRes);
        applyThemeColour();
    }



    @OnClick(R.id.saveColour)
    public void saveColour() {
        // A swatch tap has already stored the colour, so saving only returns to the main panel.
        resetPanels();
    }

    @OnClick(R.id.saveStyle)
    public void saveStyle() {
        prefs.putInt("theme", selectedStyle);
        resetPanels();
    }



    private void applyUnlitIntensity(int i) {
        // Values above 3 are divided by 3 with integer division and then scaled to a fraction. A
        // progress of 30 becomes 10 and is sent as 0.1, 100 becomes 33 and 0.33, and 3 stays 3 and
        // is sent as 0.03.
        if (i > 3) i = i / 3;
        ((MainActivity) getActivity()).onSliderChanged(i / 100f);
    }

    @OnClick(R.id.closeSettings)
    public void closeSettings() {
        // Dismiss the settings fragment
        prefs.putBoolean("day_launch_mode_complete", true);
        // The checkbox stores the inverse of its state, so ticking "don't ask again" saves false
        // and later closes go straight to finishSetup. Yes copies the settings before finishing;
        // no only finishes; both dismiss first.
        if (prefs.getBoolean2("asktocopysettings", true)) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.copy_settings_question)
                    .checkBoxPromptRes(R.string.dont_ask_again, false, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            prefs.putBoolean("asktocopysettings", !b);
                        }
                    })
                    .content(R.string.copy_settings_desc)
                    .positiveText(android.R.string.yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            copySettingsToDisplay();
                            finishSetup();
                        }
                    })
                    .negativeText(android.R.string.no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finishSetup();
                        }
                    })
                    .show();
        } else {
            finishSetup();
        }
    }

    private void copySettingsToDisplay() {
        // displaycolour keeps the raw resource id, while the four 7_ colour keys below get the
        // ARGB value resolved by getColor, so the default from ColourUtils.defaultColour must be a
        // colour resource id. A strength of 60 sets clockbrightness, 7_dayDisplayBrightness and
        // 7_nightDisplayBrightness all to 60.
        prefs.putInt("displaycolour", prefs.getInt("daycolour", ColourUtils.defaultColour()));
        prefs.putInt("clockbrightness", prefs.getInt("daycolourstrength", 100));
        prefs.putInt("7_nightUnlitSegmentIntensity", prefs.getInt("7_dayUnlitSegmentIntensity", 30));

        prefs.putInt("7_timecolour", getResources().getColor(prefs.getInt("daycolour", ColourUtils.defaultColour())));
        prefs.putInt("7_secondarycolour", getResources().getColor(prefs.getInt("daycolour", ColourUtils.defaultColour())));
        prefs.putInt("7_datecolour", getResources().getColor(prefs.getInt("daycolour", ColourUtils.defaultColour())));

        prefs.putInt("7_baseColour", getResources().getColor(prefs.getInt("daycolour", ColourUtils.defaultColour())));

        prefs.putInt("7_dayDisplayBrightness", prefs.getInt("daycolourstrength", 100));
        prefs.putInt("7_nightDisplayBrightness", prefs.getInt("daycolourstrength", 100));

        prefs.putString("7_timefont", prefs.getString("font", "four.ttf"));
    }

    /**
     * Leaves the panel by asking MainActivity to show the alarm list.
     */
    private void finishSetup() {
        ((MainActivity) getActivity()).showAlarmList();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both sliders share this listener and are told apart by view id.
        switch (seekBar.getId()) {
            case R.id.colourStrength:
                // Brightness has a floor of 30: dragging to 12 snaps the bar to 30 and stores 30.
                // setProgress calls this method again with 30, which is in range and simply
                // repeats the store.
                if (progress < 30) {
                    seekBar.setProgress(30);
                    progress = 30;
                }
                prefs.putInt("daycolourstrength", progress);
                applyThemeColour();
                break;
            case R.id.unlitSegmentIntensity:
                // The raw progress is stored, while MainActivity gets the reduced value from
                // applyUnlitIntensity.
                prefs.putInt("7_dayUnlitSegmentIntensity", progress);
                applyUnlitIntensity(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @OnClick(R.id.startNightModeSwitch)
    public void startNightModeSwitchChanged(SwitchCompat switchCompat) {
        // A switch toggles before its click listener runs, so isChecked gives the new state.
        prefs.putBoolean("startup_mode", switchCompat.isChecked());
    }

    @OnClick(R.id.autoStartSwitch)
    public void autoStartSwitchChanged(SwitchCompat switchCompat) {
        prefs.putBoolean("7_autoStart", switchCompat.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields, so they must not be used once the view is
        // destroyed.
        unbinder.unbind();
    }
}
