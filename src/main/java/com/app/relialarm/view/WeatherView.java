/*
 * Compound view holding a temperature label, a weather icon label and an ice alert image. It binds
 * to its children on every attach and unbinds on detach, so its fields can be used only while it
 * is attached.
 */
package com.app.relialarm.view;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;

public class WeatherView extends ConstraintLayout {

    @BindView(R.id.temperatureTextView) TextView temperatureTextView;
    @BindView(R.id.weatherIconTextView)
    TextView weatherIconTextView;
    @BindView(R.id.iceAlert) ImageView iceAlert;
    private Unbinder unbinder;
    private Typeface typeface;

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        unbinder = ButterKnife.bind(this);
        // Applies the stored typeface after binding, each time the view is attached.
        weatherIconTextView.setTypeface(typeface);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }
    public void setIconVisible(boolean visible) {
        // INVISIBLE keeps the icon's space in the layout, so nearby views do not shift.
        weatherIconTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    protected WeatherView() {
        super(null);
    }
}
