/*
 * Appends a throwable to the end of another's cause chain by rebuilding the chain as new Throwable
 * objects. causesOf flattens the chain into a list, merge adds the new cause last, and chain
 * rebuilds the list from the end. Each copy keeps the original message and stack trace but not the
 * original exception type.
 */
package com.app.stacktrace;

import java.util.LinkedList;
import java.util.List;

class ThrowableMerger {

    static Throwable merge(Throwable throwable, Throwable newCause) {
        // Null input gives null, and a null new cause returns the input unchanged.
        if (throwable == null) {
            return null;
        }
        if (newCause == null) {
            return throwable;
        }
        // The list starts with throwable itself, so the result starts with its message and stack
        // trace.
        List<Throwable> causes = causesOf(throwable);
        causes.add(newCause);
        return chain(causes);
    }

    private static List<Throwable> causesOf(Throwable throwable) {
        List<Throwable> causes = new LinkedList<Throwable>();

        Throwable cause = throwable;
        // The contains check stops at a cycle, so a throwable that is its own cause appears only
        // once.
        while (cause != null && !causes.contains(cause)) {
            causes.add(cause);
            cause = cause.getCause();
        }
        return causes;
    }

    private static Throwable chain(List<Throwable> causes) {
        if (causes.size() == 0) {
            return new RuntimeException("Empty list of causes");
        }

        Throwable currentThrowable = null;
        // Built from last to first so each new Throwable wraps the one made before it; for
        // example, [A, B, N] yields a copy of A caused by a copy of B caused by a copy of N.
        for (int i = causes.size() - 1; i >= 0; i--) {
            Throwable chained = new Throwable(causes.get(i).getMessage(), currentThrowable);
            if (causes.get(i).getStackTrace() != null) {
                chained.setStackTrace(causes.get(i).getStackTrace());
            }
            currentThrowable = chained;
        }

        return currentThrowable;
    }
}
