package com.app.relialarm;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.g;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLocator {

  /**
   * Every created service resolves its relative paths against this plain-HTTP host.
   */
  private static Retrofit.a_2 retrofitBuilder = new Retrofit.a_2()
      .a("http://api.openweathermap.org")
      .a(GsonConverterFactory.a())
      .a(g.a());

  /**
   * Built once when the class loads. okHttpBuilder and loggingInterceptor are not passed into it.
   */
  private static Retrofit retrofit = retrofitBuilder.a();

  private static OkHttpClient.a_2 okHttpBuilder = new OkHttpClient.a_2();

  private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

  /**
   * All services share the single Retrofit instance above.
   */
  public static <S> S createService(Class<S> serviceClass) {
    return retrofit.a(serviceClass);
  }


}
