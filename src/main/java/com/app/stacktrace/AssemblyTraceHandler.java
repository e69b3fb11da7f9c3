/*
 * Turns on RxJava 2 assembly tracking and wraps the default uncaught-exception handler. Crashes
 * then carry an extra cause holding the stack trace of where the failing Rx chain was assembled.
 * install stores the package prefixes that withAssemblyTrace later passes to StackTraceParser to
 * choose which frames to keep.
 */
package com.app.stacktrace;

import hu.akarnokd.rxjava2.debug.RxJavaAssemblyException;
import hu.akarnokd.rxjava2.debug.RxJavaAssemblyTracking;

public class AssemblyTraceHandler {

    private static String[] packagePrefixes;

    //being called in the Android application onCreate method
    public static void install(String[] prefixes) {
        packagePrefixes = prefixes;
        RxJavaAssemblyTracking.enable();
        installHandler();
    }

    public static Throwable withAssemblyTrace(Throwable throwable) {
        // When no assembly exception is found in the chain, the throwable is returned unchanged.
        RxJavaAssemblyException assemblyException = RxJavaAssemblyException.find(throwable);
        if (assemblyException != null) {
            StackTraceElement[] parsedTrace = StackTraceParser.parseTrace(assemblyException, packagePrefixes);
            Throwable t = new Throwable();
            t.setStackTrace(parsedTrace);
            throwable = ThrowableMerger.merge(throwable, t);
        }
        return throwable;
    }

    private static void installHandler() {
        // The earlier handler is captured so the original crash handling still runs, now receiving
        // the enriched throwable.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Throwable throwable = AssemblyTraceHandler.withAssemblyTrace(e);
                // Falls back to the original exception if the merge yields null.
                if (throwable != null) {
                    previousHandler.uncaughtException(t, throwable);
                } else {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }
}
