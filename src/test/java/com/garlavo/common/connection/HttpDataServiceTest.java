/*
 * Runs a JDK HttpServer on a free local port with two routes: one serves a small JSON body and one
 * answers 500 with no body. getRemoteData is then expected to return the body as text, throw
 * NotFoundException for a path with no route, and throw ConnectionException for the 500. The
 * server is created before each test and stopped after it.
 */
package com.garlavo.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.test.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The feeds of the launch are fetched through HttpDataService (initialized with the application):
 * a body is returned as text, 404 is "not found", other failures are connection errors.
 */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpDataServiceTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/app.json", exchange -> {
            byte[] body = "{\"options\": {}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The declared length equals the byte count, so the client reads exactly this body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the port is freed before the next test.
        server.stop(0);
    }

    @Test
    public void fetchesFeedsAndReportsFailures() throws Exception {
        assertEquals("{\"options\": {}}", HttpDataService.getRemoteData(base + "/config/app.json"));
        // No context covers "/missing", so HttpServer answers it with 404.
        assertThrows(NotFoundException.class, () -> HttpDataService.getRemoteData(base + "/missing"));
        assertThrows(ConnectionException.class, () -> HttpDataService.getRemoteData(base + "/broken"));
    }
}
