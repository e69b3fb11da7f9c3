/*
 * Lists sound names in an ArrayAdapter, building each row from the layout id passed to the
 * constructor. A holder bound with ButterKnife fills the row's title text with the name at the
 * same index in the array.
 */
package com.app.relialarm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andronicus.cutealarmclock.R;

public class CustomSoundAdapater extends ArrayAdapter<String>
{
    private int layoutResId;
    private LayoutInflater inflater;
    private String[] sounds;

    public CustomSoundAdapater(Context context , int resId, String[] sounds)
    {
        super(context, resId, sounds);
        inflater = LayoutInflater.from(context);
        this.sounds = sounds;
        layoutResId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call and convertView is not reused. The holder is only a
        // target for the ButterKnife lookup and is not kept with the view.
        View view = inflater.inflate(layoutResId , parent , false);
        CustomSoundViewHolder holder = new CustomSoundViewHolder(view);
        holder.titleTextView.setText(sounds[position]);
        return view;
    }

    /**
     * It extends RecyclerView.ViewHolder only to carry the bound field; this ArrayAdapter does no
     * holder recycling.
     */
    class CustomSoundViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.titleTextView)
        TextView titleTextView;

        public CustomSoundViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
