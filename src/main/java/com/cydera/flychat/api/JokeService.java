package com.cydera.flychat.api;

import com.cydera.flychat.api.dto.Joke;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The paths of the methods are resolved against BASE, so random() requests BASE followed by
 * "random".
 */
public interface JokeService {
    /**
     * The base url
     */
    String BASE = "https://api.icndb.com/jokes/";

    /**
     * Gets a joke
     *
     * @return Joke entity
     */
    @GET("random")
    Call<Joke> random();
}
