/*
 * Holds one weather response as plain mutable beans: a status code, an info part with a date and
 * area name, today's conditions, and a list of daily forecasts. Every value except the status is
 * kept as a string, so nothing here parses temperatures or dates. The resolver reads only today's
 * weather text to choose a wallpaper video.
 */
package com.solrovex.android.onewallpaper.entity;

import java.util.List;

public class WeatherInfo {

    /**
     * Stays 0 until set, because it is a primitive int.
     */
    private int status;
    /**
     * Every object field starts as null and stays null until its setter runs. No defaults are
     * supplied.
     */
    private InfoBean info;
    private TodayBean today;
    private List<ForecastsBean> forecasts;

    public static class InfoBean {

        private String date;
        private String adname;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAdname() {
            return adname;
        }

        public void setAdname(String adname) {
            this.adname = adname;
        }
    }

    /**
     * Today's conditions. Only the weather text is used to choose a video, so a null today or
     * weather value makes that lookup throw.
     */
    public static class TodayBean {

        private String weather;
        private String temperature;

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * One day's forecast, with the day and night halves split into separate wind, power, weather
     * and temperature fields.
     */
    public static class ForecastsBean {

        private String dayweather;
        private String nighttemp;
        private String daywind;
        private String daypower;
        private String week;
        private String daytemp;
        private String date;
        private String nightpower;
        private String nightweather;
        private String nightwind;

        public String getDayweather() {
            return dayweather;
        }

        public void setDayweather(String dayweather) {
            this.dayweather = dayweather;
        }

        public String getNighttemp() {
            return nighttemp;
        }

        public void setNighttemp(String nighttemp) {
            this.nighttemp = nighttemp;
        }

        public String getDaywind() {
            return daywind;
        }

        public void setDaywind(String daywind) {
            this.daywind = daywind;
        }

        public String getDaypower() {
            return daypower;
        }

        public void setDaypower(String daypower) {
            this.daypower = daypower;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getDaytemp() {
            return daytemp;
        }

        public void setDaytemp(String daytemp) {
            this.daytemp = daytemp;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getNightpower() {
            return nightpower;
        }

        public void setNightpower(String nightpower) {
            this.nightpower = nightpower;
        }

        public String getNightweather() {
            return nightweather;
        }

        public void setNightweather(String nightweather) {
            this.nightweather = nightweather;
        }

        public String getNightwind() {
            return nightwind;
        }

        public void setNightwind(String nightwind) {
            this.nightwind = nightwind;
        }

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public TodayBean getToday() {
        return today;
    }

    public void setToday(TodayBean today) {
        this.today = today;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
    public List<ForecastsBean> getForecasts() {
        return forecasts;
    }

    /**
     * Keeps the given reference as it is, including null.
     */
    public void setForecasts(List<ForecastsBean> forecasts) {
        this.forecasts = forecasts;
    }
}
