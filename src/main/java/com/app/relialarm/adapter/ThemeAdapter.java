/*
 * Offers font choices in a list or spinner. Each row shows a sample time view in the font named by
 * values[position] and a label taken from a string-array resource at the same index. Closed and
 * dropdown views are built the same way, each from a fresh inflate, with the row holder painted in
 * the given background color.
 */
package com.app.relialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.utils.FontCache;

public class ThemeAdapter extends ArrayAdapter<String>
{
    private final Context context;
    private int backgroundColor;
    public final String[] labels;
    public final String[] values;

    public ThemeAdapter(Context context, String[] values, int backgroundColor)
    {
        // The layout id is -1 because both view methods are overridden and inflate their own
        // layout, so the base class never uses it.
        super(context, -1 , values);
        this.context = context;
        // Labels are matched to values by index, so the resource array needs at least as many
        // entries as values.
        labels = context.getResources().getStringArray(R.array.prefTimeFontStrings);
        this.values = values;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return createItemView(position, convertView, parent);
    }


    private View createItemView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.theme_item, parent, false);

        RelativeLayout holder = (RelativeLayout) view.findViewById(R.id.holder);
        holder.setBackgroundColor(backgroundColor);

        TextView timeView = (TextView) view.findViewById(R.id.timeView);
        TextView labelView = (TextView) view.findViewById(R.id.labelView);

        // The typeface comes from FontCache, keyed by the font value at this position.
        timeView.setTypeface(FontCache.getTypeface(context, values[position]));
        labelView.setText(labels[position]);
        return view;
    }

}
