/*
 * Retrofit service with one GET whose {id} segment takes a sheet ID, and whose body Gson parses
 * into GJson.
 */
package com.smart.iosdialer.wallpaper.network;

import com.smart.iosdialer.wallpaper.network.json.GJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetJsonInterface {

    @GET("feeds/list/{id}/od6/public/values?alt=json")
    Call<GJson> getJson(@Path("id") String id);

}
