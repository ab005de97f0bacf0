/*
 * STAND-IN: the TSP's HTTP side, which cannot be had here. A small server on 127.0.0.1 at a free
 * port that answers every request with what it was sent: "METHOD path?query", a newline, then the
 * request body. It keeps the last request's headers for a test to check.
 */
package com.sellevo.proxy.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubTspServer implements AutoCloseable {

    private final HttpServer mServer;
    public volatile Headers lastHeaders;

    public StubTspServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            lastHeaders = exchange.getRequestHeaders();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            answer.write((exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.writeTo(answer);
            exchange.sendResponseHeaders(200, answer.size());
            try (OutputStream out = exchange.getResponseBody()) {
                answer.writeTo(out);
            }
        });
        mServer.start();
    }

    /** The server's address, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
