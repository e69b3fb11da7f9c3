/*
 * Raises a stream's volume from 0 to a given maximum over one minute. start subscribes to an
 * observable whose body builds a CountDownTimer, then starts that timer. Each 3-second tick emits
 * a volume that the subscriber sets on the AudioManager stream. Finishing, or a call to cancel,
 * disposes the subscription and stops the timer.
 */
package com.app.relialarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VolumeFader {

    private Observable<Integer> fadeObservable;
    private CountDownTimer timer;
    private AudioManager audioManager;
    private Disposable disposable;
    private int maxVolume;
    private int streamType;

    public VolumeFader(Context context, int maxVolume, int streamType) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = maxVolume;
        this.streamType = streamType;
        // The body runs on each subscription, so timer only exists after start has subscribed.
        this.fadeObservable = Observable.create(subscriber -> {
           timer = new CountDownTimer(60000, 3000) {

               int volume;

               @Override
               public void onTick(long millisUntilFinished) {
                   // Volume rises linearly with elapsed time; for example, with maxVolume 15 and
                   // 45000 ms remaining, (1 - 0.75) * 15 = 3.75 rounds to 4, and the first tick,
                   // near 60000 ms remaining, gives 0.
                   volume = Math.round((1 - (millisUntilFinished / 60000.0f)) * VolumeFader.this.maxVolume);
                   subscriber.onNext(volume);
               }

               @Override
               public void onFinish() {
                subscriber.onComplete();
               }
           };
        });
        this.fadeObservable.subscribeOn(Schedulers.io());
        this.fadeObservable.observeOn(AndroidSchedulers.mainThread());
    }

    public void start() {
        fadeObservable.subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                setVolume((Integer)o);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("VolumeFader", throwable.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                cancel();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void setVolume(Integer volume) {
                VolumeFader.this.setVolume(volume);
            }
        });
        // This must follow subscribe, which is what creates the timer.
        timer.start();
    }

    private void setVolume(int volume) {
        // Flag 0 changes the volume without showing any UI or playing a sound.
        audioManager.setStreamVolume(streamType, volume, 0);
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
        timer.cancel();
    }
}
