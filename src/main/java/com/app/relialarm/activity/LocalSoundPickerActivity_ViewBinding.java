/*
 * Attaches LocalSoundPickerActivity's list view and select button from the given root view and
 * routes button clicks to selectTone. unbind undoes this and throws if called twice.
 */
package com.app.relialarm.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class LocalSoundPickerActivity_ViewBinding implements Unbinder {
  private LocalSoundPickerActivity target;

  private View selectView;

  public LocalSoundPickerActivity_ViewBinding(final LocalSoundPickerActivity target, View source) {
    this.target = target;

    View view;
    // The list is only assigned here; its item clicks are wired by the activity's setupList.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.selectButton, "field 'selectButton' and method 'selectTone'");
    target.selectButton = Utils.castView(view, R.id.selectButton, "field 'selectButton'", Button.class);
    selectView = view;
    // The debouncing listener drops a click that follows another within the same main-loop pass,
    // so selectTone does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTone();
      }
    });
  }

  @Override
  public void unbind() {
    LocalSoundPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.selectButton = null;

    selectView.setOnClickListener(null);
    selectView = null;
  }
}
