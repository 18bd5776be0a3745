/*
 * A WorkManager task that starts a location and weather lookup. UpdateCallback applies the result.
 */
package com.solrovex.android.onewallpaper.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solrovex.android.onewallpaper.WeatherService;

import logging.Logger;

public class UpdateWorker extends Worker {

    public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.log("UpdateWorker.doWork");

        WeatherService.getLocationAndWeather(getApplicationContext(), new UpdateCallback(this));

        // Success is reported whatever the lookup yields, because its outcome is handled only
        // inside the callback.
        return Result.success();
    }
}
