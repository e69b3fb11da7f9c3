package com.app.relialarm.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.preference.PreferenceHelper;

/**
 * <p>A bunch of static helper functions to facilitate colour changes.</p>
 */

public class ColourUtils {

    /**
     * <p>Dim the given colour by a certain amount.
     * Requested amount is expressed as a float.
     * 1.0 effectively means no change.
     * Passing 0.0 will result in black.</p>
     */
    public static int dimColour(int colour, float dimAmount) {
        // Alpha is kept unchanged and only the colour channels are scaled. Amounts above 1.0
        // brighten until each channel caps at 255, e.g. red 200 × 0.5 = 100 and 200 × 1.5 = 255.
        int alphaValue = Color.alpha(colour);

        int redValue = Color.red(colour);
        redValue = Math.round(redValue * dimAmount);
        redValue = Math.min(redValue, 255);

        int greenValue = Color.green(colour);
        greenValue = Math.round(greenValue * dimAmount);
        greenValue = Math.min(greenValue, 255);

        int blueValue = Color.blue(colour);
        blueValue = Math.round(blueValue * dimAmount);
        blueValue = Math.min(blueValue, 255);

        return Color.argb(alphaValue, redValue, greenValue, blueValue);
    }

    /**
     * Gets the default colour for the application.
     * @return An integer representing the colour resource id.
     */
    public static int defaultColour() {
        return R.color.default_colour;
    }

    public static int dayColour(PreferenceHelper preferenceHelper, Context context) {
        // The preference holds a colour resource id, not a colour value. color16 maps back to the
        // default colour.
        int chosenInt = preferenceHelper.getInt("daycolour", ColourUtils.defaultColour());
        if(chosenInt == R.color.color16) {
            // Strength is stored as a percentage, so 50 gives a factor of 0.5 and 100 leaves the
            // colour as is.
            return dimColour(ContextCompat.getColor(context, ColourUtils.defaultColour()), preferenceHelper.getInt("daycolourstrength", 100) / 100f);
        } else {
            return dimColour(ContextCompat.getColor(context, preferenceHelper.getInt("daycolour", ColourUtils.defaultColour())), preferenceHelper.getInt("daycolourstrength", 100) / 100f);
        }
    }

    /**
     * Background of the alert dialogs: the day colour dimmed as the alarm screens' container.
     */
    public static int getBackgroundColour(PreferenceHelper preferenceHelper, Context context) {
        return dimColour(dayColour(preferenceHelper, context), 0.6f);
    }

    public static int displayColour(PreferenceHelper preferenceHelper, Context context) {
        int chosenInt = preferenceHelper.getInt("displaycolour", ColourUtils.defaultColour());
        // Same rule as dayColour, using the display keys, with clock brightness as the percentage.
        if(chosenInt == R.color.color16) {
            return dimColour(ContextCompat.getColor(context, ColourUtils.defaultColour()), preferenceHelper.getInt("clockbrightness", 100) / 100f);
        } else {
            return dimColour(ContextCompat.getColor(context, preferenceHelper.getInt("displaycolour", ColourUtils.defaultColour())), preferenceHelper.getInt("clockbrightness", 100) / 100f);
        }
    }
}
