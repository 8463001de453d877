/*
 * When run, creates and executes a fresh ConfigLoadTask of the given splash activity, so each run
 * starts its own task.
 */
package com.brivatix.mahstateboardresult;

public class SplashDelayRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.new ConfigLoadTask().execute();
    }
}
