package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {
    public static int a(Context context) {
        // Black (0xFF000000) on a dark primary text color, white otherwise, then reduced to 30%
        // alpha.
        return a_2.a(a_2.a(a_2.a(context, android.R.attr.textColorPrimary)) ? -16777216 : -1, 0.3F);
    }

    /**
     * Scales only the alpha. For example, 0xFF000000 at 0.3 gets alpha round(255 * 0.3) = 77.
     */
    public static int a(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int a(Context context, int attr) {
        return a_2.a(context, attr, 0);
    }

    public static int a(Context context, int attr, int defaultColor) {
        int[] attrs = new int[]{attr};
        // Every styled-attribute lookup here recycles its TypedArray in finally, even when it
        // returns early.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }

    public static ColorStateList a(Context context, int attr, ColorStateList defaultList) {
        int[] attrs = new int[]{attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        try {
            TypedValue value = array.peekValue(0);
            if (value == null) return defaultList;

            // A plain color int goes through g, so it gains a dimmed disabled state. References
            // are resolved as real state lists.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return g(context, value.data);
            }
            ColorStateList list = array.getColorStateList(0);
            return list == null ? defaultList : list;
        } finally {
            array.recycle();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static int b(Context context, int resId) {
        return android.support.v4.content.ContextCompat.getColor(context, resId);
    }

    public static String c(Context context, int attrString) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attrString, typedvalueattr, true);
        return (String) typedvalueattr.string;
    }

    /**
     * Must mirror the switch below: START 0, CENTER 1, END 2.
     */
    private static int a(GravityEnum gravity) {
        switch (gravity) {
            case CENTER:
                return 1;
            case END:
                return 2;
        }
        return 0;
    }

    public static GravityEnum a(Context context, int attr, GravityEnum defaultGravity) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            int val = a.getInt(0, a(defaultGravity));
            // Values outside 1 and 2 fall back to START.
            switch (val) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                case 0:
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable d(Context context, int attr) {
        return a_2.a(context, attr, (Drawable) null);
    }

    private static Drawable a(Context context, int attr, Drawable defaultDrawable) {
        int[] attrs = new int[]{attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        try {
            Drawable value = array.getDrawable(0);
            // The default is used only when no drawable was found and a default exists. d passes
            // null, so its result can be null.
            return value != null || defaultDrawable == null ? value : defaultDrawable;
        } finally {
            array.recycle();
        }
    }

    public static int e(Context context, int resId) {
        // Gives -1 when the attribute is not set.
        return a_2.b(context, resId, -1);
    }

    private static int b(Context context, int attr, int defaultDimension) {
        int[] attrs = new int[]{attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return array.getDimensionPixelSize(0, defaultDimension);
        } finally {
            array.recycle();
        }
    }

    public static boolean a(Context context, int attr, boolean defaultBoolean) {
        int[] attrs = new int[]{attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return array.getBoolean(0, defaultBoolean);
        } finally {
            array.recycle();
        }
    }

    public static boolean f(Context context, int attr) {
        return a_2.a(context, attr, false);
    }

    // True when the color is dark (luma below one half)
    public static boolean a(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Pure red: luma 0.299, darkness 0.701, so it counts as dark. White gives darkness 0.
        double rec709Luma = (red * 0.299 + green * 0.587 + blue * 0.114) / 255.0;
        double darkness = 1.0 - rec709Luma;
        return darkness >= 0.5;
    }

    public static void a(View view, Drawable drawable) {
        // setBackground is only available from API 16.
        if (Build.VERSION.SDK_INT < 16) {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void a(final DialogInterface d, final MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) d;
        if (dialog.getInputEditText() == null) return;

        // Posted so the focus and keyboard request run after work already queued on the view.
        dialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                dialog.getInputEditText().requestFocus();
                final InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void b(DialogInterface d, MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) d;
        if (dialog.getInputEditText() != null) {
            final InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            IBinder windowToken = null;
            // Prefers the focused view's token, then getView()'s. When neither exists, nothing is
            // hidden.
            if (dialog.getCurrentFocus() != null) windowToken = dialog.getCurrentFocus().getWindowToken();
            else if (dialog.getView() != null) windowToken = dialog.getView().getWindowToken();
            if (windowToken != null) imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static ColorStateList g(Context context, int color) {
        // A color of 0 falls back to the theme's primary text color.
        if (color == 0) color = a_2.a(context, android.R.attr.textColorPrimary);
        int[][] states = new int[2][];
        int[] colors = new int[2];
        // A negative attribute id means "not enabled". States are tried in order, so the disabled
        // entry (40% alpha) must come before the empty catch-all set.
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = a_2.a(color, 0.4f);
        states[1] = new int[]{};
        colors[1] = color;
        return new ColorStateList(states, colors);
    }

    public static <T> boolean a(final T element, final T[] elements) {
        // Compares with equals, not identity. A null or empty array gives false.
        if (elements == null || elements.length == 0) return false;
        for (final T item : elements) {
            if (item.equals(element)) return true;
        }
        return false;
    }
}
