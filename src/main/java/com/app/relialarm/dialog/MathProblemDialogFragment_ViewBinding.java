/*
 * ButterKnife binding for MathProblemDialogFragment: the constructor finds each required view in
 * the inflated layout, stores it in the fragment's matching field and wires each of the three
 * answer buttons to its click handler, while unbind clears the fields and click listeners.
 * onCreateView creates it through ButterKnife.bind and onDestroyView calls unbind, after which the
 * fragment's view fields are null.
 */
package com.app.relialarm.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class MathProblemDialogFragment_ViewBinding implements Unbinder {
  private MathProblemDialogFragment target;

  /**
   * Each answer button is also kept here so unbind can remove its click listener after the
   * fragment's fields are cleared.
   */
  private View answer1View;

  private View answer2View;

  private View answer3View;

  public MathProblemDialogFragment_ViewBinding(final MathProblemDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // the message.
    target.mathProblemTextView = Utils.findRequiredViewAsType(source, R.id.mathProblemTextView, "field 'mathProblemTextView'", TextView.class);
    target.countdownTextView = Utils.findRequiredViewAsType(source, R.id.countdownTextView, "field 'countdownTextView'", TextView.class);
    // Found untyped first so one lookup serves both the cast into the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.answer1, "field 'answer1' and method 'answer1Clicked'");
    target.answer1 = Utils.castView(view, R.id.answer1, "field 'answer1'", Button.class);
    answer1View = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap is not checked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answer1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer2, "field 'answer2' and method 'answer2Clicked'");
    target.answer2 = Utils.castView(view, R.id.answer2, "field 'answer2'", Button.class);
    answer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answer2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer3, "field 'answer3' and method 'answer3Clicked'");
    target.answer3 = Utils.castView(view, R.id.answer3, "field 'answer3'", Button.class);
    answer3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answer3Clicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MathProblemDialogFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mathProblemTextView = null;
    target.countdownTextView = null;
    target.answer1 = null;
    target.answer2 = null;
    target.answer3 = null;
    target.progressBar = null;
    target.holder = null;

    answer1View.setOnClickListener(null);
    answer1View = null;
    answer2View.setOnClickListener(null);
    answer2View = null;
    answer3View.setOnClickListener(null);
    answer3View = null;
  }
}
