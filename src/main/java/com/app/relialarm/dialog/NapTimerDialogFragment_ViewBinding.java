/*
 * Connects NapTimerDialogFragment to its inflated layout: the constructor finds each required view
 * in source, stores it in the fragment's field and routes the two button clicks to cancelPressed
 * and startPressed. unbind reverses this once, nulling the fragment's fields and removing both
 * click listeners.
 */
package com.app.relialarm.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class NapTimerDialogFragment_ViewBinding implements Unbinder {
  private NapTimerDialogFragment target;

  /**
   * Kept apart from the fragment's own field so unbind can still detach the listener after that
   * field is nulled.
   */
  private View cancelButtonView;

  private View startButtonView;

  public NapTimerDialogFragment_ViewBinding(final NapTimerDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancelPressed'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // The debouncing wrapper drops a repeat click that arrives before the previous one is handled,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startPressed'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPressed();
      }
    });
    target.hoursTextView = Utils.findRequiredViewAsType(source, R.id.hoursTextView, "field 'hoursTextView'", EditText.class);
    target.minutesTextView = Utils.findRequiredViewAsType(source, R.id.minutesTextView, "field 'minutesTextView'", EditText.class);
  }

  @Override
  public void unbind() {
    NapTimerDialogFragment target = this.target;
    // A null target marks the bindings as already cleared, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
    target.startButton = null;
    target.hoursTextView = null;
    target.minutesTextView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
