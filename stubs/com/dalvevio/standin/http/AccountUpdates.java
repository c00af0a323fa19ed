/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: changing the
 * account (PAPI Account/UpdateAccountInfo) and the picture store the avatar is
 * uploaded to (the OSS form POST). A nickname is kept at once; an avatar MD5 gets an
 * upload slot {PublicKey, URL = this server's oss/, PolicyBase64, SignatureContent, FID[1]} and the
 * multipart POST to oss/ is taken only with that slot's key, policy and signature and a file whose
 * MD5 is the one announced. The stored picture is served at oss/{key} and becomes the account's
 * HeadImgThumbnailURL in Account/GetInfo.
 */
package com.dalvevio.standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountUpdates {
    public static final String PATH_UPDATE = "Account/UpdateAccountInfo";
    public static final String PATH_OSS = "oss/";
    public static final int ERR_NICK_NAME = 4;

    /** An upload slot handed out by UpdateAccountInfo. */
    private static final class Slot {
        final int uid;
        final String md5;
        final String policy;
        final String signature;
        final boolean avatar;

        Slot(int uid, String md5, String policy, String signature, boolean avatar) {
            this.uid = uid;
            this.md5 = md5;
            this.policy = policy;
            this.signature = signature;
            this.avatar = avatar;
        }
    }

    private final CloudHttpServer server;
    private final AtomicInteger nextFid = new AtomicInteger(5001);
    private final Map<String, Slot> slots = new ConcurrentHashMap<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<Integer, String> avatars = new ConcurrentHashMap<>();

    private AccountUpdates(CloudHttpServer server) {
        this.server = server;
    }

    static AccountUpdates install(CloudHttpServer server) {
        AccountUpdates updates = new AccountUpdates(server);
        server.addEndpoint(PATH_UPDATE, updates::update);
        server.addEndpoint(PATH_OSS, updates::upload);
        return updates;
    }

    /** The address of the account's uploaded avatar, or otherwise when none was uploaded. */
    String avatarUrl(int uid, String otherwise) {
        String key = avatars.get(uid);
        return key == null ? otherwise : server.baseUrl() + PATH_OSS + key;
    }

    /** The picture stored under key (tests and the start read it back), or null. */
    public byte[] stored(String key) {
        return stored.get(key);
    }

    /** The key of the account's uploaded avatar, or null. */
    public String avatarKey(int uid) {
        return avatars.get(uid);
    }

    private CloudHttpServer.Reply update(CloudHttpServer.Request request) {
        JsonObject body = request.json();
        HttpAccount account = server.authorize(body);
        if (account == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "unknown uid or token", null);
        }
        String nick = body.has("NickName") && !body.get("NickName").isJsonNull() ? body.get("NickName").getAsString().trim() : "";
        if (nick.isEmpty() || nick.length() > 20) {
            return CloudHttpServer.gsonEnvelope(ERR_NICK_NAME, "the nickname must be 1 to 20 characters", null);
        }
        account.setNickName(nick);
        if (!body.has("FileMD5Contents") || body.get("FileMD5Contents").isJsonNull()) {
            return CloudHttpServer.gsonEnvelope(0, "", new JsonObject());
        }
        return CloudHttpServer.gsonEnvelope(0, "", slots(account, new String[]{body.get("FileMD5Contents").getAsString()}, true));
    }

    /**
     * Upload slots for files of the given MD5s under one policy and signature, as the replies
     * hand them out: {PublicKey, URL, PolicyBase64, SignatureContent, FID[], FileMD5Contet[]}.
     */
    JsonObject slots(HttpAccount account, String[] md5s, boolean avatar) {
        JsonArray fids = new JsonArray();
        JsonArray sums = new JsonArray();
        for (String md5 : md5s) {
            fids.add(nextFid.getAndIncrement());
            sums.add(md5.toLowerCase(Locale.US));
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("uid", account.getUid());
        policy.add("keys", fids);
        String policyBase64 = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String signature = CloudHttpServer.md5Hex(policyBase64 + account.getToken());
        for (int i = 0; i < md5s.length; i++) {
            slots.put(fids.get(i).getAsString(), new Slot(account.getUid(), sums.get(i).getAsString(), policyBase64, signature, avatar));
        }
        JsonObject data = new JsonObject();
        data.addProperty("PublicKey", "standin-" + account.getUid());
        data.addProperty("URL", server.baseUrl() + PATH_OSS);
        data.addProperty("PolicyBase64", policyBase64);
        data.addProperty("SignatureContent", signature);
        data.add("FID", fids);
        data.add("FileMD5Contet", sums);
        return data;
    }

    /** POST oss/ (multipart form): stores the file of a slot; GET oss/{key}: the stored file. */
    private CloudHttpServer.Reply upload(CloudHttpServer.Request request) {
        if (!"POST".equals(request.method)) {
            return CloudHttpServer.Reply.text(405, "oss/ takes POST");
        }
        Map<String, byte[]> parts = multipart(request.raw);
        String key = text(parts.get("key"));
        Slot slot = key == null ? null : slots.get(key);
        byte[] file = parts.get("file");
        if (slot == null || file == null || !slot.policy.equals(text(parts.get("policy")))
                || !slot.signature.equals(text(parts.get("signature")))) {
            return CloudHttpServer.Reply.text(403, "no such upload slot, or a wrong policy or signature");
        }
        if (!slot.md5.equals(md5(file))) {
            return CloudHttpServer.Reply.text(400, "the file's MD5 is not the one announced");
        }
        slots.remove(key);
        stored.put(key, file);
        if (slot.avatar) {
            avatars.put(slot.uid, key);
        }
        server.addEndpoint(PATH_OSS + key, r -> new CloudHttpServer.Reply(200, "image/png", stored.get(key)));
        return CloudHttpServer.Reply.text(Integer.parseInt(text(parts.get("success_action_status")) == null ? "204"
                : text(parts.get("success_action_status"))), "");
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name; the boundary is its first line. */
    static Map<String, byte[]> multipart(byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        int eol = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 2) {
            return parts;
        }
        byte[] boundary = ("\r\n" + new String(raw, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (true) {
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(raw, boundary, start);
            if (headersEnd < 0 || end < 0 || headersEnd > end) {
                return parts;
            }
            String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
            int at = headers.indexOf("name=\"");
            if (at >= 0) {
                String name = headers.substring(at + 6, headers.indexOf('"', at + 6));
                parts.put(name, Arrays.copyOfRange(raw, headersEnd + 4, end));
            }
            start = end + boundary.length + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
