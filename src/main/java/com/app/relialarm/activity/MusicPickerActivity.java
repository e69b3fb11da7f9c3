/*
 * Queries the media store for music tracks sorted by title and lists them through
 * MusicCursorAdapter. A tap records the track's content Uri and title in a pending result intent.
 * Select returns that intent, or cancels if nothing was tapped. The cursor lives as long as the
 * activity and is closed in onDestroy.
 */
package com.app.relialarm.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ListView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.adapter.MusicCursorAdapter;

/**
 * Lists the device's music; Select returns the chosen track's Uri with its "title".
 */
public class MusicPickerActivity extends AppCompatActivity {
    private Cursor cursor;
    /**
     * Filled by each list tap; a later tap overwrites the earlier one's Uri and title.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_music_picker);
        // Asks only for _ID, ARTIST and TITLE, keeping rows whose IS_MUSIC is not "0". _ID is what
        // the list reports as the row id.
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new MusicCursorAdapter(this, cursor, 0));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            view.setSelected(true);
            // The cursor must be moved to the tapped row before TITLE is read from it.
            cursor.moveToPosition(position);
            // The row id is the track's _ID, so id 42 gives EXTERNAL_CONTENT_URI followed by
            // "/42".
            resultIntent.setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
            resultIntent.putExtra("title", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        });
        ((Button) findViewById(R.id.selectButton)).setOnClickListener(v -> {
            // With no tap the data is still null and the result is RESULT_CANCELED; the same
            // intent is passed either way.
            setResult(resultIntent.getData() != null ? RESULT_OK : RESULT_CANCELED, resultIntent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query may have returned null, hence the check.
        if (cursor != null) cursor.close();
    }
}
