/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: the feeding record
 * of a fish feeder (CAPI FeedingFish/FeedingRecord). A form POST {Token, UID,
 * DID, StartTime, EndTime (epoch s), PageNumber, PageSize} is answered with the stand-in feeder's
 * feedings in that time, newest first, one page of them:
 * {Code 200, Msg, Result {TotalCount, FeedingRecordList [...]}}; a wrong token or a missing field
 * gets another Code and an empty Result.
 */
package com.dalvevio.standin.http;

import com.dalvevio.standin.Feeder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeederRecords {
    public static final String PATH = "FeedingFish/FeedingRecord";
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_TOKEN = 401;
    /** OperationType of a feeding that a user asked for. */
    static final int BY_USER = 1;

    private FeederRecords() {
    }

    /** Adds the endpoint to server. */
    static void install(final CloudHttpServer server) {
        server.addEndpoint(PATH, new CloudHttpServer.Endpoint() {
            @Override
            public CloudHttpServer.Reply handle(CloudHttpServer.Request request) {
                return records(server, request);
            }
        });
    }

    private static CloudHttpServer.Reply records(CloudHttpServer server, CloudHttpServer.Request request) {
        Map<String, String> form = form(request.body);
        int uid;
        int did;
        long from;
        long to;
        int page;
        int size;
        try {
            uid = Integer.parseInt(form.get("UID"));
            did = Integer.parseInt(form.get("DID"));
            from = Long.parseLong(form.get("StartTime"));
            to = Long.parseLong(form.get("EndTime"));
            page = Integer.parseInt(form.get("PageNumber"));
            size = Integer.parseInt(form.get("PageSize"));
        } catch (NumberFormatException e) {
            return reply(CODE_BAD_REQUEST, "UID, DID, StartTime, EndTime, PageNumber and PageSize are required", null);
        }
        if (page < 1 || size < 1) {
            return reply(CODE_BAD_REQUEST, "PageNumber and PageSize start at 1", null);
        }
        if (server.state().authorize(uid, form.get("Token")) == null) {
            return reply(CODE_TOKEN, "unknown uid or token", null);
        }
        List<Feeder.Feeding> feedings = Feeder.feedings(did, from, to);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(feedings.size(), page * size); i++) {
            Feeder.Feeding feeding = feedings.get(i);
            HttpAccount who = server.account(feeding.uid);
            JsonObject record = new JsonObject();
            record.addProperty("DID", did);
            record.addProperty("OperationTime", feeding.time);
            record.addProperty("OperationType", BY_USER);
            record.addProperty("OperationUID", feeding.uid);
            record.addProperty("OperationAccount", who == null ? "" : who.getUserName());
            record.addProperty("OperationNick", who == null ? "" : who.getNickName());
            record.addProperty("OperationHeadImgUrl", who == null ? "" : server.baseUrl() + "ico/avatar/" + feeding.uid + ".png");
            record.addProperty("FeedingLevel", feeding.gear);
            record.addProperty("FeedingSecond", feeding.seconds);
            record.add("ImgUrl", new JsonArray());
            list.add(record);
        }
        JsonObject result = new JsonObject();
        result.addProperty("TotalCount", feedings.size());
        result.add("FeedingRecordList", list);
        return reply(CODE_OK, "", result);
    }

    private static CloudHttpServer.Reply reply(int code, String msg, JsonObject result) {
        JsonObject body = new JsonObject();
        body.addProperty("Code", code);
        body.addProperty("Msg", msg);
        body.add("Result", result == null ? new JsonObject() : result);
        return CloudHttpServer.Reply.json(body);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }
}
