/*
 * Binds the clock fragment's clock view and three text views from its layout to the fragment's
 * fields, and unbind clears them again. The constructor looks up each view by id in the root view
 * and casts it to its field's type. None of them has a click listener, so unbind only nulls the
 * fields, and a second call throws.
 */
package com.app.relialarm.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.view.ClockView;

public class ClockFragment_ViewBinding implements Unbinder {
    private ClockFragment target;

    public ClockFragment_ViewBinding(ClockFragment target, View source) {
        this.target = target;

        target.clockView = Utils.findRequiredViewAsType(source, R.id.clockView, "field 'clockView'", ClockView.class);
        target.batteryLevelTextView = Utils.findRequiredViewAsType(source, R.id.batteryLevelTextView, "field 'batteryLevelTextView'", TextView.class);
        target.nextAlarmTimeTextView = Utils.findRequiredViewAsType(source, R.id.nextAlarmTimeTextView, "field 'nextAlarmTimeTextView'", TextView.class);
        target.timeTillNextAlarmTextView = Utils.findRequiredViewAsType(source, R.id.timeTillNextAlarmTextView, "field 'timeTillNextAlarmTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ClockFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clockView = null;
        target.batteryLevelTextView = null;
        target.nextAlarmTimeTextView = null;
        target.timeTillNextAlarmTextView = null;
    }
}
