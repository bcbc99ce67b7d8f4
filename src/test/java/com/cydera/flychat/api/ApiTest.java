package com.cydera.flychat.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydera.flychat.api.dto.Joke;
import com.icndb.api.JokeServer;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Points Api at baseUrl; Api builds its service once, so the cached one is dropped.
     */
    static void pointApiAt(String baseUrl) throws Exception {
        System.setProperty(Api.BASE_PROPERTY, baseUrl);
        Field service = Api.class.getDeclaredField("jokeService");
        service.setAccessible(true);
        service.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Api.BASE_PROPERTY);
    }

    @Test
    public void fetchesAJokeThroughTheProjectsConverter() throws Exception {
        try (JokeServer server = new JokeServer()) {
            pointApiAt(server.getBaseUrl());

            Response<Joke> response = Api.getJokeService().random().execute();

            assertTrue(response.isSuccessful());
            assertTrue(response.body().getValue().getId() > 0);
            assertNotNull(response.body().getValue().getJoke());
        }
    }

    @Test(expected = IOException.class)
    public void reportsAFailureWhenTheServerIsUnreachable() throws Exception {
        JokeServer server = new JokeServer();
        server.close();
        pointApiAt(server.getBaseUrl());

        Api.getJokeService().random().execute();
    }
}
