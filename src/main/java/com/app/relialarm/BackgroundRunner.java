package com.app.relialarm;

import io.reactivex.n;

import java.util.concurrent.Callable;

public abstract class BackgroundRunner {

  /**
   * Shared helper so callers reuse one chain for callable work.
   */
  public static <T> n<T> runInBackground(Callable<T> callable) {
    return n.a(callable)
        .b(io.reactivex.j.a_2.b())
        .a(io.reactivex.a.b.a_2.a());
  }
}
