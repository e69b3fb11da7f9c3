/*
 * Shows the ringing alarm's dialog with an optional label, a dismiss button and a snooze button,
 * configured from the arguments that newInstance stores. Dismissal goes through the
 * DismissListener passed to newInstance and snoozing through the SnoozeListener set with
 * setListener; both live only in fields, and the fragment is retained across recreation so they
 * survive. In hold-to-dismiss mode, startCountdown wraps a 4-second timer in an Observable, the
 * dismiss button's touch listener starts and cancels it, its ticks relabel the button and its
 * completion dismisses. onDestroyView releases the view bindings and the countdown subscription.
 */
package com.app.relialarm.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AlertDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.holder) RelativeLayout holder;
    @BindView (R.id.labelTextView) TextView labelTextView;
    @BindView(R.id.dismissButton) Button dismissButton;
    @BindView(R.id.snoozeButton) Button snoozeButton;


    private CountDownTimer countDownTimer;
    private Disposable disposable;
    private DismissListener callback;
    private SnoozeListener listener;
    private boolean preview;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance when the activity is recreated, and with it the listener fields that
        // the arguments bundle does not hold.
        setRetainInstance(true);
    }

    /**
     * Plain values go into the arguments bundle so they outlive recreation; the callback is set on
     * the field directly.
     */
    public static AlertDialogFragment newInstance(String label, boolean holdToDismiss, boolean snoozeEnabled,
                                                  boolean isPreview, boolean shakeSnooze, int snoozeTime,
                                                  boolean fadeIn, DismissListener callback) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("label", label);
        arguments.putBoolean("HtD", holdToDismiss);
        arguments.putBoolean("hSnooze", snoozeEnabled);
        arguments.putBoolean("shakeSnooze", shakeSnooze);
        arguments.putInt("snoozetime", snoozeTime);
        arguments.putBoolean("ispreview", isPreview);
        arguments.putBoolean("fadein", fadeIn);
        dialogFragment.setArguments(arguments);
        dialogFragment.setCallback(callback);

        return dialogFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alertdialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // With no arguments the label stays unset, hold-to-dismiss is off and snooze is shown;
        // with arguments, a missing boolean reads as false.
        String label = null;
        boolean holdToDismiss = false;
        boolean showSnoozeButton = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            label = arguments.getString("label");
            holdToDismiss = arguments.getBoolean("HtD");
            showSnoozeButton = arguments.getBoolean("hSnooze");
            preview = arguments.getBoolean("ispreview");
        }

        if (label != null) {
            labelTextView.setText(label);
            labelTextView.setVisibility(View.VISIBLE);
        }

        snoozeButton.setVisibility(showSnoozeButton ? View.VISIBLE : View.GONE);

        if (holdToDismiss) {
            dismissButton.setText(R.string.alarm_holddismiss);
            // Subscribing here, before the touch listener is set, runs the create block that
            // builds countDownTimer, which the listener then starts and cancels.
            startCountdown();

            dismissButton.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shows 4 at once on press; the timer's ticks then replace it with the
                        // whole seconds left.
                        dismissButton.setText(Integer.toString(4));
                        countDownTimer.start();
                        break;
                    // Releasing or losing the touch restores the prompt and cancels the timer, so
                    // the next press starts the full 4 seconds again.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dismissButton.setText(R.string.alarm_holddismiss);
                        countDownTimer.cancel();
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still handles the
                // touch itself.
                return false;
            });
        }
        else {
            dismissButton.setText(R.string.alarm_button_dismiss);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });

        }

        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        holder.setBackgroundColor(ColourUtils.getBackgroundColour(preferenceHelper, getActivity()));


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The retained dialog's own dismissal would remove it while its screen is rebuilt.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
        unbinder.unbind();
        // Disposing stops further ticks from reaching the button, whose binding was just cleared.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both flags off, neither the back key nor a tap outside closes the dialog; the
        // buttons end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Wraps a 4000 ms timer with 1000 ms ticks in an Observable; the timer is built but not
     * started, since a press on the dismiss button starts it. Each tick emits the whole seconds
     * left, e.g. 2600 ms gives "2", and finishing completes the stream, which calls onDismiss.
     */
    private void startCountdown() {
        Observable<String> countdownObservable = Observable.create(emitter -> {

            try {
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        emitter.onNext(Long.toString(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        emitter.onComplete();
                    }
                };
            } catch (Exception e) {
                Log.e("AlertDialog", e.getLocalizedMessage());
            }
        });
        countdownObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observer<String> countdownObserver = new Observer<String>() {

            @Override
            public void onNext(String dismissText) {
                setDismissText(dismissText);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroyView can dispose the subscription.
                disposable = d;
            }

            public void setDismissText(String dismissText) {
                dismissButton.setText(dismissText);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AlertDialog", e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                // Completion means the button was held for the whole countdown.
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };

        countdownObservable.subscribe(countdownObserver);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setListener(SnoozeListener listener) {
        this.listener = listener;
    }

    private void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    /**
     * In preview mode the snooze button dismisses through the callback; otherwise it calls the
     * SnoozeListener, which setListener must have set beforehand.
     */
    @OnClick(R.id.snoozeButton)
    public void snooze() {
        if (preview) {
            if (callback != null) {
                callback.onDismiss();
            }
        } else {
            listener.onSnooze();
        }
    }

    /**
     * Called by snooze() when the snooze button is used outside preview mode.
     */
    public interface SnoozeListener {
        void onSnooze();
    }
}
