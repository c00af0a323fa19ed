/*
 * Stand-in for the cloud's lamp-controller (SPLC) HTTP endpoints,
 * for running the app on this machine: each device's house layouts and lamps as the app uploads
 * them (UpdateLayout / DownLoadLayout), the background image of each layout
 * (UpdateLayoutBgImage / DownLoadLayoutBgImage) and the names of its lines (GetLineInfo /
 * UpdateLineName). Replies use the {errorCode, msg, data} envelope; every request
 * must carry a known UID and its Token.
 */
package com.dalvevio.standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SplcApi {
    /** GetLineInfo for a device whose lines have no names yet (SplcUpdateLineNaemActivity's own text). */
    public static final int ERR_NO_LINE_INFO = 137;

    public static final String PATH_UPDATE_LAYOUT = "SPLC/UpdateLayout";
    public static final String PATH_DOWNLOAD_LAYOUT = "SPLC/DownLoadLayout";
    public static final String PATH_UPDATE_BG = "SPLC/UpdateLayoutBgImage";
    public static final String PATH_DOWNLOAD_BG = "SPLC/DownLoadLayoutBgImage";
    public static final String PATH_LINE_INFO = "SPLC/GetLineInfo";
    public static final String PATH_LINE_NAME = "SPLC/UpdateLineName";

    private static final Map<CloudHttpServer, SplcApi> APIS = new WeakHashMap<>();

    private final CloudHttpServer server;
    private final Map<Integer, JsonObject> layouts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> backgrounds = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, String>> lineNames = new ConcurrentHashMap<>();

    private SplcApi(CloudHttpServer server) {
        this.server = server;
        server.addEndpoint(PATH_UPDATE_LAYOUT, this::updateLayout);
        server.addEndpoint(PATH_DOWNLOAD_LAYOUT, this::downloadLayout);
        server.addEndpoint(PATH_UPDATE_BG, this::updateBackground);
        server.addEndpoint(PATH_DOWNLOAD_BG, this::downloadBackground);
        server.addEndpoint(PATH_LINE_INFO, this::lineInfo);
        server.addEndpoint(PATH_LINE_NAME, this::updateLineName);
    }

    /** The SPLC endpoints of a server (added to it the first time). */
    public static synchronized SplcApi of(CloudHttpServer server) {
        SplcApi api = APIS.get(server);
        if (api == null) {
            api = new SplcApi(server);
            APIS.put(server, api);
        }
        return api;
    }

    // ------------------------------------------------------------------ state, for the stand-ins and tests

    /** The LayoutContent of a device as DownLoadLayout hands it out. */
    public JsonObject layout(int did) {
        JsonObject stored = layouts.get(did);
        return stored != null ? stored.deepCopy() : defaultLayout();
    }

    /** The background image of a layout as uploaded, or null. */
    public byte[] background(int did, int layoutNo) {
        byte[] image = backgrounds.get(did + "/" + layoutNo);
        return image == null ? null : image.clone();
    }

    /** Line number to name, for a device. */
    public Map<Integer, String> lineNames(int did) {
        Map<Integer, String> names = lineNames.get(did);
        return names == null ? new TreeMap<Integer, String>() : new TreeMap<>(names);
    }

    /**
     * A controller nobody has laid out yet: one layout (number 1, the whole house, which the app
     * never deletes or renames) with four scene names, and no lamps.
     */
    private static JsonObject defaultLayout() {
        JsonObject item = new JsonObject();
        item.addProperty("LayoutNo", 1);
        item.addProperty("LayoutName", "Whole house");
        item.addProperty("BgImageVersion", "");
        JsonArray scenes = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            scenes.add("Scene " + i);
        }
        item.add("SceneNameList", scenes);
        item.add("LayoutDetails", new JsonArray());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject content = new JsonObject();
        content.addProperty("LayoutHaschanged", false);
        content.add("LampList", new JsonArray());
        content.add("LayoutItems", items);
        return content;
    }

    // ------------------------------------------------------------------ endpoints

    /** The body when it is a POSTed JSON object with a known UID, Token and a DID; else null. */
    private JsonObject body(CloudHttpServer.Request request) {
        JsonObject body = request.json();
        if (!"POST".equals(request.method) || server.authorize(body) == null || integer(body, "DID") <= 0) {
            return null;
        }
        return body;
    }

    private static CloudHttpServer.Reply refused() {
        return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "a POST with UID, Token and DID is required", null);
    }

    private static CloudHttpServer.Reply error(String msg) {
        return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, msg, null);
    }

    private static int integer(JsonObject body, String name) {
        try {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** {DID, ModifyTime, LayoutContent{LayoutHaschanged, LampList[], LayoutItems[]}}: replaces the device's layouts. */
    private CloudHttpServer.Reply updateLayout(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        JsonElement content = body.get("LayoutContent");
        if (content == null || !content.isJsonObject()
                || !content.getAsJsonObject().has("LayoutItems") || !content.getAsJsonObject().get("LayoutItems").isJsonArray()) {
            return error("LayoutContent with its LayoutItems is required");
        }
        layouts.put(integer(body, "DID"), content.getAsJsonObject().deepCopy());
        return CloudHttpServer.gsonEnvelope(0, "", new JsonPrimitive(string(body, "ModifyTime")));
    }

    /** {DID}: data = {LayoutContent}. */
    private CloudHttpServer.Reply downloadLayout(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        JsonObject data = new JsonObject();
        data.add("LayoutContent", layout(integer(body, "DID")));
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    /** {DID, LayoutNo, ImageContent (base64)}: data = the number of bytes kept. */
    private CloudHttpServer.Reply updateBackground(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(string(body, "ImageContent"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0 || integer(body, "LayoutNo") <= 0) {
            return error("LayoutNo and a base64 ImageContent are required");
        }
        backgrounds.put(integer(body, "DID") + "/" + integer(body, "LayoutNo"), image);
        return CloudHttpServer.gsonEnvelope(0, "", new JsonPrimitive(image.length));
    }

    /** {DID, LayoutNo}: data = the image in base64, "" when the layout has none. */
    private CloudHttpServer.Reply downloadBackground(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        byte[] image = backgrounds.get(integer(body, "DID") + "/" + integer(body, "LayoutNo"));
        return CloudHttpServer.gsonEnvelope(0, "", new JsonPrimitive(image == null ? "" : Base64.getEncoder().encodeToString(image)));
    }

    /** {DID}: data = [{LineNo, LineName}], or ERR_NO_LINE_INFO while no line has a name. */
    private CloudHttpServer.Reply lineInfo(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        Map<Integer, String> names = lineNames(integer(body, "DID"));
        if (names.isEmpty()) {
            return CloudHttpServer.gsonEnvelope(ERR_NO_LINE_INFO, "the device has no line information", null);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : names.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("LineNo", e.getKey());
            o.addProperty("LineName", e.getValue());
            list.add(o);
        }
        return CloudHttpServer.gsonEnvelope(0, "", list);
    }

    /** {DID, LineNo (1-8), LineName}. */
    private CloudHttpServer.Reply updateLineName(CloudHttpServer.Request request) {
        JsonObject body = body(request);
        if (body == null) {
            return refused();
        }
        int line = integer(body, "LineNo");
        if (line < 1 || line > 8) {
            return error("LineNo must be 1-8");
        }
        lineNames.computeIfAbsent(integer(body, "DID"), k -> new ConcurrentHashMap<>()).put(line, string(body, "LineName"));
        return CloudHttpServer.gsonEnvelope(0, "", null);
    }
}
