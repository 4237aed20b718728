package com.mivinix.webservice;

import com.mivinix.helper.Constants;

import retrofit2.Retrofit;

/** The Retrofit client for the directions requests; the same setting as the server's base URL points it. */
public class GetAddressApiFactory {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient() {
        if (retrofit == null) {
            retrofit = ApiFactory.build(Constants.BASE_URL, 30);
        }
        return retrofit;
    }
}
