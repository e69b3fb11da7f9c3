package com.app.relialarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.Log;

import io.reactivex.b.b;
import io.reactivex.h_2;
import io.reactivex.l;

/**
 * Ramps the stream volume from 0 toward maxVolume over 60 s, one step every 3 s.
 */
public class VolumeFader {

    private h_2<Integer> fadeObservable;
    private CountDownTimer timer;
    private AudioManager audioManager;
    private b disposable;
    private int maxVolume;
    private int streamType;

    public VolumeFader(Context context, int maxVolume, int streamType) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = maxVolume;
        this.streamType = streamType;
        this.fadeObservable = h_2.a(subscriber -> {
           timer = new CountDownTimer(60000, 3000) {

               int volume;

               @Override
               public void onTick(long millisUntilFinished) {
                   // With maxVolume 8, a tick at 45000 ms remaining gives round(0.25 * 8) = 2. The
                   // first tick, at about 60000 ms, gives 0. onFinish sets no final volume.
                   volume = Math.round((1 - (millisUntilFinished / 60000.0f)) * VolumeFader.this.maxVolume);
                   subscriber.a(volume);
               }

               @Override
               public void onFinish() {
                subscriber.c();
               }
           };
        });
        this.fadeObservable.b(io.reactivex.j.a_2.b());
        this.fadeObservable.a(io.reactivex.a.b.a_2.a());
    }

    public void start() {
        // timer is assigned inside the observable's body, so that body must have run before
        // timer.start() below.
        fadeObservable.b(new l() {
            @Override
            public void a_(Object o) {
                setVolume((Integer)o);
            }

            @Override
            public void a(Throwable throwable) {
                Log.e("VolumeFader", throwable.getLocalizedMessage());
            }

            @Override
            public void r_() {
                // Completion calls cancel, which disposes the subscription and stops the timer.
                cancel();
            }

            @Override
            public void a(b d) {
                disposable = d;
            }

            public void setVolume(Integer volume) {
                VolumeFader.this.setVolume(volume);
            }
        });
        timer.start();
    }

    private void setVolume(int volume) {
        // Flags 0 set the volume without showing the volume UI.
        audioManager.setStreamVolume(streamType, volume, 0);
    }

    public void cancel() {
        // disposable is set only once subscribed, hence the null check.
        if (disposable != null) {
            disposable.b();
        }
        timer.cancel();
    }
}
