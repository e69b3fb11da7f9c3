/*
 * Links AlarmView's annotated fields to the views with matching ids in the given root and clears
 * them on unbind. It writes the fields directly, so they must stay non-private and in this
 * package.
 */
package com.app.relialarm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlarmView_ViewBinding implements Unbinder {
  private AlarmView target;

  public AlarmView_ViewBinding(AlarmView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.nextAlarmTimeTextView = Utils.findRequiredViewAsType(source, R.id.nextAlarmTimeTextView, "field 'nextAlarmTimeTextView'", TextView.class);
    target.timeTillNextAlarmTextView = Utils.findRequiredViewAsType(source, R.id.timeTillNextAlarmTextView, "field 'timeTillNextAlarmTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.bellView = Utils.findRequiredViewAsType(source, R.id.bellView, "field 'bellView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlarmView target = this.target;
    // A binding can be cleared only once; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextAlarmTimeTextView = null;
    target.timeTillNextAlarmTextView = null;
    target.progressBar = null;
    target.bellView = null;
  }
}
