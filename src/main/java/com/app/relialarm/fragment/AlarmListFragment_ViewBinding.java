/*
 * Binds the views of an alarm list fragment's layout to that fragment's fields, attaches click
 * handlers to five of them, and undoes both in unbind. The constructor looks up each required view
 * by id in the given root view, casts it to its field's type and assigns it into the target. For
 * each clickable view it also keeps the untyped view in a private field of this binding. unbind
 * uses those kept views to detach the listeners, so it must follow the constructor, and a second
 * call throws.
 */
package com.app.relialarm.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andronicus.cutealarmclock.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class AlarmListFragment_ViewBinding implements Unbinder {
    private AlarmListFragment target;

    /**
     * These untyped views are held only so unbind can remove their click listeners; the target's
     * typed fields are nulled before that step, so they cannot be used for it.
     */
    private View fabNormalAlarmView;

    private View fabRepeatingAlarmView;

    private View fabNapTimerView;

    private View fabReminderView;

    private View snoozeDismissButtonView;

    public AlarmListFragment_ViewBinding(final AlarmListFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.emptyListView = Utils.findRequiredViewAsType(source, R.id.emptyListView, "field 'emptyListView'", RelativeLayout.class);
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
        // Lookup and cast are done in two steps here, unlike the plain fields, because the untyped
        // view is needed again both for the listener and for fabNormalAlarmView.
        view = Utils.findRequiredView(source, R.id.fab_normal_alarm, "field 'fab_normal_alarm' and method 'showAlarmActivity'");
        target.fab_normal_alarm = Utils.castView(view, R.id.fab_normal_alarm, "field 'fab_normal_alarm'",
                FloatingActionButton.class);
        fabNormalAlarmView = view;
        // The debouncing listener drops a click that follows another too closely and passes the
        // clicked view on, so showAlarmActivity can tell which of the three buttons that share it
        // was pressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAlarmActivity(p0);
            }
        });
        // The repeating alarm button goes to the same showAlarmActivity handler as the normal
        // alarm button; only the view argument differs.
        view = Utils.findRequiredView(source, R.id.fab_repeating_alarm, "field 'fabRepeatingAlarm' and method 'showAlarmActivity'");
        target.fabRepeatingAlarm = Utils.castView(view, R.id.fab_repeating_alarm, "field 'fabRepeatingAlarm'",
                FloatingActionButton.class);
        fabRepeatingAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAlarmActivity(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_nap_timer, "field 'fabNapTimer' and method 'showNapTimerDialog'");
        target.fabNapTimer = Utils.castView(view, R.id.fab_nap_timer, "field 'fabNapTimer'", FloatingActionButton.class);
        fabNapTimerView = view;
        // showNapTimerDialog takes no argument, so the clicked view is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showNapTimerDialog();
            }
        });
        // The reminder button is the third button that shares showAlarmActivity.
        view = Utils.findRequiredView(source, R.id.fab_reminder, "field 'fabReminder' and method 'showAlarmActivity'");
        target.fabReminder = Utils.castView(view, R.id.fab_reminder, "field 'fabReminder'", FloatingActionButton.class);
        fabReminderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAlarmActivity(p0);
            }
        });
        target.remainingSnoozeTextView = Utils.findRequiredViewAsType(source, R.id.remainingSnoozeTextView, "field 'remainingSnoozeTextView'", TextView.class);
        target.snoozeHolder = Utils.findRequiredViewAsType(source, R.id.snoozeHolder, "field 'snoozeHolder'", CardView.class);
        // The snooze dismiss button's handler, dismissSnooze, also takes no argument.
        view = Utils.findRequiredView(source, R.id.snoozeDismissButton, "field 'snoozeDismissButton' and method 'dismissSnooze'");
        target.snoozeDismissButton = Utils.castView(view, R.id.snoozeDismissButton, "field 'snoozeDismissButton'", Button.class);
        snoozeDismissButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissSnooze();
            }
        });
        target.ratingHolder = Utils.findRequiredViewAsType(source, R.id.ratingHolder, "field 'ratingHolder'", CardView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
        target.ratingResultHolder = Utils.findRequiredViewAsType(source, R.id.ratingResultHolder, "field 'ratingResultHolder'", CardView.class);
        target.resultText = Utils.findRequiredViewAsType(source, R.id.resultText, "field 'resultText'", TextView.class);
        target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
        target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other step, so a
        // second unbind finds null and throws instead of clearing the fields again.
        AlarmListFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyListView = null;
        target.fabMenu = null;
        target.fab_normal_alarm = null;
        target.fabRepeatingAlarm = null;
        target.fabNapTimer = null;
        target.fabReminder = null;
        target.remainingSnoozeTextView = null;
        target.snoozeHolder = null;
        target.snoozeDismissButton = null;
        target.ratingHolder = null;
        target.ratingBar = null;
        target.ratingResultHolder = null;
        target.resultText = null;
        target.button1 = null;
        target.button2 = null;

        // Listeners are removed from the kept views so those views no longer call into the
        // fragment, and then each kept reference is cleared.
        fabNormalAlarmView.setOnClickListener(null);
        fabNormalAlarmView = null;
        fabRepeatingAlarmView.setOnClickListener(null);
        fabRepeatingAlarmView = null;
        fabNapTimerView.setOnClickListener(null);
        fabNapTimerView = null;
        fabReminderView.setOnClickListener(null);
        fabReminderView = null;
        snoozeDismissButtonView.setOnClickListener(null);
        snoozeDismissButtonView = null;
    }
}
