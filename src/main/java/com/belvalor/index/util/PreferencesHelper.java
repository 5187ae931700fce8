/*
 * Keeps one process-wide instance over a single private SharedPreferences file holding the last
 * coordinates, place coordinates, corner coordinate strings, zoom, permission and location flags,
 * a widget refresh value and a play counter. Callers must call getInstance() and then
 * init(context) before any getter or setter, because both the preferences and the editor are set
 * only there. Setters write through one shared editor and commit at once, and getters return fixed
 * defaults when a key is absent.
 */
package com.belvalor.index.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    private static PreferencesHelper defaultInstance;

    private static final String PREF_NAME = "airqualityPref";

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Double-checked locking, so only the first caller's call creates the instance.
     */
    public static PreferencesHelper getInstance() {
        if (defaultInstance == null) {
            synchronized (PreferencesHelper.class) {
                if (defaultInstance == null) {
                    defaultInstance = new PreferencesHelper();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Only the first context ever given is used; later calls keep the existing preferences and
     * editor and just return this so a getter can be chained.
     */
    public PreferencesHelper init(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        }

        if (editor == null) {
            // This single editor is reused by every setter, and each commit writes whatever edits
            // it is holding.
            editor = pref.edit();
        }
        return this;
    }

    public synchronized void setLastLat(String lat) {
        editor.putString("helper_wifi_last_lat", lat);
        // commit() writes to disk on the calling thread and does not return until the write is
        // finished.
        editor.commit();
    }

    public synchronized String getLastLat() {
        // The default is a numeric string, so JsonUtil's Double.parseDouble works even before any
        // location has been saved.
        return pref.getString("helper_wifi_last_lat", "34.0193772");
    }

    public synchronized void setLastLng(String lng) {
        editor.putString("helper_wifi_last_lng", lng);
        editor.commit();
    }

    public synchronized String getLastLng() {
        return pref.getString("helper_wifi_last_lng", "-118.4964822");
    }

    public synchronized void setPlayTimes(int times) {
        editor.putInt("helper_play_online_times", times);
        editor.commit();
    }

    public synchronized int getPlayTimes() {
        // Returns 1 when no count has been stored.
        return pref.getInt("helper_play_online_times", 1);
    }

    public synchronized void setLastLatPlace(String lat) {
        editor.putString("helper_wifi_last_lat_place", lat);
        editor.commit();
    }

    public synchronized String getLastLatPlace() {
        return pref.getString("helper_wifi_last_lat_place", "34.0193772");
    }

    public synchronized void setLastLngPlace(String lng) {
        editor.putString("helper_wifi_last_lng_place", lng);
        editor.commit();
    }

    public synchronized String getLastLngPlace() {
        return pref.getString("helper_wifi_last_lng_place", "-118.4964822");
    }

    public synchronized void setCurrentZoomScale(String zoom) {
        editor.putString("helper_air_current_zoomscale", zoom);
        editor.commit();
    }

    public synchronized String getCurrentZoomScale() {
        // An empty default means unset; callers that parse this value must check for it first.
        return pref.getString("helper_air_current_zoomscale", "");
    }

    public synchronized void clearCurrentZoomScale() {
        // Uses a fresh editor rather than the shared one, so edits pending on the shared editor
        // are not committed by this call.
        pref.edit().remove("helper_air_current_zoomscale").commit();
    }

    public synchronized void setIsPermission(boolean isPermission) {
        editor.putBoolean("helper_is_permission", isPermission);
        editor.commit();
    }

    /**
     * The result comes from a primitive getBoolean, so this boxed value is never null.
     */
    public synchronized Boolean getIsPermission() {
        return pref.getBoolean("helper_is_permission", false);
    }

    public synchronized void setNwLat(String nwLat) {
        editor.putString("helper_is_NwLat", nwLat);
        editor.commit();
    }

    public synchronized String getNwLat() {
        // The four corner getters share the empty default, which callers must treat as unset.
        return pref.getString("helper_is_NwLat", "");
    }

    public synchronized void setNwLng(String nwLng) {
        editor.putString("helper_is_NwLng", nwLng);
        editor.commit();
    }

    public synchronized String getNwLng() {
        return pref.getString("helper_is_NwLng", "");
    }

    public synchronized void setSeLng(String seLng) {
        editor.putString("helper_is_SeLng", seLng);
        editor.commit();
    }

    public synchronized String getSeLng() {
        return pref.getString("helper_is_SeLng", "");
    }

    public synchronized void setSeLat(String seLat) {
        editor.putString("helper_is_SeLat", seLat);
        editor.commit();
    }

    public synchronized String getSeLat() {
        return pref.getString("helper_is_SeLat", "");
    }

    public synchronized void setTimeRefeshWidget(int timerfreshwidget) {
        editor.putInt("helper_TimeRefeshWidget", timerfreshwidget);
        editor.commit();
    }

    public synchronized int getTimeRefeshWidget() {
        // Returns 3600 when no value has been stored.
        return pref.getInt("helper_TimeRefeshWidget", 3600);
    }

    public synchronized void setIsCurrentLocation(boolean isCurrentLocation) {
        editor.putBoolean("helper_is_CurrentLocation", isCurrentLocation);
        editor.commit();
    }

    public synchronized Boolean getIsCurrentLocation() {
        return pref.getBoolean("helper_is_CurrentLocation", false);
    }
}
