package com.app.relialarm.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.andronicus.cutealarmclock.R;

/**
 * Binds the list and select button and forwards select clicks to selectTone.
 */
public class LocalSoundPickerActivity_ViewBinding implements Unbinder {
  private LocalSoundPickerActivity target;

  /**
   * Kept so unbinding can detach the click listener.
   */
  private View selectView;

  public LocalSoundPickerActivity_ViewBinding(final LocalSoundPickerActivity target, View source) {
    this.target = target;

    View view;
    target.listView = b.a(source, R.id.listView, "field 'listView'", ListView.class);
    view = b.a(source, R.id.selectButton, "field 'selectButton' and method 'selectTone'");
    target.selectButton = b.b(view, R.id.selectButton, "field 'selectButton'", Button.class);
    selectView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.selectTone();
      }
    });
  }

  @Override
  public void a() {
    LocalSoundPickerActivity target = this.target;
    // Target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.selectButton = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    selectView.setOnClickListener(null);
    selectView = null;
  }
}
