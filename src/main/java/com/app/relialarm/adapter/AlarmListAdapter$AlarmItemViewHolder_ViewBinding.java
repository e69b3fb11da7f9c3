/*
 * Binds the six widget fields of an alarm row holder to the views with matching ids under its item
 * view, and clears them again on unbind. The constructor does every lookup at once, so a layout
 * missing any of the ids fails as soon as the holder is built. Unbind works once per binding,
 * because it nulls the stored target before clearing the fields.
 */
package com.app.relialarm.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlarmListAdapter$AlarmItemViewHolder_ViewBinding implements Unbinder
{
  private AlarmListAdapter.AlarmItemViewHolder target;

  public AlarmListAdapter$AlarmItemViewHolder_ViewBinding(AlarmListAdapter.AlarmItemViewHolder target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is absent under the source view or the view found is not of the
    // given class. The quoted field name is the text that error uses.
    target.alarmEnabled = Utils.findRequiredViewAsType(source,R.id.alarmEnabled, "field 'alarmEnabled'", ToggleButton.class);
    target.mainTextView = Utils.findRequiredViewAsType(source,R.id.mainTextView, "field 'mainTextView'", TextView.class);
    target.bottomTextView = Utils.findRequiredViewAsType(source,R.id.bottomTextView, "field 'bottomTextView'", TextView.class);
    target.itemHolder = Utils.findRequiredViewAsType(source,R.id.cardviewHolder, "field 'itemHolder'", CardView.class);
    target.topTextView = Utils.findRequiredViewAsType(source,R.id.topTextView, "field 'topTextView'", TextView.class);
    target.vibrateIcon = Utils.findRequiredViewAsType(source,R.id.vibrateIcon, "field 'vibrateIcon'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    AlarmListAdapter.AlarmItemViewHolder target = this.target;
    // A repeated call lands here, because the first call nulls the target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the holder with no views, so any later use of it needs a new
    // binding.
    target.alarmEnabled = null;
    target.mainTextView = null;
    target.bottomTextView = null;
    target.itemHolder = null;
    target.topTextView = null;
    target.vibrateIcon = null;
  }
}
