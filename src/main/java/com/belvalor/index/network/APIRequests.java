/*
 * Builds query maps for the two endpoints and returns their Retrofit Observables. Each map key
 * becomes a query parameter name, and nothing is sent until a caller subscribes.
 */
package com.belvalor.index.network;

import android.content.Context;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.HashMap;

public class APIRequests {
    public static Observable<JsonElement> moreCurrentInBox(Context context, double nwLat, double nwLng, double pinRatio, double seLat, double seLng) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("nwLat", nwLat);
        params.put("nwLng", nwLng);
        params.put("pinRatio", pinRatio);
        params.put("seLat", seLat);
        params.put("seLng", seLng);
        return BaseAPIRequest.getInstanceRequest(context).moreCurrentInBox(params);
    }

    public static Observable<JsonElement> trapConfig(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends no extra parameters and goes through the getInstanceRequestWMO client rather than
        // the one moreCurrentInBox uses.
        return BaseAPIRequest.getInstanceRequestWMO(context).trapConfig(params);
    }
}
