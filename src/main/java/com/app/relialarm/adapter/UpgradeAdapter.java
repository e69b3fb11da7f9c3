/*
 * Shows one card per AlarmInfo item in a RecyclerView, all with a single view type and the same
 * card color. Each card's title is the item label with any parenthesized parts removed, and its
 * button text comes from the repeat days. The image is shown only when the item gives a nonzero
 * value.
 */
package com.app.relialarm.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.model.AlarmInfo;

import java.util.List;

public class UpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final List<AlarmInfo> items;
    private int cardColor;

    public UpgradeAdapter(List<AlarmInfo> items, int color)
    {
        this.items = items;
        cardColor = color;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upgrade_card, parent, false);
        return new UpgradeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final UpgradeHolder upgradeHolder = (UpgradeHolder) holder;
        final AlarmInfo info = items.get(position);
        upgradeHolder.cardviewHolder.setCardBackgroundColor(cardColor);
        upgradeHolder.primaryText.setText(removeParentheses(info.getLabel()));
        // The button label is taken directly from getRepeatDays.
        upgradeHolder.button1.setText(info.getRepeatDays());

        // The value of getSnoozeMinutes is used as a drawable resource id here. Zero hides the
        // image; the visibility is set in both branches, so recycled cards do not keep an earlier
        // state.
        if(info.getSnoozeMinutes() != 0) {
            upgradeHolder.image.setImageResource(info.getSnoozeMinutes());
            upgradeHolder.image.setVisibility(View.VISIBLE);
        } else
            upgradeHolder.image.setVisibility(View.GONE);
    }

    private String removeParentheses(String text)
    {
        // The non-greedy match removes each parenthesized part on its own, but the spaces around
        // it stay: "Pro (new) pack (x)" becomes "Pro  pack ".
        return text.replaceAll("\\(.*?\\)","");
    }


    public class UpgradeHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.cardviewHolder)
        CardView cardviewHolder;
        @BindView(R.id.primary_text)
        TextView primaryText;
        @BindView(R.id.action_button_1)
        Button button1;
        @BindView(R.id.media_image)
        ImageView image;

        /**
         * ButterKnife fills the four fields from the card view, so the layout must contain every
         * bound id.
         */
        UpgradeHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
