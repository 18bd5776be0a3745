/*
 * One-shot GPS listener used when no last-known fix exists: the first fix unregisters it and
 * starts the weather request with the same weather listener.
 */
package com.solrovex.android.onewallpaper;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import logging.Logger;

final class LocationCallback implements LocationListener {
    final LocationManager locationManager;
    final WeatherService.WeatherListener weatherListener;

    LocationCallback(LocationManager locationManager,
                     WeatherService.WeatherListener weatherListener) {
        this.locationManager = locationManager;
        this.weatherListener = weatherListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.log("location changed:" + location);
        // Unregistering before the fetch keeps later fixes from sending more weather requests; the
        // manager is held only for this.
        locationManager.removeUpdates(this);
        WeatherService.fetchWeather(location, weatherListener);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.log("provider status changed:" + status);
    }

    /**
     * Provider enable and disable events are ignored, so while GPS is off the listener simply
     * keeps waiting and no weather result is reported.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
