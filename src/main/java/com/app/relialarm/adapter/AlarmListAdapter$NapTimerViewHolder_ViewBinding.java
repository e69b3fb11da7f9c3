/*
 * Binds the nap timer holder's single countdown text field to its view and clears it on unbind.
 * The same one-shot rule applies: a second unbind throws, because the first call already nulled
 * the stored target.
 */
package com.app.relialarm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class AlarmListAdapter$NapTimerViewHolder_ViewBinding implements Unbinder
{
  private AlarmListAdapter.NapTimerViewHolder target;

  public AlarmListAdapter$NapTimerViewHolder_ViewBinding(AlarmListAdapter.NapTimerViewHolder target, View source)
  {
    this.target = target;

    // Throws at construction if the layout lacks this id or the view is not a TextView.
    target.timeTextView = Utils.findRequiredViewAsType(source,R.id.timeTextView, "field 'timeTextView'", TextView.class);
  }

  @Override
  public void unbind()
  {
    AlarmListAdapter.NapTimerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTextView = null;
  }
}
