package com.app.relialarm.preference;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

public class LongEditTextPreference extends EditTextPreference {
    
    public LongEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The value is stored as a long, so the default string is parsed first. A null or non-numeric
     * default falls back to 5, which is shown when nothing is stored yet.
     */
    @Override
    protected String getPersistedString(String s) {
        long val;
        try {
            val = Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            val = 5;
        }
        return Long.toString(getPersistedLong(val));
    }
    
    /**
     * Stores the entered text as a long value.
     *
     * @param text The user's input from the EditText
     * @return whether the value was persisted; false if the text is not a valid number
     */
    @Override
    protected boolean persistString(String text) {
        // Null, non-numeric or out-of-range text stores nothing and returns false.
        try {
            long value = Long.parseLong(text);
            return persistLong(value);
        } catch (NumberFormatException ignored) { }
        return false;
    }
}
