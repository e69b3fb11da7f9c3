package com.app.relialarm;

import android.preference.PreferenceManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLocator {

  /**
   * Every created service resolves its relative paths against the weather base URL, the setting
   * "weatherBaseUrl" (ending in "/"), by default the plain-HTTP weather host.
   */
  private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

  private static OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

  private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

  /**
   * Each service is built against the base URL set when it is created. okHttpBuilder and
   * loggingInterceptor are not passed in.
   */
  public static <S> S createService(Class<S> serviceClass) {
    String baseUrl = PreferenceManager.getDefaultSharedPreferences(ReliAlarmApplication.getInstance())
        .getString("weatherBaseUrl", "http://api.openweathermap.org/");
    return retrofitBuilder.baseUrl(baseUrl).build().create(serviceClass);
  }


}
