/*
 * Copies a raw audio resource into an Alarms folder under the app's external alarms directory,
 * then registers the copy with MediaStore so it can be picked as an alarm, notification or
 * ringtone sound. The work runs only when the file does not exist yet, so repeat calls with the
 * same filename do nothing. Any failure is logged to Crashlytics and not rethrown.
 */
package com.app.relialarm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class AlarmSoundInstaller {

  public static void installAlarmSound(
      final Context context,
      final int rawResId,
      final String filename,
      final String title) {
    try {
      final File alarmsDir = new File(
          context.getExternalFilesDir(Environment.DIRECTORY_ALARMS),
          "Alarms"
      );

      boolean success = true;
      if (!alarmsDir.exists()) {
        // If the folder cannot be created, nothing is copied or registered.
        success = alarmsDir.mkdirs();
      }
      if (success) {
        final File alarmTone = new File(alarmsDir, filename);
        // createNewFile returns false when the file already exists, so an existing copy is left as
        // it is and is not registered again.
        if (!alarmTone.exists() && alarmTone.createNewFile()) {
          int i;
          try (FileInputStream inputStream = context.getResources()
              .openRawResourceFd(rawResId)
              .createInputStream();
              FileOutputStream outputStream = new FileOutputStream(alarmTone)) {
            // Copies one byte per read call until read returns -1 at the end of the stream.
            while ((i = inputStream.read()) != -1) {
              outputStream.write(i);
            }
          } catch (Exception e) {
            // A part-written copy is removed, so a later install copies it again.
            alarmTone.delete();
            throw e;
          }

          final ContentValues toneValues = new ContentValues(8);
          toneValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
          toneValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
          toneValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
          toneValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
          toneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
          toneValues.put(MediaStore.MediaColumns.TITLE, title);
          toneValues.put(MediaStore.MediaColumns.DATA, alarmTone.getPath());
          // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
          toneValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);

          context.getContentResolver().insert(
              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              toneValues
          );
        }
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }
}
