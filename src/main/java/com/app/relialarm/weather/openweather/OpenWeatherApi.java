/*
 * Retrofit GET to a given URL, sending the map as query parameters, parsed into
 * OpenWeatherResponse.
 */
package com.app.relialarm.weather.openweather;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface OpenWeatherApi {
    @GET
    Observable<OpenWeatherResponse> getCurrentWeather(@Url String url, @QueryMap Map<String, String> options);
}
