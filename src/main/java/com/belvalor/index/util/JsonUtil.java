/*
 * Turns the "air" array of a JSON object into AirQualityModel entries, copying each reading's
 * fields and attaching its distance from the last location stored through PreferencesHelper.
 */
package com.belvalor.index.util;

import android.content.Context;

import com.belvalor.index.model.AirQualityModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Returns the entries built before the first JSONException, so a bad item keeps the items
     * before it but drops itself and every later one, and a missing "air" key gives an empty list.
     */
    public static List<AirQualityModel> parseAirQuality(JSONObject json, Context context) {
        List<AirQualityModel> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = json.getJSONArray("air");
            for (int i = 0, sizei = jsonArray.length(); i < sizei; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AirQualityModel model = new AirQualityModel();
                model.setAqi(jsonObject.getInt("aqi"));
                model.setLatitude(jsonObject.getDouble("latitude"));
                model.setLongitude(jsonObject.getDouble("longitude"));
                model.setCo(jsonObject.getString("co"));
                model.setNo2(jsonObject.getString("no2"));
                model.setO3(jsonObject.getString("o3"));
                model.setPm10(jsonObject.getString("pm10"));
                model.setPm25(jsonObject.getString("pm25"));
                model.setSo2(jsonObject.getString("so2"));
                // The stored location is read again for each item; init(context) must run first
                // because the getters use the preferences it sets, and a non-numeric stored string
                // throws NumberFormatException, which this method does not catch.
                double lat = Double.parseDouble(PreferencesHelper.getInstance().init(context).getLastLat());
                double lng = Double.parseDouble(PreferencesHelper.getInstance().init(context).getLastLng());

                // The item's coordinates are read again from the JSON and paired with the stored
                // point; whatever Util.CalculationByDistance returns is stored as the distance.
                double distanceOnKm = Util.CalculationByDistance(new LatLng(lat, lng), new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
                model.setDistance(distanceOnKm);
                dataList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }
}
