/*
 * Assigns ClockView's nine annotated fields from the views with matching ids in the given root and
 * sets them all back to null on unbind. ClockView checks txtTime for null to detect a cleared
 * binding, so unbind must keep clearing that field.
 */
package com.app.relialarm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class ClockView_ViewBinding implements Unbinder {
  private ClockView target;

  public ClockView_ViewBinding(ClockView target, View source) {
    this.target = target;

    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtTimeBg = Utils.findRequiredViewAsType(source, R.id.txtTimeBG, "field 'txtTimeBg'", TextView.class);
    target.txtSeconds = Utils.findRequiredViewAsType(source, R.id.txtSeconds, "field 'txtSeconds'", TextView.class);
    target.txtSecondsBG = Utils.findRequiredViewAsType(source, R.id.txtSecondsBG, "field 'txtSecondsBG'", TextView.class);
    target.txtAM = Utils.findRequiredViewAsType(source, R.id.txtAM, "field 'txtAM'", TextView.class);
    target.txtPM = Utils.findRequiredViewAsType(source, R.id.txtPM, "field 'txtPM'", TextView.class);
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txtDay, "field 'txtDay'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    // divider is looked up without a type check, so any View with that id is accepted.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ClockView target = this.target;
    // Each binding unbinds only once; a second call throws, which is why ClockView binds again
    // when it is re-attached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTime = null;
    target.txtTimeBg = null;
    target.txtSeconds = null;
    target.txtSecondsBG = null;
    target.txtAM = null;
    target.txtPM = null;
    target.txtDay = null;
    target.txtDate = null;
    target.divider = null;
  }
}
