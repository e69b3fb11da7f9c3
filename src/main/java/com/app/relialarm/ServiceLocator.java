package com.app.relialarm;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLocator {

  /**
   * Every created service resolves its relative paths against this plain-HTTP host.
   */
  private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
      .baseUrl("http://api.openweathermap.org")
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

  /**
   * Built once when the class loads. okHttpBuilder and loggingInterceptor are not passed into it.
   */
  private static Retrofit retrofit = retrofitBuilder.build();

  private static OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

  private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

  /**
   * All services share the single Retrofit instance above.
   */
  public static <S> S createService(Class<S> serviceClass) {
    return retrofit.create(serviceClass);
  }


}
