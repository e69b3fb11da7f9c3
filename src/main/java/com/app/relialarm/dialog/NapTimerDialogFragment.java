/*
 * Shows a dialog with two number fields, hours and minutes, and passes the typed values to an
 * OnNapSetListener when Start is pressed. ButterKnife binds the views in onCreateView, and the
 * binding is released in onDestroyView. Typing two characters into hours moves focus to minutes,
 * and two characters in minutes hides the keyboard, so a user can type 0130 straight through and
 * get onNapSet(1, 30). Start turns empty fields into 0, calls the listener once and dismisses;
 * Cancel only dismisses.
 */
package com.app.relialarm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;

public class NapTimerDialogFragment extends AppCompatDialogFragment {

    private Unbinder unbinder;
    /**
     * Set by newInstance; on an instance built any other way it stays null until startPressed
     * falls back to the target fragment.
     */
    private OnNapSetListener listener;

    @BindView(R.id.hoursTextView)
    EditText hoursTextView;

    @BindView(R.id.minutesTextView)
    EditText minutesTextView;

    @BindView(R.id.cancelButton)
    Button cancelButton;

    @BindView(R.id.startButton)
    Button startButton;

    /**
     * The listener is held in a field set by setListener; this factory is the only place shown
     * that sets it. A listening fragment is also the target, which a recreated dialog answers.
     */
    public static NapTimerDialogFragment newInstance(OnNapSetListener listener) {
        NapTimerDialogFragment fragment = new NapTimerDialogFragment();
        fragment.setListener(listener);
        if (listener instanceof Fragment) fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nap_timer, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Focus is taken before the focus listeners are attached, so this first focus neither
        // clears the field nor calls showKeyboard.
        hoursTextView.requestFocus();
        // Keeps the soft keyboard shown whenever this dialog's window has focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // handle focus changes on views
        hoursTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) hoursTextView.setText("");
                // Runs on both gaining and losing focus; only gaining focus clears the text.
                showKeyboard();
            }
        });

        // handle clear entries
        hoursTextView.setOnClickListener(v -> hoursTextView.setText(""));
        // A click on a field that already has focus fires no focus change, so these click
        // listeners clear the text on their own.
        minutesTextView.setOnClickListener(v -> minutesTextView.setText(""));

        minutesTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) minutesTextView.setText("");
                showKeyboard();
            }
        });

        hoursTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing 1 then 2 reaches length 2 on the second key, and focus jumps to
                // minutes, whose focus listener clears that field.
                if (s.length() == 2) minutesTextView.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        minutesTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once minutes holds two characters the keyboard is hidden; the text is not read
                // until Start is pressed.
                if (s.length() == 2) hideKeyboard();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(minutesTextView.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(minutesTextView, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the binding rejects a second unbind with
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.cancelButton)
    public void cancelPressed() {
        dismiss();
    }

    @OnClick(R.id.startButton)
    public void startPressed() {
        String hours = hoursTextView.getText().toString();
        String minutes = minutesTextView.getText().toString();

        // An empty field counts as 0, so empty hours with minutes 45 gives onNapSet(0, 45); any
        // other text must parse as an int.
        int hourValue = hours.isEmpty() ? 0 : Integer.parseInt(hoursTextView.getText().toString());
        int minuteValue = minutes.isEmpty() ? 0 : Integer.parseInt(minutes);
        // The cast target fragment is kept in the field, so later presses skip this lookup.
        if (listener == null) listener = (OnNapSetListener) getTargetFragment();
        listener.onNapSet(hourValue, minuteValue);
        dismiss();
    }

    private void setListener(OnNapSetListener listener) {
        this.listener = listener;
    }

    /**
     * Receives hours and minutes as typed, with no range applied here, so 2 hours and 90 minutes
     * arrive as (2, 90).
     */
    public interface OnNapSetListener {
        void onNapSet(int hour, int minutes);
    }
}
