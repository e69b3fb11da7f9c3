/*
 * Shows the artist and title for each row of an audio media-store cursor. The CursorAdapter base
 * moves the cursor to the row before calling bindView, so newView only inflates the row layout.
 * bindView then looks up both text views and reads both columns by name from the current row.
 */
package com.app.relialarm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;

public class MusicCursorAdapter extends CursorAdapter
{
    LayoutInflater inflater;

    public MusicCursorAdapter(Context context, Cursor c, int flags)
    {
        super(context, c, flags);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return inflater.inflate(R.layout.music_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TextView artistTextView = (TextView) view.findViewById(R.id.artistTextView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        // Columns are found by name at bind time, so the cursor's query must include both the
        // ARTIST and the TITLE column.
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        artistTextView.setText(artist);
        titleTextView.setText(title);
    }
}
