/*
 * Shows the stored alarms in a RecyclerView and reloads them on every resume. It also hosts the
 * add menu, the nap timer, a snooze countdown card and a rating prompt. The adapter reports empty
 * and all-enabled changes back here, which switch between the list and its empty view and relabel
 * the all-alarms menu item. A broadcast receiver is registered with the view and unregistered when
 * the view is destroyed, and it drives the snooze card through the TimerCallback methods. The
 * AlarmHandler instance is taken in onCreate and released in onDestroy.
 */
package com.app.relialarm.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.AlarmActivity;
import com.app.relialarm.adapter.AlarmListAdapter;
import com.app.relialarm.dialog.NapTimerDialogFragment;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.receiver.TimerUpdateReceiver;
import com.app.relialarm.utils.ColourUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm list of the main screen, with its add buttons, the nap timer, the snooze card and the
 * rating card.
 */
public class AlarmListFragment extends Fragment implements AlarmListAdapter.EmptyStateListener,
        AlarmListAdapter.AllEnabledListener, NapTimerDialogFragment.OnNapSetListener, TimerUpdateReceiver.TimerCallback {

    /**
     * Views of fragment_alarm_list. They are used only after the bind call in onCreateView and up
     * to the unbind in onDestroyView.
     */
    RecyclerView recyclerView;
    RelativeLayout emptyListView;
    FloatingActionMenu fabMenu;
    FloatingActionButton fab_normal_alarm;
    FloatingActionButton fabRepeatingAlarm;
    FloatingActionButton fabNapTimer;
    FloatingActionButton fabReminder;
    TextView remainingSnoozeTextView;
    CardView snoozeHolder;
    Button snoozeDismissButton;
    CardView ratingHolder;
    RatingBar ratingBar;
    CardView ratingResultHolder;
    TextView resultText;
    Button button1;
    Button button2;

    /**
     * Returned by the bind call; unbinding it in onDestroyView ends the view fields' use.
     */
    private Unbinder unbinder;
    private AlarmHandler alarmHandler;
    private AlarmListAdapter adapter;
    private TimerUpdateReceiver snoozeReceiver;
    /**
     * Set only by onAllEnabledChanged. It chooses both the title of the all-alarms item and which
     * of the two bulk calls that item makes.
     */
    private boolean allEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application context, so the handler does not keep a reference to this
        // fragment's activity.
        alarmHandler = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        // Without this, onCreateOptionsMenu and the all-alarms item are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Starts with an empty list. The alarms arrive from loadAlarms in onResume, which runs
        // after the view exists.
        adapter = new AlarmListAdapter(getActivity(), new ArrayList<>(), this, this,
                ColourUtils.dayColour(new PreferenceHelper(getActivity()), getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The rating card appears only when the application says a prompt is due.
        ratingHolder.setVisibility(ReliAlarmApplication.getInstance().shouldPromptRating() ? View.VISIBLE : View.GONE);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Only a change made by the user's own touch saves the rating and swaps in the thanks
            // card; a rating set from code is ignored.
            if (fromUser) {
                ReliAlarmApplication.getInstance().saveRating(true, (int) rating);
                ratingHolder.setVisibility(View.GONE);
                resultText.setText(R.string.rate_thanks);
                ratingResultHolder.setVisibility(View.VISIBLE);
            }
        });
        button1.setOnClickListener(v -> {
            ratingResultHolder.setVisibility(View.GONE);
            // Opens the store listing for this app's own package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        });
        button2.setOnClickListener(v -> ratingResultHolder.setVisibility(View.GONE));

        // Registered on each view creation and unregistered in onDestroyView, so a recreated view
        // gets a new receiver and never a second registration.
        snoozeReceiver = new TimerUpdateReceiver(this);
        getActivity().registerReceiver(snoozeReceiver, new IntentFilter("com.app.relialarm.receiver.SnoozeUpdateReceiver.ACTION"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so a change made in the editor shows.
        loadAlarms();
    }

    private void loadAlarms() {
        // The list is refreshed only on success. A failure is just logged, leaving whatever the
        // adapter showed before.
        alarmHandler.getAlarms(new SingleObserver<List<Alarm>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<Alarm> alarms) {
                if (adapter != null) adapter.setAlarms(alarms);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmListFragment", String.valueOf(e));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.alarm_list_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // For example, with every alarm enabled the item reads "all alarms off", since selecting
        // it would turn them off.
        menu.findItem(R.id.allAlarms).setTitle(allEnabled ? R.string.all_alarms_off : R.string.all_alarms_on);
    }

    /**
     * The one list-wide item turns every alarm off when all are on, else every alarm on, then
     * reloads the list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.allAlarms) {
            return super.onOptionsItemSelected(item);
        }
        // After either bulk change, the list is reloaded from storage; errors are only logged.
        SingleObserver<Object> reload = new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Object o) {
                loadAlarms();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmListFragment", String.valueOf(e));
            }
        };
        if (allEnabled) {
            alarmHandler.disableAllAlarms(reload);
        } else {
            alarmHandler.enableAllAlarms(reload);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first means no snooze update can reach the views after they are unbound
        // below.
        getActivity().unregisterReceiver(snoozeReceiver);
        // Clearing the adapter lets it release its AlarmHandler and countdown.
        recyclerView.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with getInstance in onCreate.
        AlarmHandler.release();
    }

    /**
     * Start type 1 is a new alarm, 2 a repeating alarm and 3 a reminder.
     */
    public void showAlarmActivity(View button) {
        // Any other button, such as fab_normal_alarm, gives start type 1.
        int startType = button.getId() == R.id.fab_repeating_alarm ? 2 : button.getId() == R.id.fab_reminder ? 3 : 1;
        // The menu closes without animation so it is shut when the user returns.
        fabMenu.close(false);
        startActivity(new Intent(getActivity(), AlarmActivity.class).putExtra("startType", startType));
    }

    public void showNapTimerDialog() {
        fabMenu.close(false);
        // This fragment is passed in as the listener, so onNapSet gets the chosen time.
        NapTimerDialogFragment.newInstance(this).show(getFragmentManager(), "napTimer");
    }

    @Override
    public void onNapSet(int hour, int minutes) {
        alarmHandler.startNapTimer(hour, minutes, new SingleObserver<Alarm>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Alarm alarm) {
                // The new nap alarm goes in at position 0 without a full reload.
                if (adapter != null) adapter.insertAlarm(alarm, 0);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmListFragment", String.valueOf(e));
            }
        });
    }

    public void dismissSnooze() {
        // The card is hidden at once instead of waiting for a finish callback from the receiver.
        getActivity().sendBroadcast(new Intent("com.app.relialarm.action.CANCEL_SNOOZE"));
        snoozeHolder.setVisibility(View.GONE);
    }

    @Override
    public void onStarted(String formattedTime) {
        // The first value also makes the card visible, exactly as a tick does.
        onTick(formattedTime);
    }

    @Override
    public void onTick(String formattedTime) {
        remainingSnoozeTextView.setText(formattedTime);
        snoozeHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished() {
        snoozeHolder.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        emptyListView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onNotEmpty() {
        emptyListView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAllEnabledChanged(boolean enabled) {
        allEnabled = enabled;
        // Rebuilds the menu so onPrepareOptionsMenu can set the new title.
        getActivity().invalidateOptionsMenu();
    }
}
