package com.app.relialarm.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.app.relialarm.ReliAlarmApplication;

@TargetApi(Build.VERSION_CODES.M)
public class RebootJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ReliAlarmApplication.logDebug("RebootJobService onStartJob");
        // Nothing goes on in the background, so the job is finished here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
