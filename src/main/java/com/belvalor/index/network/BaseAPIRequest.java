/*
 * Builds Retrofit clients for the APIEndpoints interface, one per base URL. Each client is cached
 * in a static map, so later calls for the same URL get the same client. The two public methods
 * only pick which string resource supplies the URL. If both resources hold the same URL, they
 * share one client.
 */
package com.belvalor.index.network;

import android.content.Context;

import com.belvalor.index.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client per base URL; the URLs are string resources.
 */
public class BaseAPIRequest {
    /**
     * Read and written only inside the synchronized getInstance, which stops the check-then-put
     * below from building two clients for one URL.
     */
    private static final Map<String, APIEndpoints> clients = new HashMap<>();

    /** The air API. */
    public static APIEndpoints getInstanceRequest(Context context) {
        return getInstance(context.getString(R.string.base_url_air));
    }

    /** The config API. */
    public static APIEndpoints getInstanceRequestWMO(Context context) {
        return getInstance(context.getString(R.string.base_url_config));
    }

    private static synchronized APIEndpoints getInstance(String baseUrl) {
        APIEndpoints endpoints = clients.get(baseUrl);
        if (endpoints == null) {
            // The RxJava2 adapter lets endpoint methods return Rx types, and the Gson converter
            // maps JSON bodies. Retrofit's baseUrl throws IllegalArgumentException for a URL that
            // does not parse or does not end in a slash.
            endpoints = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIEndpoints.class);
            clients.put(baseUrl, endpoints);
        }
        return endpoints;
    }
}
