package com.app.relialarm.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

abstract public class ResourceLookup {

    /**
     * Returns ContextCompat's permission check for the given permission name: PERMISSION_GRANTED
     * or PERMISSION_DENIED.
     */
    public static int lookupResource(Context context, String string) {
        return ContextCompat.checkSelfPermission(context, string);
    }
}
