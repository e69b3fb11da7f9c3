/*
 * Draws a home-screen clock widget as bitmaps of text and keeps it refreshed about once a minute.
 * An update-action broadcast in onReceive runs onUpdate for every widget id of this provider. Any
 * other broadcast re-arms a repeating AlarmManager broadcast that comes back with that update
 * action. onUpdate fills shared static state (the current time, the time and date formats, the
 * time text and the day abbreviations), then calls updateWidget for each id. updateWidget reads
 * that state and the stored colour preferences to render each piece of text into RemoteViews, so
 * it depends on onUpdate having run first in the same process.
 */
package com.app.relialarm.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.activity.ClockDisplay;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.utils.FontCache;
import com.app.relialarm.AdConfig;

import java.text.SimpleDateFormat;

public class AlarmWidgetProvider extends AppWidgetProvider {

	/**
	 * The minute broadcast scheduled below arrives through the normal update path.
	 */
	public static String updateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

	/**
	 * Shared clock reading set once per onUpdate, so every widget in one pass shows the same
	 * instant; updateWidget reads its millis, hour and weekDay.
	 */
	private static Time time = new Time();
	/**
	 * Rebuilt on every onUpdate from the 24-hour setting; updateWidget uses it for both the
	 * current time and the next alarm's time.
	 */
	static SimpleDateFormat timeFormat;
	static SimpleDateFormat dateFormat;
	/**
	 * The abbreviations start empty and are filled by onEnabled or by the first onUpdate in this
	 * process; an empty value means they have not been loaded yet.
	 */
	private static String mondayName = "";
	private static String tuesdayName = "";
	private static String wednesdayName = "";
	private static String thursdayName = "";
	private static String fridayName = "";
	private static String saturdayName = "";
	private static String sundayName = "";

	private static String timeText = "";
	private static String dateText = "";
	/**
	 * Last context stored by onReceive or onUpdate; static updateWidget and the null branch of
	 * onEnabled depend on it having been set before.
	 */
	static Context context;

	static SharedPreferences prefs;

	/**
	 * Assigned afresh on each onReceive call rather than carried between broadcasts.
	 */
	AlarmManager alarmManager;
	PendingIntent alarmIntent;

	@Override
	public void onEnabled(Context context) {
		if (context != null) {
			ReliAlarmApplication.logDebug("AlarmWidgetProvider: onEnabled. context is not null");
		} else {
			ReliAlarmApplication.logDebug("AlarmWidgetProvider: onEnabled. context is null!!!!");
			// Falls back to the context stored by an earlier broadcast, so the name lookups below
			// need some broadcast to have run first.
			context = AlarmWidgetProvider.context;
		}

		mondayName = shortDayName(context.getString(R.string.day_monday));
		tuesdayName = shortDayName(context.getString(R.string.day_tuesday));
		wednesdayName = shortDayName(context.getString(R.string.day_wednesday));
		thursdayName = shortDayName(context.getString(R.string.day_thursday));
		fridayName = shortDayName(context.getString(R.string.day_friday));
		saturdayName = shortDayName(context.getString(R.string.day_saturday));
		sundayName = shortDayName(context.getString(R.string.day_sunday));
	}
	
	
	@Override
	public void onReceive(Context contxt, Intent intent) {
		super.onReceive(contxt, intent);
		// Stored before any other step because the static updateWidget reads this field rather
		// than taking a context parameter.
		context = contxt;
		
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
		
		// The minute broadcast carries this same action, so each tick redraws all widget ids
		// registered for this provider class.
		if (updateAction.equals(intent.getAction())) {
			Log.w("Digital Clock Widget", "Update Widget");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context, appWidgetManager,
					appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), AlarmWidgetProvider.class.getName())));
		} else {
			// Schedule a repeating broadcast that refreshes the widget every minute
			final Intent alarmReceiverIntent = new Intent(context, AlarmWidgetProvider.class).setAction(updateAction);
			Log.w("Digital Clock Widget", "Prepare alarm service to trigger widget");			
			// The fixed request code and identical intent make this match any earlier
			// PendingIntent, so the cancel below removes a previously scheduled repeat and at most
			// one stays active.
			alarmIntent = PendingIntent.getBroadcast(context, 2711438, alarmReceiverIntent, 0);
			
			// Cancelling before rescheduling restarts the schedule from now on every non-update
			// broadcast, instead of stacking repeats.
			alarmManager.cancel(alarmIntent);

			// Repeats every 60000 ms, one minute. Inexact and RTC, so the system may batch it and
			// will not wake the device for it.
			// The last widget's removal leaves it cancelled.
			if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
				alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60000, alarmIntent);
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	   Log.w("Digital Clock Widget", "On Deleted");
	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		AlarmWidgetProvider.context = context;
		
		// Read the clock once, before formatting, so the time text, date and AM/PM choice all
		// agree.
		time.setToNow();

		// Covers a process that started without onEnabled running, where the static names are
		// still empty.
		if (mondayName == "") {
			mondayName = shortDayName(context.getString(R.string.day_monday));
			tuesdayName = shortDayName(context.getString(R.string.day_tuesday));
			wednesdayName = shortDayName(context.getString(R.string.day_wednesday));
			thursdayName = shortDayName(context.getString(R.string.day_thursday));
			fridayName = shortDayName(context.getString(R.string.day_friday));
			saturdayName = shortDayName(context.getString(R.string.day_saturday));
			sundayName = shortDayName(context.getString(R.string.day_sunday));
		}
		
		// Chosen on every update so a changed setting shows on the next tick; with "hh" 13:05
		// renders as "01:05", and the half of the day is shown by the separate AM/PM bitmaps.
		if (ReliAlarmApplication.is24HourFormat())
			timeFormat = new SimpleDateFormat("HH:mm");
		else
			timeFormat = new SimpleDateFormat("hh:mm");

		// Day and abbreviated month separated by two spaces, for example "07  Mar".
		dateFormat = new SimpleDateFormat("dd  MMM");

		timeText = timeFormat.format(time.toMillis(true));

		// An empty id array draws nothing.
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			updateWidget(appWidgetManager, appWidgetIds[i]);
		}
	}
	

	/**
	 * Converts the size from dp to pixels s and pads each side by s/9, then draws the text on its
	 * baseline at y = s in a bitmap s/0.75 tall, leaving room below the baseline. For example, 14
	 * dp at density 2 gives s = 28, padding 3, height 37 and width = measured text + 6. Alpha runs
	 * from 0 to 255; 40 draws faint placeholder text. ARGB_4444 stores each pixel in two bytes.
	 */
	public static Bitmap createTextBitmap(Context context, String text, int colour, float size, int alpha, String typefaceName) {

		final int s = dpToPixels(context, size);
		final int padding = s / 9;

		final Paint textPaint = new Paint();

		Typeface tf = FontCache.getTypeface(context, typefaceName);

		textPaint.setAntiAlias(true);
		textPaint.setTypeface(tf);
		textPaint.setColor(colour);
		textPaint.setTextSize(s);
		textPaint.setAlpha(alpha);

		final int textWidth = (int) (textPaint.measureText(text) + padding * 2);
		final int textHeight = (int) (s / 0.75);

		final Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);

		final Canvas canvas = new Canvas(bitmap);

		canvas.drawText(text, padding, s, textPaint);

		return bitmap;

	}

	public static int dpToPixels(Context context, float dp) {
		// Truncates toward zero; for example 14 dp at density 1.5 gives 21 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Requires context, timeFormat, dateFormat, timeText and the day names to have been set by
	 * onUpdate, and builds a complete fresh RemoteViews that replaces the widget's views in a
	 * single call.
	 */
	public static void updateWidget(AppWidgetManager appWidgetManager, int widgetId) {

		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget1);		
		
		// Tapping the time opens ClockDisplay and tapping the bell opens MainActivity; both use
		// request code 2711439, but the different target components keep them distinct
		// PendingIntents.
		Intent intent = new Intent(context, ClockDisplay.class);
		updateViews.setOnClickPendingIntent(R.id.widget1time, PendingIntent.getActivity(context, 2711439, intent, 0));
		
		intent = new Intent(context, MainActivity.class);
 		updateViews.setOnClickPendingIntent(R.id.widgetbell, PendingIntent.getActivity(context, 2711439, intent, 0));

		// A null result means no upcoming alarm and selects the placeholder branch below.
		Alarm nextAlarm = AlarmHandler.getInstance(context).getNextAlarm();

		if (nextAlarm != null) {

			long alarmTime = nextAlarm.getAlarmDateTime();

			updateViews.setImageViewResource(R.id.widgetbell, R.drawable.ic_alarms);
			updateViews.setViewVisibility(R.id.widgetbell, View.VISIBLE);
			// The alarm time uses the current timeFormat, so it follows the 24-hour setting, and
			// is drawn at full alpha.
			updateViews.setImageViewBitmap(
					R.id.widgetalarm,
					createTextBitmap(context, timeFormat.format(alarmTime),
							prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour), context.getResources().getColor(R.color.colorPrimary)),
							14, 255, "montserrat.otf"));

		} else {
			// Without an alarm the bell is hidden and a faint "88:88AM" at alpha 40 fills the
			// alarm slot instead.
			updateViews.setViewVisibility(R.id.widgetbell, View.INVISIBLE);
			updateViews.setImageViewBitmap(
					R.id.widgetalarm,
					createTextBitmap(context, "88:88AM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
							context.getResources().getColor(R.color.colorPrimary)), 14, 40, "montserrat.otf"));

		}

		// Optional faint "88:88" in the same font and size as the time text, at alpha 40.
		if (AdConfig.widgetBackdropVisible){
			updateViews.setImageViewBitmap(
					R.id.widget1timeback,
					createTextBitmap(context, "88:88", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
							context.getResources().getColor(R.color.colorPrimary)), 64, 40, "four.ttf"));
		}

		updateViews.setImageViewBitmap(R.id.widget1time,	
				createTextBitmap(context, timeText, prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour), context.getResources().getColor(R.color.colorPrimary)),
						64, 255, "four.ttf"));

		// Recomputed for each widget from the same time reading, so all ids get the same date.
		dateText = dateFormat.format(time.toMillis(true));

		// In 12-hour mode the current half of the day is drawn at 255 and the other at 40 (for
		// example, hour 13 lights PM); in 24-hour mode both markers stay at 40.
		if (!ReliAlarmApplication.is24HourFormat()) {
			if (time.hour >= 12) {
				updateViews.setImageViewBitmap(
						R.id.widgetam,
						createTextBitmap(context, "AM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
								context.getResources().getColor(R.color.colorPrimary)), 14, 40, "montserrat.otf"));
				updateViews.setImageViewBitmap(
						R.id.widgetpm,
						createTextBitmap(context, "PM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
								context.getResources().getColor(R.color.colorPrimary)), 14, 255, "montserrat.otf"));
			} else {
				updateViews.setImageViewBitmap(
						R.id.widgetam,
						createTextBitmap(context, "AM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
								context.getResources().getColor(R.color.colorPrimary)), 14, 255, "montserrat.otf"));
				updateViews.setImageViewBitmap(
						R.id.widgetpm,
						createTextBitmap(context, "PM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour),
								context.getResources().getColor(R.color.colorPrimary)), 14, 40, "montserrat.otf"));
			}

		} else {
			updateViews.setImageViewBitmap(
					R.id.widgetam,
					createTextBitmap(context, "AM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour), context.getResources()
							.getColor(R.color.colorPrimary)), 14, 40, "montserrat.otf"));
			updateViews.setImageViewBitmap(
					R.id.widgetpm,
					createTextBitmap(context, "PM", prefs.getInt(context.getString(R.string.prefkey_widgetTimeColour), context.getResources()
							.getColor(R.color.colorPrimary)), 14, 40, "montserrat.otf"));
		}

		// The date and weekday use the date colour preference, while the time, alarm and markers
		// use the time colour; both default to colorPrimary.
		updateViews.setImageViewBitmap(R.id.widgetdate,
				createTextBitmap(context, dateText, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)),
						14, 255, "montserrat.otf"));

		// Each of the seven weekday values has a branch that draws its cached abbreviation.
		if (time.weekDay == Time.MONDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, mondayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14,
					255, "montserrat.otf"));
		} else if (time.weekDay == Time.TUESDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, tuesdayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14,
					255, "montserrat.otf"));
		} else if (time.weekDay == Time.WEDNESDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, wednesdayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14,
					255, "montserrat.otf"));
		} else if (time.weekDay == Time.THURSDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, thursdayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14,
					255, "montserrat.otf"));
		} else if (time.weekDay == Time.FRIDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday,
					createTextBitmap(context, fridayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14, 255, "montserrat.otf"));
		} else if (time.weekDay == Time.SATURDAY) {
			updateViews.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, saturdayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14,
					255, "montserrat.otf"));
		} else if (time.weekDay == Time.SUNDAY) {
			updateViews
					.setImageViewBitmap(R.id.widgetday, createTextBitmap(context, sundayName, prefs.getInt(context.getString(R.string.prefkey_widgetDateColour), context.getResources().getColor(R.color.colorPrimary)), 14, 255, "montserrat.otf"));
		}

		appWidgetManager.updateAppWidget(widgetId, updateViews);
		
	}

	// Upper-case day abbreviation of at most three letters
	private static String shortDayName(String dayName) {
		// For example, "Monday" becomes "MON", while a name of three characters or fewer is only
		// upper-cased.
		return dayName.length() < 4 ? dayName.toUpperCase() : dayName.substring(0, 3).toUpperCase();
	}
}
