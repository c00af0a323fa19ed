/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: feedback
 * (PAPI FeedBack/Submit). A feedback of 1 to 200 characters from a logged-in
 * account is kept with its type, device and contact; each attached photo (by MD5) gets an upload
 * slot in the picture store of AccountUpdates, where the app then sends it.
 */
package com.dalvevio.standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Feedbacks {
    public static final String PATH = "FeedBack/Submit";
    public static final int ERR_CONTENT = 4;

    /** One feedback as it came in. */
    public static final class Feedback {
        public final int uid;
        public final String content;
        public final String typeId;
        public final int did;
        public final String contact;
        public final List<Integer> photoKeys;

        Feedback(int uid, String content, String typeId, int did, String contact, List<Integer> photoKeys) {
            this.uid = uid;
            this.content = content;
            this.typeId = typeId;
            this.did = did;
            this.contact = contact;
            this.photoKeys = photoKeys;
        }
    }

    private final CloudHttpServer server;
    private final AccountUpdates store;
    private final List<Feedback> received = Collections.synchronizedList(new ArrayList<>());

    private Feedbacks(CloudHttpServer server, AccountUpdates store) {
        this.server = server;
        this.store = store;
    }

    static Feedbacks install(CloudHttpServer server, AccountUpdates store) {
        Feedbacks feedbacks = new Feedbacks(server, store);
        server.addEndpoint(PATH, feedbacks::submit);
        return feedbacks;
    }

    /** The feedbacks received so far, oldest first. */
    public List<Feedback> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private CloudHttpServer.Reply submit(CloudHttpServer.Request request) {
        JsonObject body = request.json();
        HttpAccount account = server.authorize(body);
        if (account == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "unknown uid or token", null);
        }
        String content = text(body, "Content").trim();
        if (content.isEmpty() || content.length() > 200) {
            return CloudHttpServer.gsonEnvelope(ERR_CONTENT, "the feedback must be 1 to 200 characters", null);
        }
        String sums = text(body, "FileMD5Contents");
        String[] md5s = sums.isEmpty() ? new String[0] : sums.split(",");
        JsonObject data = store.slots(account, md5s, false);
        List<Integer> keys = new ArrayList<>();
        JsonArray authors = new JsonArray();
        for (int i = 0; i < md5s.length; i++) {
            keys.add(data.getAsJsonArray("FID").get(i).getAsInt());
            authors.add(account.getUid());
        }
        data.add("AuthorId", authors);
        int did = body.has("DID") && !body.get("DID").isJsonNull() ? body.get("DID").getAsInt() : 0;
        received.add(new Feedback(account.getUid(), content, text(body, "TypeId"), did, text(body, "MobilePhone"), keys));
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
