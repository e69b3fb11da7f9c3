/*
 * Wraps a callable so that, once subscribed, it runs on the RxJava io scheduler and its result or
 * error is delivered on the Android main thread.
 */
package com.app.relialarm;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public abstract class BackgroundRunner {

  public static <T> Single<T> runInBackground(Callable<T> callable) {
    return Single.fromCallable(callable)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
