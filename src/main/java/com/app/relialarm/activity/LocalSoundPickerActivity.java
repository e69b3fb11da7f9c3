/*
 * Lets the user pick one of the bundled alarm sounds, whose titles and file names come from two
 * parallel string arrays. A tap previews the matching file and records it, and the select button
 * returns it. The preview player loops on the alarm stream and is stopped and released in
 * onDestroy.
 */
package com.app.relialarm.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.adapter.CustomSoundAdapater;

import java.io.File;

/**
 * An activity that allows users to pick from a set of built-in sounds.
 */
public class LocalSoundPickerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {

  @BindView(R.id.listView) ListView listView;
  @BindView(R.id.selectButton) Button selectButton;
  private Intent resultIntent;
  private String selectedPath;
  private Uri selectedUri;
  private MediaPlayer previewPlayer;
  private AudioManager audioManager;
  private String selectedTitle;
  private String[] fileNames;
  private String[] titles;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activty_music_picker);
    ButterKnife.bind(this);
    // setupList runs before previewPlayer and audioManager exist, which works because both are
    // only used once an item is tapped.
    setupList();
    resultIntent = new Intent();
    previewPlayer = new MediaPlayer();
    previewPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
    setVolumeControlStream(AudioManager.STREAM_ALARM);
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (previewPlayer.isPlaying()) {
      previewPlayer.stop();
    }
    previewPlayer.reset();
    previewPlayer.release();
  }

  @OnClick(R.id.selectButton)
  public void selectTone() {
    returnSelection();
  }

  private void setupList() {
    fileNames = getResources().getStringArray(R.array.ringtone_filenames);
    titles = getResources().getStringArray(R.array.ringtone_titles);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    CustomSoundAdapater adapter = new CustomSoundAdapater(this, R.layout.music_list_item, titles);
    listView.setAdapter(adapter);
    // The tapped position indexes both arrays, so titles and fileNames must share order and
    // length; the file is looked up in an Alarms folder inside the app's external alarms
    // directory.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      view.setSelected(true);
      selectedTitle = titles[position];
      File alarmDir = new File(getExternalFilesDir(Environment.DIRECTORY_ALARMS), "Alarms");
      selectedPath = new File(alarmDir, fileNames[position]).getPath();
      playPreview(selectedPath);
      // The Uri is parsed from a plain file path, so it has no scheme.
      selectedUri = Uri.parse(selectedPath);
    });
  }

  private void playPreview(String filePath) {
    try {
      if (previewPlayer.isPlaying()) {
        previewPlayer.stop();
      }
      previewPlayer.reset();
      previewPlayer.setDataSource(filePath);
      previewPlayer.setOnPreparedListener(this);
      previewPlayer.setLooping(true);
      // prepareAsync returns at once and onPrepared starts the loop; the alarm stream is then set
      // to its maximum, and any failure is only logged.
      previewPlayer.prepareAsync();
      int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
    } catch (Exception e) {
      Log.e("LocalSoundPicker", e.getLocalizedMessage());
    }
  }

  private void returnSelection() {
    // With no item tapped, the result carries null data and a null title but is still RESULT_OK.
    resultIntent.setData(selectedUri);
    resultIntent.putExtra("title", selectedTitle);
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  @Override
  public void onPrepared(MediaPlayer player) {
    previewPlayer.start();
  }
}
