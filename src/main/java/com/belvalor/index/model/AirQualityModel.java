/*
 * Holds one station's reading as JsonUtil.parseAirQuality returns it. HomeFragment sorts a list of
 * these by getDistance and prints getAqi with the distance.
 */
package com.belvalor.index.model;

/**
 * One station's current reading, with its distance in km from the last saved position.
 */
public class AirQualityModel {
    /**
     * Kept as sent. WidgetNotiServiceTest covers values from -1 to 301, and the service maps each
     * band to its own icon and status.
     */
    private int aqi;
    private double latitude;
    private double longitude;
    /**
     * Pollutant values are kept as text, yet parseAirQuality accepts them as JSON strings or as
     * numbers, since the tests send both.
     */
    private String co;
    private String no2;
    private String o3;
    private String pm10;
    private String pm25;
    private String so2;
    /**
     * Not part of the JSON: parseAirQuality computes it, giving 0 for a station at the last
     * position.
     */
    private double distance;

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
