/*
 * Stand-in for the Google Sheets v3 list feed (spreadsheets.google.com) that the wallpaper screens
 * read (wallpaper.network.GetJsonInterface). A small HTTP server on the loopback address that serves
 * feeds/list/{id}/od6/public/values with one entry (gsx$name, url, blurrurl, thumb, date) per
 * image X.jpg in the images folder beside this file, X_blurr.jpg being its blurred version, and
 * serves those images under images/. The folder is read from the working directory (the project's).
 */
package com.google.spreadsheets;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListFeedServer {

    private static final File IMAGES = new File("stubs/com/google/spreadsheets/images");
    private static HttpServer server;
    private static int port;

    /** Starts the server on 127.0.0.1 (a free port, the same one again after a stop) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            port = server.getAddress().getPort();
            server.createContext("/feeds/list/", ListFeedServer::feed);
            server.createContext("/images/", ListFeedServer::image);
            server.start();
        }
        return "http://127.0.0.1:" + port + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void feed(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().matches("/feeds/list/[^/]+/od6/public/values")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] files = IMAGES.list();
        Arrays.sort(files);
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".jpg") || file.endsWith("_blurr.jpg")) {
                continue;
            }
            String name = file.substring(0, file.length() - 4);
            String url = "http://127.0.0.1:" + port + "/images/";
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("gsx$name", cell(name));
            entry.put("gsx$url", cell(url + file));
            entry.put("gsx$blurrurl", cell(url + name + "_blurr.jpg"));
            entry.put("gsx$thumb", cell(url + file));
            entry.put("gsx$date", cell(new SimpleDateFormat("yyyy-MM-dd").format(new Date(new File(IMAGES, file).lastModified()))));
            entries.add(entry);
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("title", cell("Sheet1"));
        feed.put("entry", entries);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("version", "1.0");
        json.put("encoding", "UTF-8");
        json.put("feed", feed);
        send(exchange, 200, "application/json; charset=UTF-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        File file = new File(IMAGES, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> cell(String text) {
        return Collections.singletonMap("$t", text);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
