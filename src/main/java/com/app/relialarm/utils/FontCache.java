package com.app.relialarm.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.app.relialarm.ReliAlarmApplication;

import java.util.Hashtable;

public class FontCache {

    /**
     * Keyed by asset file name so each font is loaded from assets once. The synchronized block
     * makes the check and put one step.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface getTypeface(Context context, String typeface) {

        ReliAlarmApplication.logDebug("Utils/Typefaces. Getting " + typeface);

        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(typeface)) {

                // Create a new Typeface object from the asset file
                Typeface newTypeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", typeface));

                // push the freshly created Typeface object to our cache
                typefaceCache.put(typeface, newTypeface);
            }
            return typefaceCache.get(typeface);
        }
    }
}
