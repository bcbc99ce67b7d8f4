package com.cydera.flychat.api;

import com.cydera.flychat.api.dto.Joke;

import e.b.f;
import e.b_2;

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
    @f(a = "random")
    b_2<Joke> random();
}
