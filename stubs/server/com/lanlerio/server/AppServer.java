/*
 * A stand-in for the app's company server. It answers every call of com.lanlerio.parsing.ContactApi
 * (form-encoded POSTs to /register, /categories, /items, /contact and /inquiry) from the JSON data
 * file stubs/server/data.json, and keeps and prints every form it receives.
 */
package com.lanlerio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Map<String, String>> received = Collections.synchronizedMap(new HashMap<>());

    public AppServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Map<String, String> lastReceived(String path) {
        return received.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(body);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
            received.put(path, Collections.unmodifiableMap(form));
            JsonObject reply = answer(path, form);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/register": {
                if (isBlank(form.get("token"))) {
                    return reply("0", "Token is required");
                }
                JsonObject company = data.getAsJsonObject("company");
                JsonObject result = new JsonObject();
                for (String key : new String[]{"version_code", "force_update", "email"}) {
                    result.add(key, company.get(key));
                }
                JsonArray details = new JsonArray();
                details.add(company.get("detail"));
                JsonObject reply = reply("1", "Registered successfully");
                reply.add("result", result);
                reply.add("companydetail", details);
                return reply;
            }
            case "/categories": {
                JsonArray result = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    JsonObject copy = new JsonObject();
                    for (String key : new String[]{"id", "name", "description", "type"}) {
                        copy.add(key, category.get(key));
                    }
                    result.add(copy);
                }
                JsonObject reply = reply("1", "");
                reply.add("result", result);
                return reply;
            }
            case "/items": {
                String categoryId = String.valueOf(form.get("category_id")).trim();
                for (JsonElement element : data.getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    if (category.get("id").getAsString().equals(categoryId)) {
                        JsonObject reply = reply("1", "");
                        reply.add("result", category.get("items"));
                        return reply;
                    }
                }
                return reply("0", "No items found for this category");
            }
            case "/contact": {
                String missing = missing(form, "name", "contact_no", "message");
                return missing.isEmpty() ? reply("1", "Thank you, we will contact you soon")
                        : reply("0", "Missing required field(s): " + missing);
            }
            case "/inquiry": {
                String missing = missing(form, "name", "number", "ids");
                return missing.isEmpty() ? reply("1", "Your inquiry has been sent")
                        : reply("0", "Missing required field(s): " + missing);
            }
            default:
                return null;
        }
    }

    private static JsonObject reply(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static String missing(Map<String, String> form, String... names) {
        StringJoiner joiner = new StringJoiner(", ");
        for (String name : names) {
            if (isBlank(form.get(name))) {
                joiner.add(name);
            }
        }
        return joiner.toString();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        AppServer server;
        try {
            server = new AppServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.start();
        System.out.println("AppServer listening on http://localhost:" + server.getPort() + "/");
    }
}
