/*
 * Builds the upgrade screen in code: a single card item whose texts come from string resources,
 * shown by a RecyclerView that becomes the whole content view. The card is coloured with the same
 * day colour the main screen uses.
 */
package com.app.relialarm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.adapter.UpgradeAdapter;
import com.app.relialarm.model.AlarmInfo;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;

import java.util.Collections;

/**
 * The upgrade screen: UpgradeAdapter's card for the pro version. No purchase can be made here, so
 * the user stays unpaid.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single AlarmInfo serves as the card's data, with the upgrade text standing in its
        // alarm fields.
        AlarmInfo pro = new AlarmInfo(getString(R.string.upgrade), false);
        // The label reads as the summary followed by the app name in parentheses, for example
        // "summary (App)".
        pro.setLabel(getString(R.string.upgrade_summary) + " (" + getString(R.string.app_name) + ")");
        pro.setRepeatDays(getString(R.string.upgrade));
        // The list is created in code rather than inflated, so no layout resource is involved.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UpgradeAdapter(Collections.singletonList(pro), ColourUtils.dayColour(new PreferenceHelper(this), this)));
        setContentView(recyclerView);
    }
}
