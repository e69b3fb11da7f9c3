package com.app.relialarm;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public abstract class BackgroundRunner {

  /**
   * Shared helper so callers reuse one chain for callable work.
   */
  public static <T> Single<T> runInBackground(Callable<T> callable) {
    return Single.fromCallable(callable)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }
}
