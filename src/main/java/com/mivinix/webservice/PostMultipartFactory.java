package com.mivinix.webservice;

import com.mivinix.helper.Constants;

import retrofit2.Retrofit;

/** The Retrofit client for the calls that upload images: longer time-outs. */
public class PostMultipartFactory {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient() {
        if (retrofit == null) {
            retrofit = ApiFactory.build(Constants.BASE_URL, 120);
        }
        return retrofit;
    }
}
