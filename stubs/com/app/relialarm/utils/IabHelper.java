package com.app.relialarm.utils;

/**
 * Stand-in for the Play in-app billing helper: no billing service is reached, nothing is ever
 * bought, so the user stays unpaid. ClockDisplay only disposes it.
 */
public class IabHelper {

    public void dispose() throws IabAsyncInProgressException {
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
