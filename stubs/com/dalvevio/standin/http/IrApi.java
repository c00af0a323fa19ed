/*
 * Stand-in for the cloud's infrared code library (IRAPI
 * api/InfraredBusinessService/...), for running the app on this machine. It holds a small library: a few brands of each
 * appliance type (7 air conditioner, 6 fan, 2 TV, 1 set-top box), two code sets per brand, and for
 * each code set the keys the app's remotes press (an air conditioner's as a flat set, one key per
 * mode and temperature, as ACControlActivity looks them up). A key's raw pulses (originalCodeSet)
 * and its compressed code (compressCodeSet) are worked out from the code set and the key name, so
 * a learnt key can be matched back to its code sets. Endpoints: GetHotBrandList, GetCodeSetByBrand,
 * GetInfraredCodeSetDetailInfo, OneKeyMatchCode (a match task over the brand's code sets) and
 * GetOneKeyMatchCodeResult. Envelopes: BaseIRCodeResultBean {errorCode, data, hot, taskStatus,
 * beingResult} and BaseIRCodeResultListBean {errorCode, data, total}.
 */
package com.dalvevio.standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class IrApi {
    public static final String PREFIX = "api/InfraredBusinessService/";
    public static final int ERR_NOT_FOUND = 1;
    public static final String VERSION = "20240101";

    /** type, brand id, Chinese and English names, index letter, hot. */
    private static final Object[][] BRANDS = {
            {7, 101, "格力", "Gree", "G", true}, {7, 102, "美的", "Midea", "M", true}, {7, 103, "海尔", "Haier", "H", false},
            {6, 201, "艾美特", "Airmate", "A", true}, {6, 202, "美的", "Midea", "M", false},
            {2, 301, "索尼", "Sony", "S", true}, {2, 302, "TCL", "TCL", "T", false},
            {1, 401, "华为", "Huawei", "H", true},
    };
    public static final int CODE_SETS_PER_BRAND = 2;

    private final Map<Integer, List<Integer>> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextTask = new AtomicInteger(1);

    private IrApi() {
    }

    public static void install(CloudHttpServer http) {
        IrApi api = new IrApi();
        http.addEndpoint(PREFIX + "GetHotBrandList", request -> api.brands(request.json()));
        http.addEndpoint(PREFIX + "GetCodeSetByBrand", request -> api.codeSetsByBrand(request.json()));
        http.addEndpoint(PREFIX + "GetInfraredCodeSetDetailInfo", request -> api.detail(request.json()));
        http.addEndpoint(PREFIX + "OneKeyMatchCode", request -> api.match(request.json()));
        http.addEndpoint(PREFIX + "GetOneKeyMatchCodeResult", request -> api.matchResult(request.json()));
    }

    // ------------------------------------------------------------------ the library

    /** The keys of an appliance type's code sets, as its remote screens name them. */
    public static List<String> keys(int type) {
        List<String> keys = new ArrayList<>();
        if (type == 7) {
            // a flat set (codeSetType 1, keyCodeType 1): on, off, auto, dry, fan, then cool and heat at each temperature
            keys.addAll(Arrays.asList("on", "off", "aa", "ad", "aw"));
            for (int t = 16; t <= 30; t++) {
                keys.add("ar" + t);
                keys.add("ah" + t);
            }
        } else if (type == 6) {
            keys.addAll(Arrays.asList("power", "poweroff", "fanspeed", "fanspeed+", "fanspeed-", "mode", "oscillation"));
        } else {
            keys.addAll(Arrays.asList("power", "ch+", "ch-", "vol+", "vol-", "_o", "_z", "--/-"));
            for (int d = 0; d <= 9; d++) {
                keys.add(String.valueOf(d));
            }
        }
        return keys;
    }

    private static int brandOf(int codeSetId) {
        return codeSetId / 10;
    }

    private static Object[] brand(int brandId) {
        for (Object[] brand : BRANDS) {
            if ((int) brand[1] == brandId) {
                return brand;
            }
        }
        return null;
    }

    /** The code set ids of a brand. */
    public static List<Integer> codeSets(int brandId) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= CODE_SETS_PER_BRAND; i++) {
            ids.add(brandId * 10 + i);
        }
        return ids;
    }

    /** The 32 bits a key's code carries: the code set and the key name, mixed. */
    private static int bits(int codeSetId, String key) {
        int h = codeSetId * 0x9E3779B1 ^ key.hashCode();
        h *= 0x85EBCA6B;
        return h ^ h >>> 13;
    }

    /** A key's raw pulses: a 9000/4500 leader, then its 32 bits as NEC-like marks. */
    public static int[] pulses(int codeSetId, String key) {
        int bits = bits(codeSetId, key);
        int[] pulses = new int[2 + 64 + 1];
        pulses[0] = 9000;
        pulses[1] = 4500;
        for (int i = 0; i < 32; i++) {
            pulses[2 + 2 * i] = 560;
            pulses[3 + 2 * i] = (bits >>> i & 1) == 1 ? 1690 : 560;
        }
        pulses[66] = 560;
        return pulses;
    }

    /** A key's compressed code: its 32 bits in hex after the code set id. */
    public static String compressed(int codeSetId, String key) {
        return String.format("%d:%08X", codeSetId, bits(codeSetId, key));
    }

    private static String join(int[] values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) {
            text.append(text.length() == 0 ? "" : ",").append(value);
        }
        return text.toString();
    }

    /** An OgeInfraredCodeSet as the app's Gson reads it (camelCase), the key maps as JSON text. */
    static JsonObject codeSet(int codeSetId) {
        Object[] brand = brand(brandOf(codeSetId));
        int type = (int) brand[0];
        JsonObject original = new JsonObject();
        JsonObject compressed = new JsonObject();
        for (String key : keys(type)) {
            original.addProperty(key, join(pulses(codeSetId, key)));
            compressed.addProperty(key, compressed(codeSetId, key));
        }
        JsonObject set = new JsonObject();
        set.addProperty("codeSetID", codeSetId);
        set.addProperty("codeSetVersion", VERSION);
        set.addProperty("applianceType", type);
        set.addProperty("codeSetType", type == 7 ? 1 : 0);
        set.addProperty("isCombinationCode", 0);
        set.addProperty("isReverseCode", 0);
        set.addProperty("codeSetKeyCount", keys(type).size());
        set.addProperty("compressType", 1);
        set.addProperty("keyCodeType", type == 7 ? 1 : 0);
        set.addProperty("compressCodeSet", compressed.toString());
        set.addProperty("originalCodeSet", original.toString());
        set.addProperty("remark", brand[3] + " " + (codeSetId % 10));
        set.addProperty("codeFrom", 0);
        return set;
    }

    // ------------------------------------------------------------------ endpoints

    private static int integer(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsInt() : 0;
    }

    private static JsonObject envelope(int code) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", code);
        return envelope;
    }

    private static JsonObject brandJson(Object[] brand) {
        JsonObject o = new JsonObject();
        o.addProperty("brandID", (int) brand[1]);
        o.addProperty("brandNameCN", (String) brand[2]);
        o.addProperty("brandNameEN", (String) brand[3]);
        o.addProperty("indexTag", (String) brand[4]);
        return o;
    }

    /** {applianceType, countryCode}: data = the type's brands, hot = its hot ones. */
    private CloudHttpServer.Reply brands(JsonObject body) {
        int type = integer(body, "applianceType");
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (Object[] brand : BRANDS) {
            if ((int) brand[0] == type) {
                all.add(brandJson(brand));
                if ((boolean) brand[5]) {
                    hot.add(brandJson(brand));
                }
            }
        }
        JsonObject envelope = envelope(0);
        envelope.add("data", all);
        envelope.add("hot", hot);
        return CloudHttpServer.Reply.json(envelope);
    }

    /** {applianceType, brandId, pageNum from 1, pageSize}: one page of the brand's code sets and the total. */
    private CloudHttpServer.Reply codeSetsByBrand(JsonObject body) {
        Object[] brand = brand(integer(body, "brandId"));
        if (brand == null || (int) brand[0] != integer(body, "applianceType")) {
            JsonObject envelope = envelope(0);
            envelope.addProperty("total", 0);
            return CloudHttpServer.Reply.json(envelope);
        }
        List<Integer> ids = codeSets((int) brand[1]);
        int size = Math.max(1, integer(body, "pageSize"));
        int page = Math.max(1, integer(body, "pageNum"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            data.add(codeSet(ids.get(i)));
        }
        JsonObject envelope = envelope(0);
        envelope.add("data", data);
        envelope.addProperty("total", ids.size());
        return CloudHttpServer.Reply.json(envelope);
    }

    /** {codeSetID, codeSetVersion, compressStyle}: the code set, or ERR_NOT_FOUND. */
    private CloudHttpServer.Reply detail(JsonObject body) {
        int id = integer(body, "codeSetID");
        if (brand(brandOf(id)) == null || !codeSets(brandOf(id)).contains(id)) {
            return CloudHttpServer.Reply.json(envelope(ERR_NOT_FOUND));
        }
        JsonObject envelope = envelope(0);
        envelope.add("data", codeSet(id));
        return CloudHttpServer.Reply.json(envelope);
    }

    /**
     * {brandId, applianceType, compressStyle, originalCode "a, b, ..."}: starts a match of the
     * learnt pulses against every key of the brand's code sets (every brand of the type when the
     * brand is 0); data = the task's serial number.
     */
    private CloudHttpServer.Reply match(JsonObject body) {
        int type = integer(body, "applianceType");
        int brandId = integer(body, "brandId");
        String text = body == null || !body.has("originalCode") ? "" : body.get("originalCode").getAsString();
        int[] learnt;
        try {
            String[] parts = text.split(",");
            learnt = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                learnt[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return CloudHttpServer.Reply.json(envelope(CloudHttpServer.ERR_PARAMETER));
        }
        List<Integer> found = new ArrayList<>();
        for (Object[] brand : BRANDS) {
            if ((int) brand[0] != type || (brandId != 0 && (int) brand[1] != brandId)) {
                continue;
            }
            for (int id : codeSets((int) brand[1])) {
                for (String key : keys(type)) {
                    if (Arrays.equals(pulses(id, key), learnt)) {
                        found.add(id);
                        break;
                    }
                }
            }
        }
        int task = nextTask.getAndIncrement();
        tasks.put(task, found);
        JsonObject envelope = envelope(0);
        envelope.addProperty("data", task);
        return CloudHttpServer.Reply.json(envelope);
    }

    /** {serialNumber}: taskStatus 3 (done) with beingResult 1 and the matched code sets, or 0 for no match; 0 for an unknown task. */
    private CloudHttpServer.Reply matchResult(JsonObject body) {
        List<Integer> found = tasks.get(integer(body, "serialNumber"));
        JsonObject envelope = envelope(0);
        if (found == null) {
            envelope.addProperty("taskStatus", 0);
            return CloudHttpServer.Reply.json(envelope);
        }
        JsonArray data = new JsonArray();
        for (int id : found) {
            data.add(codeSet(id));
        }
        envelope.addProperty("taskStatus", 3);
        envelope.addProperty("beingResult", found.isEmpty() ? 0 : 1);
        envelope.add("data", data);
        return CloudHttpServer.Reply.json(envelope);
    }
}
