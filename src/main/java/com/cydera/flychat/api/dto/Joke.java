package com.cydera.flychat.api.dto;

/**
 * One answer of the joke service: its type and the joke itself.
 */
public class Joke {
    private String type;
    private Value value;

    public Value getValue() {
        return value;
    }

}
