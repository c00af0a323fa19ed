/*
 * Stand-in for the devices on the LAN, for running the app on this machine. Holds the stand-in
 * devices (one of each type the app controls, and a clock light and a voice light), announces
 * each over UDP with a 0x0002 frame to the app's broadcast port, and answers TCP control for all
 * of them on one listener per port (10000, and 9957 for SPlug types): 0x00A6 challenge, 0x00A1
 * login, then the commands Device handles, routed by the device id in the frame.
 */
package com.dalvevio.standin;

import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.BytesIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Devices {
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
    private volatile boolean running;
    private volatile String host;
    private volatile String udpHost;
    private volatile int udpPort;
    private volatile long intervalMs;
    private volatile DatagramSocket udp;
    private volatile Thread announcer;
    private final List<Consumer<Device>> watchers = new CopyOnWriteArrayList<>();

    public Devices(Collection<Device> list) {
        for (Device device : list) {
            devices.put(device.did, device);
            device.setChangeListener(new Runnable() {
                @Override
                public void run() {
                    announceNow();
                    for (Consumer<Device> watcher : watchers) {
                        watcher.accept(device);
                    }
                }
            });
        }
    }

    /** Tells watcher of each device whose state changed (the cloud's automations watch their conditions). */
    void watch(Consumer<Device> watcher) {
        watchers.add(watcher);
    }

    /**
     * One device of each type the app controls (OgeCommonDeviceModel.getNewInstance), and a clock
     * light and a voice light beside the plain light: main type, sub type and the product
     * attributes that pick the control screen (DeviceFragment: switch mutilSwitchAttr = attr[0],
     * repeater = attr[3]). Work status bytes as each model's parseWorkStatus reads them.
     */
    public static Devices defaults() {
        List<Device> list = new ArrayList<>();
        // light: switch (2 = off) RGBWT10 specialWay delay2 wifi
        list.add(new Device(80001, 8, 1, "02:00:00:08:00:01", new byte[]{100, 100}, "Light",
                "light801", "user0801", new byte[]{2, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80}));
        // a clock light (sub type 3: clock time, ring and snooze) and a voice light (sub type 160: voice control, auto-shutdown)
        list.add(new Device(80002, 8, 3, "02:00:00:08:00:02", new byte[]{100, 100}, "Clock light",
                "light802", "user0802", new byte[]{2, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80}));
        list.add(new Device(80003, 8, 160, "02:00:00:08:00:03", new byte[]{100, 100}, "Voice light",
                "light803", "user0803", new byte[]{2, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80}));
        // single plug (with infrared incl. IR timings, attr 7, and a countdown), multi-way switch (3 outlets), repeater plug: wifi switch[8] power4 voltage4 electric4
        // the single plug also takes part in scenes and automations (attr[7] = 3: as a task and as a condition)
        list.add(new Device(10001, 1, 1, "02:00:00:01:00:01", new byte[]{1, 0, 7, 0, 4, 0, 0, 3}, "Plug",
                "plug1001", "user1001", new byte[]{80}));
        list.add(new Device(10002, 1, 2, "02:00:00:01:00:02", new byte[]{3, 0, 0, 0}, "Switch",
                "swit1002", "user1002", new byte[]{80}));
        list.add(new Device(10003, 1, 3, "02:00:00:01:00:03", new byte[]{1, 0, 0, 1}, "Repeater plug",
                "rept1003", "user1003", new byte[]{80}));
        // fan: wifi on/off gear ...
        list.add(new Device(110001, 11, 1, "02:00:00:0b:00:01", new byte[8], "Fan",
                "fan11001", "user1101", new byte[]{80, 0, 1}));
        // fish feeder: wifi feedState dry feedStatus allCount4 nowCount2
        list.add(new Device(20001, 2, 1, "02:00:00:02:00:01", new byte[8], "Fish feeder",
                "fish2001", "user0201", new byte[]{80}));
        // cooker: wifi heatingStatus recipe4 temp2 duration2 current2 remain2 display keepWarm cookType
        list.add(Cooker.withDefaults(new Device(50001, 5, 1, "02:00:00:05:00:01", new byte[8], "Cooker",
                "cook5001", "user0501", new byte[]{80, 10, 0, 0, 0, 0, 60, 0, 30, 0, 25, 0, 0, 0, 0, 0, 0})));
        // water heater: wifi plc alarm relays power freeze mode, 7 temperatures (shorts, tenths of a degree)
        list.add(new Device(60001, 6, 1, "02:00:00:06:00:01", new byte[8], "Water heater",
                "heat6001", "user0601", waterHeaterStatus()));
        // lamp controller: wifi switch[8] bright[8] temperature[8] minorType(2) channels(2); sub type 3 with
        // minor type 2 is the kind with function keys, work mode, combination and line groups
        byte[] splc = new byte[27];
        splc[0] = 80;
        Arrays.fill(splc, 9, 17, (byte) 100);
        Arrays.fill(splc, 17, 25, (byte) 50);
        splc[25] = 2;
        splc[26] = 2;
        list.add(new Device(130001, 13, 3, "02:00:00:0d:00:01", new byte[8], "Lamp controller",
                "splc1301", "user1301", splc));
        return new Devices(list);
    }

    public Device get(int did) {
        return devices.containsKey(did) ? devices.get(did) : NewDevices.get(did);
    }

    public Collection<Device> all() {
        return Collections.unmodifiableCollection(devices.values());
    }

    /** Ports the listeners are bound to (useful when started with port 0). */
    public synchronized int[] ports() {
        int[] ports = new int[listeners.size()];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = listeners.get(i).getLocalPort();
        }
        return ports;
    }

    /**
     * Starts TCP control on host:tcpPorts and the UDP announcements to udpHost:udpPort every
     * intervalMs (0 = none). The IP field of the announcements is host.
     */
    public synchronized void start(String host, int[] tcpPorts, String udpHost, int udpPort, long intervalMs)
            throws IOException {
        if (running) {
            return;
        }
        running = true;
        this.host = host;
        this.udpHost = udpHost;
        this.udpPort = udpPort;
        this.intervalMs = intervalMs;
        try {
            for (int port : tcpPorts) {
                final ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
                listeners.add(server);
                Thread accept = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop(server);
                    }
                }, "standin-devices-tcp-" + server.getLocalPort());
                accept.setDaemon(true);
                accept.start();
            }
            udp = new DatagramSocket();
            NewDevices.listen(host, udpHost, udpPort);
            announcer = new Thread(new Runnable() {
                @Override
                public void run() {
                    announceLoop();
                }
            }, "standin-devices-udp");
            announcer.setDaemon(true);
            announcer.start();
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    public synchronized void stop() {
        running = false;
        for (ServerSocket server : listeners) {
            closeQuietly(server);
        }
        listeners.clear();
        synchronized (sockets) {
            for (Socket socket : sockets) {
                closeQuietly(socket);
            }
            sockets.clear();
        }
        if (announcer != null) {
            announcer.interrupt();
            announcer = null;
        }
        if (udp != null) {
            udp.close();
            udp = null;
        }
    }

    /** Sets the announcement interval in ms (0 = none) while running. */
    public void setAnnounceInterval(long intervalMs) {
        this.intervalMs = intervalMs;
        announceNow();
    }

    /** Sends the 0x0002 frames of every LAN-visible device at once (also done after each state change). */
    public void announceNow() {
        Thread thread = announcer;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void announceLoop() {
        while (running && Thread.currentThread() == announcer) {
            long interval = intervalMs;
            if (interval > 0) {
                for (Device device : NewDevices.withNew(devices.values())) {
                    if (!device.isLanVisible()) {
                        continue;
                    }
                    try {
                        byte[] frame = device.announceFrame(host);
                        DatagramSocket socket = udp;
                        if (socket != null) {
                            socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(udpHost), udpPort));
                        }
                    } catch (IOException e) {
                        if (running) {
                            log("UDP send failed: " + e);
                        }
                    }
                }
            }
            try {
                Thread.sleep(interval > 0 ? interval : 1000);
            } catch (InterruptedException e) {
                // announceNow(), or stop()
            }
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (running) {
            try {
                final Socket socket = server.accept();
                sockets.add(socket);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "standin-device-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    /** One app connection: the challenge of its last 0x00A6, and the devices it has logged in to. */
    private void serve(Socket socket) {
        final byte[][] challenge = new byte[1][];
        final Set<Integer> loggedIn = new HashSet<>();
        try {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            final OutputStream out = socket.getOutputStream();
            final String ip = socket.getLocalAddress().getHostAddress();
            LightTimings.connected(loggedIn, out);
            Frames.readFrames(in, new Frames.FrameHandler() {
                @Override
                public void handle(Frames.Frame frame) throws IOException {
                    if (!frame.header.isRequest()) {
                        return;
                    }
                    int cmd = frame.cmd();
                    byte[] relId = frame.header.getRelationId();
                    int session = frame.header.getSession();
                    if (cmd == 0x00A6) {
                        challenge[0] = Frames.random(32);
                        Frames.write(out, Frames.encode(cmd, frame.serial(), false, 0, session, relId, challenge[0], null));
                        return;
                    }
                    if (cmd == 0x00A1) {
                        Device device = get(frame.relId());
                        boolean ok = device != null && login(device, frame, challenge[0]);
                        if (ok) {
                            loggedIn.add(device.did);
                        }
                        byte[] body = ok ? device.loginReply(ip) : new byte[0];
                        Frames.write(out, Frames.encode(cmd, frame.serial(), false, ok ? 0 : Device.ERR_AUTH, session,
                                relId, body, null));
                        return;
                    }
                    if (NewDevices.handles(cmd)) {
                        Frames.write(out, NewDevices.reply(frame, ip));
                        return;
                    }
                    // every other command names its device in its first 4 bytes (0x0201, 0x0202, 0x0301, 0x0E01, ...)
                    int did = frame.body.length >= 4 ? Frames.int32(frame.body, 0) : frame.relId();
                    did = WorkTypes.handles(cmd) && loggedIn.size() == 1 ? loggedIn.iterator().next() : did;// uid first
                    Device device = get(did);
                    Device.Reply reply = device == null || !loggedIn.contains(did)
                            ? new Device.Reply(Device.ERR_AUTH, new byte[0]) : device.handle(cmd, frame.body);
                    Frames.write(out, Frames.encode(cmd, frame.serial(), false, reply.err, session,
                            device == null ? relId : device.didBytes(), reply.body, null));
                    PlugIr.afterReply(device, out);
                }
            });
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            LightTimings.disconnected(loggedIn);
            sockets.remove(socket);
            closeQuietly(socket);
        }
    }

    /**
     * 0x00A1: v3 body resetVer16 uid4 auth32 userType1 checked against the challenge; a 2.50 frame
     * (SPlug types, version byte below 3, body AESPaddingUtils-encoded) carries resetVer16 uid4
     * password32 in plain text.
     */
    private static boolean login(Device device, Frames.Frame frame, byte[] challenge) {
        byte[] body = frame.body;
        if (frame.version() < 3) {
            if (frame.header.getControlPreproty() == 1) {
                body = AESPaddingUtils.decode(body);
            }
            return body != null && body.length >= 38 && device.checkPlainPassword(Frames.text(body, 6, 32));
        }
        if (body.length < 39) {
            return false;
        }
        return device.checkLogin(Frames.int32(body, 2), challenge, Arrays.copyOfRange(body, 6, 38), body[38] & 0xff);
    }

    static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    static void log(String text) {
        System.out.println("[standin] " + text);
    }

    /** The water heater's status: pump relay on, room 20.0, outlet 45.0, return 40.0, on/off room 18/22, on/off water 40/50. */
    private static byte[] waterHeaterStatus() {
        byte[] status = new byte[21];
        BytesIO io = new BytesIO(status).put((byte) 80).put((byte) 1).put((byte) 0).put((byte) 1).put((byte) 0)
                .put((byte) 0).put((byte) 0);
        for (int t : new int[]{200, 450, 400, 180, 220, 400, 500}) {
            io.put((short) t);
        }
        return status;
    }
}
