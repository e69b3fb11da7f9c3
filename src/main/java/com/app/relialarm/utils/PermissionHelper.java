/*
 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission in the
 * given context.
 */
package com.app.relialarm.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

abstract public class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
