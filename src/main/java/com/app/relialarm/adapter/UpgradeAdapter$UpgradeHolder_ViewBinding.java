/*
 * Binds the upgrade card holder's four fields, the card, its primary text, the action button and
 * the media image, to views in the card layout, and clears them on unbind. Every lookup happens in
 * the constructor, so a layout missing any id fails as soon as the holder is built. A second
 * unbind throws because the stored target is already null.
 */
package com.app.relialarm.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class UpgradeAdapter$UpgradeHolder_ViewBinding implements Unbinder
{
  private UpgradeAdapter.UpgradeHolder target;

  public UpgradeAdapter$UpgradeHolder_ViewBinding(UpgradeAdapter.UpgradeHolder target, View source)
  {
    this.target = target;

    // The field names differ from the layout ids they are bound to; for example, button1 is bound
    // to action_button_1 and image to media_image.
    target.cardviewHolder = Utils.findRequiredViewAsType(source,R.id.cardviewHolder, "field 'cardviewHolder'", CardView.class);
    target.primaryText = Utils.findRequiredViewAsType(source,R.id.primary_text, "field 'primaryText'", TextView.class);
    target.button1 = Utils.findRequiredViewAsType(source,R.id.action_button_1, "field 'button1'", Button.class);
    target.image = Utils.findRequiredViewAsType(source,R.id.media_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    UpgradeAdapter.UpgradeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardviewHolder = null;
    target.primaryText = null;
    target.button1 = null;
    target.image = null;
  }
}
