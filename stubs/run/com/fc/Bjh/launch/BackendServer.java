/*
 * Stand-in for the app's back end (a server that cannot be had here): a small HTTP server on
 * 127.0.0.1 that answers from the data file stubs/run/backend.json. It serves the home pages, the
 * update check, the install and launch record reports, the files it names (placeholder game zips
 * holding <name>/<name>, APKs, images) and the config image, whose tail carries its own address
 * encrypted with AesDecryptor's key.
 */
package com.fc.Bjh.launch;

import com.example.administrator.emu_fba.util.AesDecryptor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final File DATA = new File("stubs/run/backend.json");
    /** The config image's bytes before the marker: a 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> installIds = Collections.synchronizedSet(new HashSet<>());
    public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public BackendServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app is pointed at, with a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String configImageUrl() {
        return baseUrl() + "xuanchuan/10.jpg";
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a new version of the app (force 1: the update may not be skipped). */
    public void addVersion(int versionCode, int force, String log) {
        JsonObject version = new JsonObject();
        version.addProperty("versioncode", versionCode);
        version.addProperty("is_force", force);
        version.addProperty("update_log", log);
        data.getAsJsonArray("versions").add(version);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(path + (query.isEmpty() ? "" : " " + query));
        System.out.println("[backend] " + path + " " + query);
        byte[] body;
        try {
            body = answer(path, query);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] answer(String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/home":
                return json(home(Integer.parseInt(query.get("page"))));
            case "/update":
                return json(update(Integer.parseInt(query.get("versioncode"))));
            case "/install":
                return json(code(installIds.add(query.get("installid")) ? 200 : 501));
            case "/delete":
                query.remove("sign");
                query.remove("s");
                records.add(query);
                return json(code(200));
            case "/xuanchuan/10.jpg":
                return concat(PNG, ("+/+/+/" + encrypt(baseUrl())).getBytes(StandardCharsets.UTF_8));
            default:
                return file(path);
        }
    }

    private JsonObject home(int page) {
        int size = data.get("pageSize").getAsInt();
        JsonArray games = data.getAsJsonArray("games");
        JsonArray tuijian = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < games.size() && i < page * size; i++) {
            JsonObject game = games.get(i).getAsJsonObject().deepCopy();
            String name = game.get("sourceurl").getAsString();
            String file = game.has("file") ? game.remove("file").getAsString() : name + ".zip";
            game.addProperty("id", 1000 + i);
            game.addProperty("title", game.get("name").getAsString());
            game.addProperty("downfile", baseUrl() + "files/" + file);
            game.addProperty("logo", baseUrl() + "images/" + name + ".png");
            game.addProperty("picture", baseUrl() + "images/" + name + ".png");
            tuijian.add(game);
        }
        JsonArray banner = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("banner")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String name = item.get("baoming").getAsString();
            item.addProperty("game_link", baseUrl() + "files/" + name + ".zip");
            item.addProperty("picture", baseUrl() + "images/" + name + ".png");
            banner.add(item);
        }
        JsonObject box = data.getAsJsonObject("box");
        JsonObject body = new JsonObject();
        body.add("tuijian", tuijian);
        body.add("banner", banner);
        body.addProperty("Box_baoming", box.get("package").getAsString());
        body.addProperty("Box_downfile", baseUrl() + "files/" + box.get("file").getAsString());
        JsonObject answer = code(1);
        answer.addProperty("message", "success");
        answer.add("data", body);
        return answer;
    }

    private JsonObject update(int clientVersion) {
        JsonObject newest = null;
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (newest == null || version.get("versioncode").getAsInt() > newest.get("versioncode").getAsInt()) {
                newest = version;
            }
        }
        int code = newest.get("versioncode").getAsInt();
        JsonObject body = new JsonObject();
        body.addProperty("is_update", code > clientVersion ? 1 : 0);
        body.addProperty("is_force", newest.get("is_force").getAsInt());
        body.addProperty("update_log", newest.get("update_log").getAsString());
        body.addProperty("versioncode", String.valueOf(code));
        body.addProperty("downlurl", baseUrl() + "files/update-" + code + ".apk");
        body.addProperty("backupurl", baseUrl() + "web/update-" + code);
        JsonObject answer = code(1);
        answer.add("data", body);
        return answer;
    }

    /** The files the data names: a game zip holds <name>/<name>; an APK is placeholder bytes. */
    private byte[] file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String text = new Gson().toJson(data);
        if (path.startsWith("/images/") && name.endsWith(".png")) {
            return PNG;
        }
        if (!path.startsWith("/files/")) {
            return null;
        }
        if (name.endsWith(".zip") && text.contains("\"" + name.substring(0, name.length() - 4) + "\"")) {
            String game = name.substring(0, name.length() - 4);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(game + "/" + game));
                zip.write(("placeholder game file for " + game + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        }
        boolean update = name.startsWith("update-") && name.endsWith(".apk");
        if (update || text.contains("\"" + name + "\"")) {
            byte[] apk = new byte[64 * 1024];
            byte[] label = ("placeholder apk " + name).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(label, 0, apk, 0, label.length);
            return apk;
        }
        return null;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(AesDecryptor.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesDecryptor.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static byte[] json(JsonObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
