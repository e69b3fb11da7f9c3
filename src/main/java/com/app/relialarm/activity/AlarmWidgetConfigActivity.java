/*
 * Configures a newly placed widget, whose id comes from the launching intent, and sets a cancelled
 * result at once. The save button starts ClockWidgetService for that id before reporting success,
 * while cancel reports failure; both finish the activity.
 */
package com.app.relialarm.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.service.ClockWidgetService;

public class AlarmWidgetConfigActivity extends AppCompatActivity {

  @BindView(R.id.saveButton) Button saveButton;
  @BindView(R.id.cancelButton) Button cancelButton;
  private int appWidgetId;
  private boolean permissionGranted;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm_widget_config);

    ButterKnife.bind(this);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Without extras the id stays at the field default 0, which equals INVALID_APPWIDGET_ID.
      appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // Set up front, so leaving without pressing either button reports RESULT_CANCELED for this
    // widget id and the host drops the unconfigured widget.
    final Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_CANCELED, resultValue);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty result array, as when the request is interrupted, counts as not granted; only the
    // first entry is checked.
    permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
  }

  private void startWidgetService() {
    Intent intent = new Intent(getApplicationContext(), ClockWidgetService.class);
    // The service receives the id wrapped in a one-element array under the widgetIds key.
    int[] appWidgetIds = new int[]{appWidgetId};
    intent.putExtra("widgetIds", appWidgetIds);
    startService(intent);
  }

  @OnClick(R.id.saveButton)
  public void save() {
    // Starts the widget service before the OK result replaces the cancelled one set in onCreate.
    startWidgetService();
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_OK, resultValue);
    finish();
  }

  @OnClick(R.id.cancelButton)
  public void cancel() {
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_CANCELED, resultValue);
    finish();
  }
}
