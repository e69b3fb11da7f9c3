/*
 * Fills AlarmActivity's toolbar and fragmentContainer from the given root view and clears both
 * again on unbind; a missing view, or one of another type, raises an error that names the field.
 */
package com.app.relialarm.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AlarmActivity target = this.target;
    // A second unbind fails, since the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
