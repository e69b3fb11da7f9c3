/*
 * Binds the custom sound holder's title text field to its view and clears it on unbind. The lookup
 * throws if the id is missing, and a second unbind throws because the first call already nulled
 * the stored target.
 */
package com.app.relialarm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class CustomSoundAdapater$CustomSoundViewHolder_ViewBinding implements Unbinder
{
  private CustomSoundAdapater.CustomSoundViewHolder target;

  public CustomSoundAdapater$CustomSoundViewHolder_ViewBinding(CustomSoundAdapater.CustomSoundViewHolder target, View source)
  {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source,R.id.titleTextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind()
  {
    CustomSoundAdapater.CustomSoundViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
