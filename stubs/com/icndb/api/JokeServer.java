/*
 * Stand-in for the joke server behind JokeService (api.icndb.com is gone): a small HTTP server on
 * this machine. GET <base>random answers {"type":"success","value":{"id":..,"joke":"..",
 * "categories":[]}} with a joke picked at random from its own list, HTML-escaped as the real
 * service sent them (each holds an entity); any other path is 404.
 * Point the app at it with the system property Api.BASE_PROPERTY = getBaseUrl().
 */
package com.icndb.api;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class JokeServer implements Closeable {

    private static final String[] JOKES = {
            "A computer once beat me at chess, but it was no match for me at kick boxing &amp; karate.",
            "There are 10 kinds of people: those who read binary and those who don&#39;t.",
            "I told my phone a joke about UDP; I don&#39;t know if it got it.",
            "Why do programmers mix up Halloween and Christmas? Because Oct 31 &amp; Dec 25 are equal.",
            "My code doesn&#39;t have bugs, it has &quot;undocumented features&quot;."
    };

    private final ServerSocket socket;
    private final Random random = new Random();

    /**
     * Listens on a free port of the loopback interface.
     */
    public JokeServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        answer(client);
                    } catch (IOException ignored) {
                        // A closed server or a dropped client: go on or stop with the loop.
                    }
                }
            }
        }, "JokeServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getBaseUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/jokes/";
    }

    private void answer(Socket client) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(reader.readLine()).split(" ");
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // Headers are not needed.
        }

        int status = 404;
        String body = "{\"type\":\"NoSuchQuizException\",\"value\":\"No such path\"}";
        if (request.length > 1 && request[0].equals("GET") && request[1].endsWith("/jokes/random")) {
            int id = random.nextInt(JOKES.length);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("id", id + 1);
            value.put("joke", JOKES[id]);
            value.put("categories", new ArrayList<String>());
            Map<String, Object> joke = new LinkedHashMap<>();
            joke.put("type", "success");
            joke.put("value", value);
            status = 200;
            body = new Gson().toJson(joke);
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
