/*
 * Configuration screen the host opens when the widget is placed: it shows the widget preference
 * XML with a save button and returns the widget id. The result stays cancelled unless save is
 * pressed, which draws the widget once through AlarmWidgetProvider.onUpdate, then sets RESULT_OK
 * and finishes.
 */
package com.app.relialarm.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.andronicus.cutealarmclock.R;

public class WidgetConfigure extends PreferenceActivity {

	Button saveButton;
	int widgetId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that leaving by back, or the early finish below, reports cancellation and
		// the host does not keep the widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_preferences);
		addPreferencesFromResource(R.xml.preferences_widget);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		saveButton = (Button) findViewById(R.id.widgetSave);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveWidgetAndFinish();
			}
		});

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Also reached when there are no extras, since the field defaults to 0, which equals
		// INVALID_APPWIDGET_ID.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	private void saveWidgetAndFinish() {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Draws the widget now, because the host sends no first update when a configuration
		// activity is used. onUpdate first prepares the formats and time that updateWidget uses.
		new AlarmWidgetProvider().onUpdate(getApplicationContext(), appWidgetManager, new int[]{widgetId});
		
		// The host expects the same widget id echoed back alongside RESULT_OK.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}

}
