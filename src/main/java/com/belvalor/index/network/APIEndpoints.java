/*
 * Retrofit contract for two GET endpoints that return RxJava Observables of raw Gson trees. Each
 * query map entry is sent as a query parameter, after any already in the path.
 */
package com.belvalor.index.network;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface APIEndpoints {
    @GET("/api/air/moreCurrentInBox")
    Observable<JsonElement> moreCurrentInBox(@QueryMap() Map<String, Object> par);

    @GET("/api/trap/config?api_key=YOUR_API_KEY")
    Observable<JsonElement> trapConfig(@QueryMap() Map<String, Object> par);
}
