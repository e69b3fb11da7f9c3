/*
 * ButterKnife binding for AlertDialogFragment: the constructor looks up each required view in the
 * inflated layout, assigns it to the fragment's field and routes snooze button clicks to snooze(),
 * and unbind undoes all of it. ButterKnife.bind in onCreateView creates it, and onDestroyView
 * calls unbind.
 */
package com.app.relialarm.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
  private AlertDialogFragment target;

  private View snoozeButtonView;

  public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
    this.target = target;

    View view;
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", RelativeLayout.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.labelTextView, "field 'labelTextView'", TextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismissButton, "field 'dismissButton'", Button.class);
    // Found untyped first so the same view can both be cast into the field and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.snoozeButton, "field 'snoozeButton' and method 'snooze'");
    target.snoozeButton = Utils.castView(view, R.id.snoozeButton, "field 'snoozeButton'", Button.class);
    snoozeButtonView = view;
    // The debouncing listener drops rapid repeat clicks before calling snooze().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snooze();
      }
    });
  }

  @Override
  public void unbind() {
    AlertDialogFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.labelTextView = null;
    target.dismissButton = null;
    target.snoozeButton = null;

    snoozeButtonView.setOnClickListener(null);
    snoozeButtonView = null;
  }
}
