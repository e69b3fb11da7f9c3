/*
 * Shows a dialog that stays open until a run of arithmetic problems is solved, each offered as
 * three answer buttons. generateProblems fills the list from the arguments, showProblem displays
 * the current problem and choices, and the answer handlers feed checkAnswer, which advances,
 * finishes through the DismissListener, or swaps in a new problem. Each problem has a 15-second
 * countdown, built by startCountdown and subscribed by subscribeCountdown, which updates the text
 * and bar and reports a timeout to the ProblemListener. A Handler also calls the listener once, 10
 * seconds after the view is built.
 */
package com.app.relialarm.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.ProblemGenerator;
import com.app.relialarm.model.MathProblem;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MathProblemDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.mathProblemTextView) TextView mathProblemTextView;
    @BindView(R.id.countdownTextView) TextView countdownTextView;
    @BindView(R.id.answer1) Button answer1;
    @BindView(R.id.answer2) Button answer2;
    @BindView(R.id.answer3) Button answer3;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.holder) RelativeLayout holder;

    private List<MathProblem> problems;
    private MathProblem currentProblem;
    private int problemIndex;
    private Handler handler;
    /**
     * answerRandom picks the slot of the correct answer; distractorRandom picks the values on the
     * other two buttons.
     */
    private Random answerRandom;
    private Random distractorRandom;
    private View rootView;
    private CountDownTimer countDownTimer;
    private Disposable disposable;
    private Observable<Long> countdownObservable;
    private ProblemListener listener;
    private DismissListener callback;
    private int correctAnswerIndex;
    private Unbinder unbinder;


    public static MathProblemDialogFragment newInstance(int problemCount, int difficulty,
            ProblemListener listener, DismissListener callback) {

        Bundle arguments = new Bundle();
        arguments.putInt("problemCount", problemCount);
        arguments.putInt("difficulty", difficulty);
        MathProblemDialogFragment dialogFragment = new MathProblemDialogFragment();
        dialogFragment.setArguments(arguments);
        dialogFragment.setListener(listener);
        dialogFragment.setCallback(callback);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerRandom = new Random();
        distractorRandom = new Random();
        // Keeps this instance when the activity is recreated, and with it listener and callback,
        // which live only in fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.math_problem_dialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        holder.setBackgroundColor(ColourUtils.getBackgroundColour(preferenceHelper, getActivity()));

        // Runs on each view build, so after recreation the problems are generated anew and the
        // index starts again at 0.
        generateProblems();
        // Only builds the countdown Observable; the timer starts when subscribeCountdown
        // subscribes.
        startCountdown();
        // The maximum matches the timer's 15 seconds, so each tick's seconds left can be set as
        // progress directly.
        progressBar.setMax(15);
        progressBar.setProgress(progressBar.getMax());

        // A retained fragment's view is rebuilt after a configuration change; the earlier view's
        // task goes, so the listener is called once.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        // Ten seconds after the view is built the listener gets onStopSound then onCorrectAnswer,
        // unless finishing the last problem has removed this task first.
        handler.postDelayed(() -> { listener.onStopSound(); listener.onCorrectAnswer(); }, 10000);

        subscribeCountdown();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The retained dialog's own dismissal would remove it while its screen is rebuilt.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
        unbinder.unbind();
        // The timer runs apart from the subscription, so it is cancelled as well as disposed.
        cancelCountdownTimer();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the delayed listener call from firing after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Consuming the back key, together with the two flags above, keeps the dialog open until
        // the problems are finished.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The slot decides correctness: the correct slot passes the answer and any other passes answer
     * + 1, which never matches in checkAnswer.
     */
    @OnClick (R.id.answer1)
    public void answer1Clicked() {
        if (correctAnswerIndex == 1) {
            checkAnswer(currentProblem.getAnswer());
        } else {
            checkAnswer(currentProblem.getAnswer() + 1);
        }
    }

    @OnClick (R.id.answer2)
    public void answer2Clicked() {
        if (correctAnswerIndex == 2) {
            checkAnswer(currentProblem.getAnswer());
        } else {
            checkAnswer(currentProblem.getAnswer() + 1);
        }
    }

    @OnClick (R.id.answer3)
    public void answer3Clicked() {
        if (correctAnswerIndex == 3) {
            checkAnswer(currentProblem.getAnswer());
        } else {
            checkAnswer(currentProblem.getAnswer() + 1);
        }
    }

    /**
     * A correct value advances problemIndex; while the index is below size - 1 the next problem is
     * shown and the countdown restarts, otherwise the handler task is removed and the callback
     * dismisses. With problemCount 3 the list holds 4 problems, and after the third correct answer
     * the index is 3, so 3 > 3 fails and the dialog is dismissed.
     */
    public void checkAnswer(int i) {
        if (i == currentProblem.getAnswer()) {
            problemIndex++;
            if (problems.size() - 1 > problemIndex) {
                listener.onCorrectAnswer();
                listener.onStopSound();
                showProblem();
                mathProblemTextView.setText(currentProblem.getEquation());
                // Cancels the old timer and subscribes again, which starts a fresh 15 seconds for
                // the new problem.
                subscribeCountdown();
            }
            else {
                handler.removeCallbacksAndMessages(null);
                callback.onDismiss();
            }
        } else {
            // A wrong answer swaps the current problem for a new one
            replaceProblem();
            // The countdown is not restarted, so the replacement gets only the time that is left.
            showProblem();
        }
    }

    private void showProblem() {
        currentProblem = problems.get(problemIndex);
        // nextInt(3) gives 0 to 2, so the slot is 1 to 3.
        correctAnswerIndex = answerRandom.nextInt(3) + 1;

        switch (correctAnswerIndex) {
            case 1:
                answer1.setText(String.valueOf(currentProblem.getAnswer()));
                // Other values are drawn from 0 to answer + 9, e.g. answer 7 gives 0 to 16; the
                // answer must be above -10 or nextInt throws.
                answer2.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                answer3.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                break;
            case 2:
                answer2.setText(String.valueOf(currentProblem.getAnswer()));
                answer1.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                answer3.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                break;
            case 3:
                answer3.setText(String.valueOf(currentProblem.getAnswer()));
                answer1.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                answer2.setText(String.valueOf(distractorRandom.nextInt(currentProblem.getAnswer()+10)));
                break;
        }
        mathProblemTextView.setText(currentProblem.getEquation());
    }

    private void setListener(ProblemListener listener) {
        this.listener = listener;
    }

    private void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    private void startCountdown() {
        // Every subscription runs this block, building and starting a new 15000 ms timer with 1000
        // ms ticks and storing it in countDownTimer, so cancelCountdownTimer reaches the newest
        // one.
        countdownObservable = Observable.create(emitter -> {

            try {
                countDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Emits whole seconds left, e.g. 9400 ms gives 9.
                        emitter.onNext(millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        emitter.onComplete();
                    }
                };
                countDownTimer.start();
            } catch (Exception e) {
                Log.e("MathProblemDialog", e.getLocalizedMessage());
            }
        });
        countdownObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void generateProblems() {
        Bundle arguments = getArguments();
        int problemCount = arguments.getInt("problemCount");
        int difficulty = ProblemGenerator.normalizeType(arguments.getInt("difficulty"));

        ProblemGenerator generator = new ProblemGenerator();
        problems = new ArrayList<>();
        // The loop runs problemCount + 1 times, e.g. 3 gives 4 problems; getArguments must be
        // non-null, so the fragment must come from newInstance.
        while (problemCount >= 0) {
            problems.add(generator.generate(difficulty));
            problemCount--;
        }

        problemIndex = 0;
        showProblem();
    }

    private void replaceProblem() {
        Bundle arguments = getArguments();
        int difficulty = ProblemGenerator.normalizeType(arguments.getInt("difficulty"));

        ProblemGenerator generator = new ProblemGenerator();
        MathProblem prob = generator.generate(difficulty);
        problems.set(problemIndex, prob);
    }

    private void subscribeCountdown() {
        // The old timer is cancelled first so only one timer drives the text and bar.
        cancelCountdownTimer();

        countdownTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        countdownObservable.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long l) {
                updateCountdown(l);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("MathProblemDialog", e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                // On timeout the countdown text hides and the listener gets onTimeout then
                // onWrongAnswer; the dialog stays open and the problem is unchanged.
                countdownTextView.setVisibility(View.GONE);
                listener.onTimeout();
                listener.onWrongAnswer();
            }

            public void updateCountdown(Long secondsUntilFinished) {
                countdownTextView.setText(Long.toString(secondsUntilFinished));
                progressBar.setProgress(secondsUntilFinished.intValue());
            }
        });
    }

    private void cancelCountdownTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * onTimeout and onWrongAnswer come at countdown end; onCorrectAnswer and onStopSound come
     * after each correct non-final answer and from the 10-second handler task.
     */
    public interface ProblemListener {
        void onTimeout();
        void onStopSound();
        void onWrongAnswer();
        void onCorrectAnswer();
    }
}
