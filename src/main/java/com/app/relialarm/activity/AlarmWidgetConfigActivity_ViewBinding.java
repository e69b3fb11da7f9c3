/*
 * Looks up the save and cancel buttons in the given root view, stores them on
 * AlarmWidgetConfigActivity and routes their clicks to save() and cancel(). The button views are
 * also kept here, so unbind can detach the click listeners and clear the activity's fields;
 * unbinding twice throws.
 */
package com.app.relialarm.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlarmWidgetConfigActivity_ViewBinding implements Unbinder {
  private AlarmWidgetConfigActivity target;

  private View saveView;

  private View cancelView;

  public AlarmWidgetConfigActivity_ViewBinding(final AlarmWidgetConfigActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
    saveView = view;
    // DebouncingOnClickListener drops a click that follows another within the same main-loop pass,
    // so a quick double tap does not call save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    AlarmWidgetConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;
    target.cancelButton = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
