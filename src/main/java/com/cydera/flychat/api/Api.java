package com.cydera.flychat.api;

import b.w;

import e.a.a.a_2;
import e.m;

import java.util.concurrent.TimeUnit;

/**
 * Helper class which provides an access to the Joke service.
 */
public class Api {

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
        return jokeService == null ? jokeService = new m.a_2()
                .a(new w.a_2()
                        .b(2, TimeUnit.SECONDS)
                        .c(2, TimeUnit.SECONDS)
                        .a(2, TimeUnit.SECONDS)
                        .a())
                .a(JokeService.BASE)
                .a(a_2.a())
                .a()
                .a(JokeService.class)
                : jokeService;
    }

}
