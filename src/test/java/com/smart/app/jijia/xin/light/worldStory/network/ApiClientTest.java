/*
 * Tests how ApiClient turns server answers into callback results. A local HttpServer answers every
 * path with the status and body held in fields and records the request method. The base URL
 * property is pointed at that server, and request() waits until onSuccess or onError has written a
 * one-line summary. After the server stops, the same request shows the no-server error. tearDown
 * points the property back at the shared server replacement.
 */
package com.smart.app.jijia.xin.light.worldStory.network;

import static org.junit.Assert.assertEquals;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.network.reward.TaskListRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * How ApiClient maps what a server answers to the callback: the codes 1001 and 1003, codes the
 * callers read themselves, a body that is no JSON, an HTTP error status and no server at all; a
 * POST of a request with no body of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final AppHost host = new AppHost();
    private HttpServer server;
    /**
     * status, body and method are shared with the server's handler thread. Each answer() sets
     * status and body before the request that reads them.
     */
    private int status;
    private String body;
    private String method;

    @After
    public void tearDown() throws Exception {
        System.setProperty("reward.base.url", AppHost.server().baseUrl());
    }

    /** Returns "ok <code>" for onSuccess, else "error <code>". */
    private String request() throws Exception {
        // A one-element array lets the anonymous callback write a result that the waiting lambda
        // can read.
        String[] result = new String[1];
        ApiClient.requestTaskInfo(new ResultCallback<JsonResult2<TaskInfo>>() {
            @Override
            protected void onSuccess(JsonResult2<TaskInfo> data) {
                result[0] = "ok " + data.code;
            }

            @Override
            protected void onError(ResultCode error) {
                result[0] = "error " + error.code;
            }
        });
        // Polls until a callback has run. request() therefore needs exactly one of onSuccess or
        // onError to fire within the limit.
        host.runUntil(() -> result[0] != null, 20000);
        return result[0];
    }

    private String answer(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        return request();
    }

    @Test
    public void mapsServerAnswersAndFailures() throws Exception {
        // Port 0 takes any free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client reads the body to
            // its end.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Points ApiClient at this server. tearDown restores the property even if an assertion
        // fails.
        System.setProperty("reward.base.url", "http://127.0.0.1:" + server.getAddress().getPort());

        // 1001 and 1003 become errors 100002 and 100003 even on HTTP 200, while 9003 reaches
        // onSuccess for the caller to read. A non-JSON body maps to 101002 and a 404 to 101404.
        assertEquals("error 100002", answer(200, "{\"code\":1001}"));
        assertEquals("error 100003", answer(200, "{\"code\":1003}"));
        assertEquals("ok 9003", answer(200, "{\"code\":9003,\"message\":\"ended\"}"));
        assertEquals("error 101002", answer(200, "<html>busy</html>"));
        assertEquals("error 101404", answer(404, "missing"));
        status = 200;
        body = "{\"code\":0}";
        // post() is called synchronously here and returns the parsed result. The recorded method
        // shows it is sent as a POST even with no body of its own.
        assertEquals(0, new TaskListRequest().post().code);
        assertEquals("POST", method);
        // stop(0) closes the server at once, so the next request has no listener and ends in error
        // 101000.
        server.stop(0);
        assertEquals("error 101000", request());
    }
}
