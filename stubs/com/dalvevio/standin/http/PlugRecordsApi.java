/*
 * Stand-in for the cloud's plug and fan history endpoints (PAPI), for running
 * the app on this machine: PlugApi/Plug/SwitchRecord and MultiSwitchRecord, PlugApi/Plug/
 * PowerStatisByDate, Fan/SwitchRecord and Fan/PowerStatisByDate. Every answer is computed from the
 * switch commands the stand-in devices carried out (PlugTimings.switchEvents): each on → off of a
 * channel is one record, a channel-0 (master) off ending every running channel's (a record still
 * on has CloseTime 0), and the time on within the asked range gives OpeningSecond, and with the
 * device's rated load, Power in mJ (the app divides by 3.6E9 for kWh).
 */
package com.dalvevio.standin.http;

import com.dalvevio.standin.Device;
import com.dalvevio.standin.Devices;
import com.dalvevio.standin.PlugTimings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlugRecordsApi {
    /** Rated load of the stand-in plug's appliance, and of the fan per gear, in watts. */
    public static final int PLUG_LOAD_WATTS = 100;
    public static final int FAN_WATTS_PER_GEAR = 10;

    private final CloudHttpServer http;
    private final Devices devices;

    private PlugRecordsApi(CloudHttpServer http, Devices devices) {
        this.http = http;
        this.devices = devices;
    }

    public static void install(CloudHttpServer http, Devices devices) {
        PlugRecordsApi api = new PlugRecordsApi(http, devices);
        http.addEndpoint("PlugApi/Plug/SwitchRecord", request -> api.records(request, "ControlRecordList"));
        http.addEndpoint("PlugApi/Plug/MultiSwitchRecord", request -> api.records(request, "ControlRecordList"));
        http.addEndpoint("Fan/SwitchRecord", request -> api.records(request, "Rows"));
        http.addEndpoint("PlugApi/Plug/PowerStatisByDate", request -> api.power(request, true));
        http.addEndpoint("Fan/PowerStatisByDate", request -> api.power(request, false));
    }

    /** One on → off of a channel; close 0 while still on. */
    static final class Cycle {
        final PlugTimings.SwitchEvent open;
        PlugTimings.SwitchEvent close;

        Cycle(PlugTimings.SwitchEvent open) {
            this.open = open;
        }

        long end(long now) {
            return close == null ? now : close.timeSeconds;
        }
    }

    private static List<Cycle> cycles(Device device) {
        List<Cycle> cycles = new ArrayList<>();
        Map<Integer, Cycle> current = new HashMap<>();
        for (PlugTimings.SwitchEvent event : PlugTimings.switchEvents(device)) {
            Cycle running = current.get(event.channel);
            if (event.on && running == null) {
                Cycle cycle = new Cycle(event);
                cycles.add(cycle);
                current.put(event.channel, cycle);
            } else if (!event.on && event.channel == 0) {
                // the master switch (channel 0) turning off ends every running way
                for (Cycle cycle : current.values()) {
                    cycle.close = event;
                }
                current.clear();
            } else if (!event.on && running != null) {
                running.close = event;
                current.remove(event.channel);
            }
        }
        return cycles;
    }

    /** The device named by the body's DID, when the body's Token is its account's; else null. */
    private Device device(JsonObject body) {
        if (http.authorize(body) == null || body.get("DID") == null) {
            return null;
        }
        return devices.get(body.get("DID").getAsInt());
    }

    /** SwitchRecordReq {Token, UID, DID, StartTime, EndTime (s), PageSize, PageNumber from 1}: newest first. */
    private CloudHttpServer.Reply records(CloudHttpServer.Request request, String listName) {
        JsonObject body = request.json();
        Device device = device(body);
        if (device == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "no such device or token", null);
        }
        long start = body.get("StartTime").getAsLong();
        long end = body.get("EndTime").getAsLong();
        int size = Math.max(1, body.get("PageSize").getAsInt());
        int page = Math.max(1, body.get("PageNumber").getAsInt());
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> rows = new ArrayList<>();
        for (Cycle cycle : cycles(device)) {
            if (cycle.open.timeSeconds <= end && cycle.end(now) >= start) {
                rows.add(0, row(device, cycle, now));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", rows.size());
        data.addProperty("CurrentCount", list.size());
        data.add(listName, list);
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    private JsonObject row(Device device, Cycle cycle, long now) {
        JsonObject row = new JsonObject();
        row.addProperty("DID", device.did);
        row.addProperty("RecordType", cycle.open.channel == 0 ? 0 : 1);
        who(row, "Open", cycle.open);
        if (cycle.close != null) {
            who(row, "Close", cycle.close);
        } else {
            row.addProperty("CloseTime", 0L);
        }
        if (device.mainType == 11) {
            row.addProperty("SpeedLevel", cycle.open.gear);
        }
        long seconds = cycle.end(now) - cycle.open.timeSeconds;
        row.addProperty("OpeningSecond", seconds);
        row.addProperty("Power", seconds * watts(device, cycle.open) * 1000L);
        return row;
    }

    /** A user's switch command: type 2 with the account's nick, account name and uid. */
    private void who(JsonObject row, String prefix, PlugTimings.SwitchEvent event) {
        HttpAccount account = http.account(event.uid);
        row.addProperty(prefix + "Number", event.channel);
        row.addProperty(prefix + "Time", event.timeSeconds);
        row.addProperty(prefix + "Type", 2);
        row.addProperty(prefix + "UID", event.uid);
        row.addProperty(prefix + "Account", account == null ? "" : account.getUserName());
        row.addProperty(prefix + "Nick", account == null || account.getNickName() == null ? "" : account.getNickName());
        row.addProperty(prefix + "HeadImgUrl", "");
    }

    private static int watts(Device device, PlugTimings.SwitchEvent open) {
        return device.mainType == 11 ? FAN_WATTS_PER_GEAR * Math.max(1, open.gear) : PLUG_LOAD_WATTS;
    }

    /**
     * PowerStatisByDateReq {Token, UID, DID, StartTime, EndTime}: "yyyy-MM-dd" days for the plug,
     * the epoch second of each day's midnight for the fan; the end day is included. Sums the time on within the range.
     */
    private CloudHttpServer.Reply power(CloudHttpServer.Request request, boolean days) {
        JsonObject body = request.json();
        Device device = device(body);
        long start;
        long end;
        try {
            if (days) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                start = format.parse(body.get("StartTime").getAsString()).getTime() / 1000;
                end = format.parse(body.get("EndTime").getAsString()).getTime() / 1000 + 24 * 3600;
            } else {
                start = body.get("StartTime").getAsLong();
                // the fan sends the midnight that starts each day; the end day is included as the plug's is
                end = body.get("EndTime").getAsLong() + 24 * 3600;
            }
        } catch (ParseException | RuntimeException e) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "bad dates", null);
        }
        if (device == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "no such device or token", null);
        }
        long now = System.currentTimeMillis() / 1000;
        long seconds = 0;
        long power = 0;
        int count = 0;
        for (Cycle cycle : cycles(device)) {
            long from = Math.max(start, cycle.open.timeSeconds);
            long to = Math.min(end, cycle.end(now));
            if (to > from || (to == from && cycle.open.timeSeconds >= start && cycle.open.timeSeconds < end)) {
                seconds += to - from;
                power += (to - from) * watts(device, cycle.open) * 1000L;
                count += cycle.open.timeSeconds >= start ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("SwitchCount", count);
        data.addProperty("Power", power);
        data.addProperty("OpeningSecond", seconds);
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }
}
