/*
 * Fills WeatherView's three annotated fields from the views with matching ids in the given root,
 * throwing if one is missing or has the wrong type, and sets them back to null on unbind.
 */
package com.app.relialarm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;

public class WeatherView_ViewBinding implements Unbinder {
  private WeatherView target;

  public WeatherView_ViewBinding(WeatherView target, View source) {
    this.target = target;

    target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.temperatureTextView, "field 'temperatureTextView'", TextView.class);
    target.weatherIconTextView = Utils.findRequiredViewAsType(source, R.id.weatherIconTextView, "field 'weatherIconTextView'", TextView.class);
    target.iceAlert = Utils.findRequiredViewAsType(source, R.id.iceAlert, "field 'iceAlert'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeatherView target = this.target;
    // A binding can be cleared only once; WeatherView creates a new one on each attach, so each
    // detach clears its own binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.temperatureTextView = null;
    target.weatherIconTextView = null;
    target.iceAlert = null;
  }
}
