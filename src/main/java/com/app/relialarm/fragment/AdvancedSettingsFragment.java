/*
 * Settings screen that reads the current alarm options into its switches when its view is created
 * and writes each change back as soon as a switch is clicked. Weather options go through
 * AlarmHandler, while night clock, auto start and auto stop go through PreferenceHelper under
 * fixed keys that the click setters must share with onCreateView. The default alarm sound is
 * chosen from a bottom sheet that opens only once storage reading is permitted, offering the
 * system ringtone picker (request 2) or MusicPickerActivity (request 1); onActivityResult stores
 * the pick and shows its title. Permission requests use codes 0, 3 and 4, and
 * onRequestPermissionsResult finishes the action that asked.
 */
package com.app.relialarm.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.MusicPickerActivity;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AdvancedSettingsFragment extends Fragment {

    /**
     * Anchor view for showSnackbar; replaced on each onCreateView.
     */
    View rootView;
    LayoutInflater inflater;
    Unbinder unbinder;

    AlarmHandler alarmHandler;
    PreferenceHelper preferenceHelper;
    /**
     * Built from bottomSheetView in onCreateView, so it exists only once the view has been
     * created.
     */
    BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    @BindView(R.id.bottom_sheet)
    LinearLayout bottomSheetView;

    @BindView(R.id.defaultSoundHolder)
    RelativeLayout defaultSoundHolder;

    @BindView(R.id.defaultSoundTextView)
    TextView defaultSoundTextView;

    @BindView(R.id.ringtoneSelection)
    RelativeLayout ringtoneSelection;

    @BindView(R.id.musicSelection)
    RelativeLayout musicSelection;

    @BindView(R.id.enableWeatherSwitch)
    SwitchCompat enableWeatherSwitch;

    @BindView(R.id.showWeatherInNotificationsSwitch)
    SwitchCompat showWeatherInNotificationsSwitch;

    @BindView(R.id.nightclockSwitch)
    SwitchCompat nightclockSwitch;

    @BindView(R.id.autoStartSwitch)
    SwitchCompat autoStartSwitch;

    @BindView(R.id.autoStopSwitch)
    SwitchCompat autoStopSwitch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Shared handler obtained here and released in onDestroy, so the two calls stay paired for
        // each fragment instance.
        alarmHandler = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        preferenceHelper = new PreferenceHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_preferences, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The label is filled in later, off the main thread, by loadDefaultSoundTitle.
        loadDefaultSoundTitle(Uri.parse(alarmHandler.getDefaultSound()));
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // The sheet must be hideable to start in, and be toggled back to, the hidden state.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        enableWeatherSwitch.setChecked(alarmHandler.isWeatherAlarm());
        showWeatherInNotificationsSwitch.setChecked(alarmHandler.isWeatherInNotification());
        // Each key here is the same one the matching click setter writes, with false when nothing
        // has been stored yet.
        nightclockSwitch.setChecked(preferenceHelper.getBoolean2("startup_mode", false));
        autoStartSwitch.setChecked(preferenceHelper.getBoolean2("7_autoStart", false));
        autoStopSwitch.setChecked(preferenceHelper.getBoolean2("7_autoStop", false));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the sheet again on return, for example from a picker or a permission dialog.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmHandler.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data nothing is saved and super is not called, even for codes this fragment does
        // not handle.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // MusicPickerActivity result: the sound URI comes back as the intent data and
                    // its display name as the title extra, which is shown directly without a
                    // lookup.
                    case 1:
                        String filePath = data.getData().toString();
                        if (filePath != null) {
                            alarmHandler.setDefaultSound(filePath);
                            String title = data.getStringExtra("title");
                            defaultSoundTextView.setText(title);
                        }
                        // a picked song is not passed on to super
                        return;
                    case 2:
                        Bundle extras = data.getExtras();
                        if (extras == null) {
                            return;
                        }
                        Object value = extras.get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        // A null pick leaves the stored sound as it was and reloads its title, so
                        // the label stays in step with what is saved.
                        if (value == null) {
                            loadDefaultSoundTitle(Uri.parse(alarmHandler.getDefaultSound()));
                        } else if (value instanceof Uri) {
                            // The Uri is stored as its string form, the same form that
                            // getDefaultSound hands back to Uri.parse.
                            alarmHandler.setDefaultSound(value.toString());
                            loadDefaultSoundTitle((Uri) value);
                        }
                        break;
                }
            }
            // Reached for request code 2 and any other code that has data, but not for a song
            // pick, which returned earlier.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    Disposable disposable;

    /**
     * Looks up the TITLE column of uri through the content resolver on an io thread and sets the
     * label on the main thread. An empty string stands for no cursor, no row or a null title and
     * is shown as Default Ringtone; for example, a URI the resolver cannot find shows Default
     * Ringtone.
     */
    private void loadDefaultSoundTitle(Uri uri) {
        Observable observable = Observable.create(emitter -> {
            Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.TITLE}, null, null, null);
            String title = "";
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) title = cursor.getString(0);
                cursor.close();
            }
            emitter.onNext(title);
            emitter.onComplete();
        });
        // The query runs on an io thread and the label update on the main thread, which is the
        // thread that may touch views.
        observable = observable.subscribeOn(Schedulers.io());
        observable = observable.observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the latest subscription handle; each call replaces the previous one.
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                String title = (String) o;
                title = title.isEmpty() ? "Default Ringtone" : title;
                defaultSoundTextView.setText(title);
            }

            @Override
            public void onError(Throwable e) {
                // A failed query is only logged and leaves the label unchanged.
                Log.e("SettingsFragment", String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as a denial.
        boolean permitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // request codes: 0 storage, 3 weather after alarm, 4 weather in notifications
        switch (requestCode) {
            case 0:
                if (permitted) {
                    // Calling showBottomSheet again now passes its permission check, so the sheet
                    // opens.
                    showBottomSheet();
                } else {
                    showSnackbar(R.string.storage_permission_text);
                }
                break;
            case 3:
                if (permitted) {
                    // The switch already shows the user's choice, so its checked state is what
                    // gets stored.
                    alarmHandler.setWeatherAlarm(enableWeatherSwitch.isChecked());
                } else {
                    // The click that asked for permission toggled the switch, so a denial sets it
                    // back off.
                    enableWeatherSwitch.setChecked(false);
                    showSnackbar(R.string.location_permission_text);
                }
                break;
            case 4:
                if (permitted) {
                    alarmHandler.setWeatherInNotification(showWeatherInNotificationsSwitch.isChecked());
                } else {
                    // Same undo as for code 3, applied to the notifications switch.
                    showWeatherInNotificationsSwitch.setChecked(false);
                    showSnackbar(R.string.location_permission_text);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.defaultSoundHolder)
    public void showBottomSheet() {
        // Without the permission only the request starts; the sheet opens later from
        // onRequestPermissionsResult under code 0.
        if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            // A second tap on the holder closes an open sheet, so the holder toggles it.
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    @OnClick(R.id.musicSelection)
    public void showMusicSelectionActivity() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Request code 1 matches the song branch in onActivityResult.
        startActivityForResult(new Intent(getActivity(), MusicPickerActivity.class), 1);
    }

    @OnClick(R.id.ringtoneSelection)
    public void showRingtoneSelectionDialog() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        final Intent ringtonePickerIntent = new Intent();
        ringtonePickerIntent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker opens with the system default alarm sound marked, and TYPE_ALL lists alarm,
        // notification and ringtone sounds together.
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        startActivityForResult(ringtonePickerIntent, 2);
    }

    @OnClick(R.id.enableWeatherSwitch)
    public void setShowWeatherAfterAlarm(SwitchCompat switchCompat) {
        // The click has already flipped the switch; with permission the new state is saved now,
        // otherwise saving waits for code 3 in onRequestPermissionsResult.
        if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else {
            alarmHandler.setWeatherAlarm(switchCompat.isChecked());
        }
    }

    @OnClick(R.id.nightclockSwitch)
    public void setStartinNightClockMode(SwitchCompat switchCompat) {
        // Written at once under the key that onCreateView reads for this switch.
        preferenceHelper.putBoolean("startup_mode", switchCompat.isChecked());
    }

    @OnClick(R.id.autoStartSwitch)
    public void setAutoStart(SwitchCompat switchCompat) {
        preferenceHelper.putBoolean("7_autoStart", switchCompat.isChecked());
    }

    @OnClick(R.id.autoStopSwitch)
    public void setAutoStop(SwitchCompat switchCompat) {
        preferenceHelper.putBoolean("7_autoStop", switchCompat.isChecked());
    }

    @OnClick(R.id.showWeatherInNotificationsSwitch)
    public void setShowWeatherInNotifications(SwitchCompat switchCompat) {
        // Same flow as the weather alarm switch, using request code 4.
        if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
        } else {
            alarmHandler.setWeatherInNotification(switchCompat.isChecked());
        }
    }

    /**
     * message is a string resource id, shown for a long time on rootView.
     */
    private void showSnackbar(int message) {
        Snackbar.make(rootView, getResources().getString(message), Snackbar.LENGTH_LONG)
                .show();
    }

}
