/*
 * Stand-in for the app's two remote APIs, which can't be reached here: the config API
 * (POST .../cloudapi-1.0, read by RemoteConfigFetcher) and the server-list API
 * (POST .../serverapi-3.0, read by ServerListRefresher). A JDK HTTP server on 127.0.0.1 answers
 * them with the data files stubs/apiserver/config.json and servers.json, read from disk (relative
 * to the working directory, the project root) on each request, and points the system properties
 * config_api_url and server_api_url at itself; stop() puts back their earlier values.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApiServer {

    // The next failNext requests are answered with HTTP 500 instead of their data file.
    public volatile int failNext;
    private final HttpServer server;
    // The URLs the properties held before start, put back by stop.
    private final String oldConfigUrl = System.getProperty("config_api_url");
    private final String oldServerUrl = System.getProperty("server_api_url");

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cloudapi-1.0", exchange -> answer(exchange, "stubs/apiserver/config.json"));
        server.createContext("/serverapi-3.0", exchange -> answer(exchange, "stubs/apiserver/servers.json"));
        server.start();
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        String base = "http://127.0.0.1:" + api.server.getAddress().getPort();
        System.setProperty("config_api_url", base + "/cloudapi-1.0");
        System.setProperty("server_api_url", base + "/serverapi-3.0");
        return api;
    }

    public void stop() {
        server.stop(0);
        restore("config_api_url", oldConfigUrl);
        restore("server_api_url", oldServerUrl);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void answer(HttpExchange exchange, String file) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = new byte[0];
        int code = 500;
        if (failNext > 0) {
            failNext--;
        } else {
            body = Files.readAllBytes(Paths.get(file));
            code = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
