/*
 * Feeds a RecyclerView with two kinds of rows: type-2 alarms get a live countdown row, and every
 * other alarm gets a card with a toggle, time, label and date or repeat text. A new list goes
 * through loadAlarms, which moves the first type-2 alarm to the front on an io thread and then
 * swaps the list in on the main thread, telling the empty-state listener and refreshing the rows.
 * Toggle clicks and deletions go through the alarm handler, fetched on attach and released on
 * detach together with pending work and the countdown. The all-enabled flag is recomputed after
 * loads, after toggles and whenever a row attaches.
 */
package com.app.relialarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.AlarmActivity;
import com.app.relialarm.model.Alarm;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AlarmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    private List<Alarm> alarms;
    private EmptyStateListener listener;
    private AllEnabledListener allEnabledListener;
    /**
     * Subscription of the current countdown. Together with timer below it is the only countdown
     * state, and cancelTimers stops both.
     */
    private Disposable timeDisposable;
    private CountDownTimer timer;
    /**
     * Holds the latest subscription from either loadAlarms or updateAllEnabled. Each new
     * subscription replaces the reference, and detaching disposes whichever one it holds at that
     * moment.
     */
    private Disposable loadDisposable;
    /**
     * Null until the adapter is attached to a RecyclerView. Toggling and deleting call into it, so
     * they need the adapter to be attached first.
     */
    private AlarmHandler alarmDatabase;

    private int baseColor , cardColor;


    /**
     * Called after each load, on a removal that empties the list and on every insertion.
     */
    public interface EmptyStateListener
    {
        void onEmpty();
        void onNotEmpty();
    }

    /**
     * Receives true when every alarm is enabled; an empty list also gives true, because a count of
     * 0 equals a size of 0.
     */
    public interface AllEnabledListener
    {
        void onAllEnabledChanged(boolean enabled);
    }

    public AlarmListAdapter(Context context, List<Alarm> alarms, EmptyStateListener listener ,
                            AllEnabledListener allEnabledListener , int color)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.alarms = alarms;
        this.listener = listener;
        this.allEnabledListener = allEnabledListener;
        this.baseColor = color;
        // An alpha of 210 out of 255 leaves the card about 82% opaque. The row alpha set in
        // bindAlarmItem dims disabled alarms further on top of this.
        cardColor = android.support.v4.graphics.ColorUtils.setAlphaComponent(baseColor,210);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view)
    {
        super.onAttachedToRecyclerView(view);
        // The handler is fetched here and released in onDetachedFromRecyclerView, so it only
        // exists while the adapter is attached.
        alarmDatabase = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        // This runs each time any row scrolls into view, so scrolling starts a new background
        // count every time.
        updateAllEnabled();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view)
    {
        super.onDetachedFromRecyclerView(view);
        AlarmHandler.release();
        if(loadDisposable != null)
            loadDisposable.dispose();
        cancelTimers();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Only the nap timer row drives the countdown, so an ordinary card leaving the screen
        // leaves the timer running.
        if(holder instanceof NapTimerViewHolder)
            cancelTimers();
    }

    class AlarmItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.alarmEnabled)
        ToggleButton alarmEnabled;
        @BindView(R.id.mainTextView)
        TextView mainTextView;
        @BindView(R.id.bottomTextView)
        TextView bottomTextView;
        @BindView(R.id.cardviewHolder)
        CardView itemHolder;
        @BindView(R.id.topTextView)
        TextView topTextView;
        @BindView(R.id.vibrateIcon)
        ImageView vibrateIcon;

        AlarmItemViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }

    }

    class NapTimerViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.timeTextView)
        TextView timeTextView;

        NapTimerViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }


    /**
     * Alarm type 2 maps to view type 1, the nap timer row; any other value maps to 0. For example
     * type 2 gives 1, while type 0 or 5 gives 0.
     */
    @Override
    public int getItemViewType(int position)
    {
        Alarm alarm = alarms.get(position);
        int type = alarm.getType();
        switch (type)
        {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Mirrors getItemViewType: view type 1 inflates the nap timer layout and anything else the
        // alarm card, so the holder returned is never null.
        switch (viewType)
        {
            case 1:
                view = inflater.inflate(R.layout.alarm_list_nap_timer_item,parent,false);
                holder = new NapTimerViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.alarm_list_item,parent,false);
                holder = new AlarmItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // The view type is worked out again from the position, so the cast matches the holder that
        // onCreateViewHolder built for the same type.
        switch (getItemViewType(position))
        {
            case 1:
                bindNapTimer((NapTimerViewHolder)holder , position);
                break;
            default:
                bindAlarmItem((AlarmItemViewHolder)holder , position);
        }

        // The last item gets an extra 72dp bottom margin, all others none
        if(position+1 == getItemCount())
        {
            // The dp value is turned into pixels with the system display density; at density 2.0,
            // 72dp becomes 144px. The reset to 0 in the other branch matters for recycled views: a
            // row that was once last would otherwise keep its extra margin.
            int margin = (int) (72.0f * Resources.getSystem().getDisplayMetrics().density);
            setBottomMargin(holder.itemView,margin);
        }else
            setBottomMargin(holder.itemView,0);
    }

    public static void setBottomMargin(View view, int bottomMargin)
    {
        // Views whose layout params carry no margins are left as they are. Otherwise the left, top
        // and right margins are kept, only the bottom one is replaced, and a new layout pass is
        // requested.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    private void bindAlarmItem(final AlarmItemViewHolder holder , final int position)
    {
        Alarm alarm = alarms.get(position);
        boolean enabled = alarm.getEnabled();

        holder.alarmEnabled.setChecked(enabled);
        holder.alarmEnabled.setBackground(null);

        holder.itemHolder.setCardBackgroundColor(cardColor);

        // Disabled alarms are drawn at 54% opacity. animateAlpha animates between the same two
        // values, so a rebind shows the value the animation ended on.
        holder.itemHolder.setAlpha(alarm.getEnabled() ? 1.0f : 0.54f);

        holder.vibrateIcon.setVisibility(alarm.isVibrationEnabled() ? View.VISIBLE : View.GONE);

        holder.mainTextView.setText(alarm.formatTime());
        // An empty label shows the plain alarm title, so a recycled row drops the last label.
        if(!alarm.getLabel().isEmpty())
            holder.topTextView.setText(alarm.getLabel());
        else
            holder.topTextView.setText(R.string.normal_alarm);
        // Exact-date alarms show their date; repeating ones show a repeat description built with
        // the adapter's context.
        if(alarm.isExactDate())
            holder.bottomTextView.setText(alarm.formatDate());
        else
            holder.bottomTextView.setText(alarm.describeRepeat(context));

        // One listener serves both the toggle and the card and tells them apart by view id. It
        // reads the holder's adapter position at click time, not the position from binding.
        View.OnClickListener listener = view -> {
            int adapterPos = holder.getAdapterPosition();
            switch (view.getId())
            {
                case R.id.alarmEnabled:
                    // The state is read before setAlarmEnabled flips it, so animateAlpha receives
                    // the old value: an enabled alarm fades to 0.54 and a disabled one rises to 1.
                    boolean wasEnabled = alarm.getEnabled();
                    setAlarmEnabled(adapterPos, !wasEnabled);
                    animateAlpha(holder.itemHolder, wasEnabled);
                    break;
                case R.id.cardviewHolder:
                    openAlarm(adapterPos);
                    break;
            }
        };

        holder.alarmEnabled.setOnClickListener(listener);
        holder.itemHolder.setOnClickListener(listener);
    }

    private void bindNapTimer(final NapTimerViewHolder holder, final int position)
    {
        // A row bound again while attached stops its earlier countdown first.
        cancelTimers();
        // The body runs on subscription. It starts a CountDownTimer for the time left until the
        // alarm; each tick pushes the formatted remaining time, and the finish completes the
        // stream.
        Observable<String> observable = Observable.create(emitter -> {
            Alarm alarm = alarms.get(position);

            // Time left in milliseconds. For example, an alarm due 90,000 ms from now gives
            // 90,000, which ticks about once a second for roughly 90 updates.
            long millis = alarm.getAlarmDateTime() - System.currentTimeMillis();
            try
            {
                // The new timer replaces the field, so cancelTimers reaches only the most recent
                // countdown.
                timer = new CountDownTimer(millis, 1000)
                {
                    @Override
                    public void onTick(long millis) {
                        emitter.onNext(formatDuration(millis));
                    }

                    @Override
                    public void onFinish() {
                        emitter.onComplete();
                    }
                };
                timer.start();
            }catch (Exception e)
            {
                Log.e("AlarmListAdapter" , e.getLocalizedMessage());
            }

        });
        observable.subscribeOn(Schedulers.io());
        observable.observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Observer<String>()
        {
            @Override
            public void onNext(String time) {
                showTime(time);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that cancelTimers can dispose this subscription as well as stop the
                // timer.
                timeDisposable = d;
            }

            public void showTime(String time)
            {
                holder.timeTextView.setText(time);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmListAdapter", e.getLocalizedMessage());
            }

            @Override
            public void onComplete()
            {
                // When the countdown finishes, the row at position 0 is removed. This relies on
                // loadAlarms having moved the type-2 alarm to the front.
                removeAlarm(0);
            }
        });
    }

    /**
     * Shows at most the two largest units and leaves out leading units that are zero. For example,
     * 3,725,000 ms gives h=1, m=2, s=5 and prints hours and minutes; 125,000 ms prints 2 minutes
     * and 5 seconds; 45,000 ms prints only 45 seconds. The smaller units are cut off, not rounded.
     */
    private String formatDuration(long millis)
    {
        // Each pattern is a %d placeholder followed by the localized unit word from the app
        // resources.
        String hours = "%d " + context.getResources().getString(R.string.hours);
        String minutes = "%d " + context.getResources().getString(R.string.minutes);
        String seconds = "%d " + context.getResources().getString(R.string.seconds);

        long h = TimeUnit.MILLISECONDS.toHours(millis) ;
        // Whole minutes minus those already counted as hours: 62 total minutes with 1 hour leaves
        // 2.
        long m = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        long s = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

        if(h>0)
            return String.format(Locale.getDefault() , hours + ", " + minutes , h ,m);
        else if(m>0)
            return String.format(Locale.getDefault() , minutes + ", " + seconds , m ,s);
        else
            return String.format(Locale.getDefault() , seconds ,s);
    }

    /**
     * The list does not show right away. loadAlarms reorders it in the background and swaps it in
     * on the main thread later.
     */
    public void setAlarms(List<Alarm> alarms)
    {
        loadAlarms(alarms);
    }

    private void loadAlarms(List<Alarm> alarmList)
    {
        // Moves the first nap alarm to the top of the list
        Single<List<Alarm>> observable = Single.create(emitter -> {
            // A list of zero or one alarm skips the search, since there is nothing to move.
            if(alarmList.size() > 1)
            {
                for(int i=0;i<alarmList.size();i++)
                {
                    Alarm alarm = alarmList.get(i);
                    if(alarm.getType() == 2)
                    {
                        // The remove and the insert at 0 change the caller's own list in place.
                        // The break stops after the first type-2 alarm, so later ones keep their
                        // places; for example [A, N, B] becomes [N, A, B].
                        alarmList.remove(i);
                        alarmList.add(0 , alarm);
                        break;
                    }
                }
            }
            emitter.onSuccess(alarmList);
        });

        observable = observable.subscribeOn(Schedulers.io());
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new SingleObserver<List<Alarm>>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                loadDisposable = d;
            }

            @Override
            public void onSuccess(List<Alarm> sorted)
            {
                // The reordered list is the same object that was passed to setAlarms, and from
                // here on the adapter holds it.
                AlarmListAdapter.this.alarms = sorted;
                if(alarms.size() == 0)
                    listener.onEmpty();
                else
                    listener.onNotEmpty();
                notifyDataSetChanged();
                // The all-enabled flag is recomputed only once the new list is in place.
                updateAllEnabled();
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e("AlarmListAdapter" , e.getLocalizedMessage());
            }
        });
    }

    /**
     * Schedules or disables the alarm through the handler by its id first, then updates the copy
     * in memory and the all-enabled flag.
     */
    private void setAlarmEnabled(int position, boolean enabled)
    {
        Alarm alarm = alarms.get(position);
        long id = alarm.getId();
        if(enabled)
            alarmDatabase.scheduleAlarmById(id);
        else
            alarmDatabase.disableAlarmById(id);

        alarms.get(position).setEnabled(enabled);
        updateAllEnabled();
    }

    /**
     * Removes the alarm only from the adapter's list; the handler is not touched, as deleteAlarm
     * does that. The removed alarm is returned, and insertAlarm takes an alarm back at a given
     * position.
     */
    public Alarm removeAlarm(int position)
    {
        Alarm alarm = alarms.remove(position);
        notifyDataSetChanged();
        // Only the empty case is reported here; onNotEmpty is never called from a removal.
        if(alarms.size() == 0)
            listener.onEmpty();
        return alarm;
    }

    public void insertAlarm(Alarm alarm , int position)
    {
        alarms.add(position , alarm);
        notifyDataSetChanged();
        // After an add the size is at least 1, so this check always passes and every insert calls
        // onNotEmpty.
        if(alarms.size() > 0)
            listener.onNotEmpty();
    }

    public Alarm getAlarm(int position)
    {
        return alarms.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes show up in the
     * adapter.
     */
    public List<Alarm> getAlarms()
    {
        return alarms;
    }

    /**
     * Expects the nap timer row at position 0, where loadAlarms puts it. The row is dropped and
     * its countdown stopped.
     */
    public void removeNapTimer()
    {
        removeAlarm(0);
        notifyItemRemoved(0);
        cancelTimers();
    }

    /**
     * Either field is null until the first countdown starts. Each is checked on its own, so a call
     * with no countdown does nothing.
     */
    public void cancelTimers()
    {
        if(timer != null)
            timer.cancel();
        if(timeDisposable != null)
            timeDisposable.dispose();
    }

    private void openAlarm(int position)
    {
        // AlarmActivity receives the alarm's id under the extra key alarmId.
        long id = alarms.get(position).getId();
        Intent intent = new Intent(context , AlarmActivity.class);
        intent.putExtra("alarmId" , id);
        context.startActivity(intent);
    }

    private void updateAllEnabled()
    {
        // Counting stops at the first disabled alarm, because after that the count can no longer
        // reach the size. The result is delivered on the main thread. The background count reads a
        // copy, so the list can change meanwhile.
        final List<Alarm> alarms = new java.util.ArrayList<>(this.alarms);
        Single.<Boolean>create(emitter -> {
            int enabledCount = 0;
            for(Alarm a : alarms)
            {
                if(a.getEnabled())
                    enabledCount++;
                else
                    break;
            }
            // For example, [on, on, off] stops at a count of 2 against a size of 3 and gives
            // false, while [on, on] gives 2 == 2 and true.
            emitter.onSuccess(enabledCount == alarms.size());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                allEnabledListener.onAllEnabledChanged(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlarmListAdapter" , e.getLocalizedMessage());
            }
        });
    }

    private void animateAlpha(View view , boolean enabled)
    {
        // The parameter is the state before the click: true fades the view to 0.54 and false
        // brings it back to 1, over 200 ms.
        float alpha = enabled ? 0.54f : 1;
        view.animate().alpha(alpha).setDuration(200);
    }


    /**
     * Type-2 alarms drive the running countdown, so it is stopped before the handler removes the
     * alarm. The adapter's list is not changed here; removeAlarm does that.
     */
    public void deleteAlarm(Alarm alarm)
    {
        if(alarm.getType() == 2)
            cancelTimers();
        alarmDatabase.removeAlarm(alarm);
    }

}
