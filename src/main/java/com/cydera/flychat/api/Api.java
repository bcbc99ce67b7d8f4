package com.cydera.flychat.api;

import converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * Helper class which provides an access to the Joke service.
 */
public class Api {

    /**
     * The setting (a system property) that points the service at another base url.
     */
    public static final String BASE_PROPERTY = "com.cydera.flychat.api.BASE";

    /**
     * Cached instance of JokeService.
     */
    private static JokeService jokeService;

    /**
     * Gets the component of JokeService.
     *
     * @return JokeService
     */
    public static JokeService getJokeService() {
        // The service is built lazily on first use and then reused. There is no locking, so two
        // threads calling at the same time may each build one. The three 2-second timeouts bound
        // how long a request can take.
        // The base url is JokeService.BASE unless the setting BASE_PROPERTY points elsewhere.
        return jokeService == null ? jokeService = new Retrofit.Builder()
                .client(new OkHttpClient.Builder()
                        .readTimeout(2, TimeUnit.SECONDS)
                        .writeTimeout(2, TimeUnit.SECONDS)
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .build())
                .baseUrl(System.getProperty(BASE_PROPERTY, JokeService.BASE))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(JokeService.class)
                : jokeService;
    }

}
