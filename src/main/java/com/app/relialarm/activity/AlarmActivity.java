/*
 * Hosts one AlarmDetailsFragment below a themed toolbar, with an optional banner ad. onCreate
 * binds the views and sets up the action bar. It then adds the fragment for the alarm id and start
 * type carried in the intent, and finally colours the toolbar, container and status bar from
 * ColourUtils.dayColour. The fragment reports back through AlarmDetailsListener: its
 * onTitleChanged retitles the action bar stored by setupToolbar, and the toolbar's up arrow acts
 * as the back button.
 */
package com.app.relialarm.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.fragment.AlarmDetailsFragment;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * Single-fragment activity to show alarm details
 */
public class AlarmActivity extends AppCompatActivity implements AlarmDetailsFragment.AlarmDetailsListener {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.fragment_container) FrameLayout fragmentContainer;
  private PreferenceHelper preferences;
  private ActionBar actionBar;
  private AdView adView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_fragment_with_toolbar);
    ButterKnife.bind(this);
    preferences = new PreferenceHelper(this);
    setupToolbar();
    adView = (AdView) findViewById(R.id.adView);
    // Only when shouldShowAds2 holds is the banner made visible and given a request; otherwise it
    // keeps the visibility set in the layout.
    if (ReliAlarmApplication.getInstance().shouldShowAds2()) {
      adView.setVisibility(View.VISIBLE);
      AdRequest request = new AdRequest.Builder()
      .build();
      adView.loadAd(request);
    }

    // Runs after setupToolbar, so the fragment can retitle an existing action bar through
    // onTitleChanged.
    addDetailsFragment();
    applyThemeColors();
  }

  /**
   * Applies the theme color to necessary UI elements.
   */
  private void applyThemeColors() {
    // The toolbar takes the colour as it is, while the container and the status bar get dimColour
    // results at 0.6 and 0.8 of it.
    int color = ColourUtils.dayColour(preferences, this);
    fragmentContainer.setBackgroundColor(ColourUtils.dimColour(color, 0.6f));
    toolbar.setBackgroundColor(color);

    // setStatusBarColor exists from API 21, and the window must draw the system bar backgrounds
    // for the colour to show.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ColourUtils.dimColour(color, 0.8f));
    }
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.alarms_details);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  private void addDetailsFragment() {
    // A missing alarmId reads as -1 and a missing startType as 0; this activity is passed to the
    // fragment as its listener.
    Bundle args = getIntent().getExtras();
    long id = args.getLong("alarmId", -1);
    int startType = args.getInt("startType", 0);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.fragment_container, AlarmDetailsFragment.newInstance(id, startType, this));
    transaction.commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // The up arrow enabled in setupToolbar behaves exactly like the back button.
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onTitleChanged(String title) {
    actionBar.setTitle(title);
  }
}
