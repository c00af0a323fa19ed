/*
 * Stand-in for the vendor cloud's TCP service (the "APPComm" node), for running the app on this
 * machine. It splits the stream into frames, decodes them with the SDK's
 * NativeApis, and answers each request with the same command and serial, msgType 2, computed from
 * the request and from what it keeps in memory: accounts (registration, verification codes,
 * password reset, clearing), sessions with their seed and communication key, each account's
 * devices, and its locations; rooms (CloudRooms), sub-switch names (CloudSubSwitches) and a device's
 * users (CloudDeviceUsers) are answered from their own files. Device commands are handed to the stand-in devices (Devices, same
 * JVM) and their answers pushed back as 0x0103.
 */
package com.dalvevio.standin;

import com.dalvevio.standin.http.CloudHttpServer;
import com.dalvevio.standin.http.HttpAccount;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.MD5;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer {
    /** Header error codes, as the app's screens read them (SplashActivity, RepasswordActivity). */
    public static final int ERR_ALREADY_REGISTERED = 10;
    /** Wrong password: SplashActivity shows LoginView_LoginError_Tip for 11. */
    public static final int ERR_WRONG_PASSWORD = 11;
    public static final int ERR_WRONG_CODE = 12;
    public static final int ERR_NOT_REGISTERED = 13;
    /** A request that needs a login on a connection without one (the app treats 100 as "log in again"). */
    public static final int ERR_NOT_LOGGED_IN = 100;
    /** A device command for a device that is not the account's or not online. */
    public static final int ERR_DEVICE_OFFLINE = 20;
    /** A command this stand-in does not know. */
    public static final int ERR_UNSUPPORTED = 0xFF;

    private static final Set<Integer> DEVICE_COMMANDS = new HashSet<>(Arrays.asList(
            0x0201, 0x0202, 0x0209, 0x020A, 0x0301, 0x0E01, 0x0E02, 0x0F11));

    /** One account and what the cloud knows of it. */
    public static final class Account {
        public final int uid;
        public final String name;
        private String md5Password;
        private String accessToken = "";
        private final Map<Integer, Binding> devices = new LinkedHashMap<>();
        private final List<String> locations = new ArrayList<>();

        Account(int uid, String name, String md5Password) {
            this.uid = uid;
            this.name = name;
            this.md5Password = md5Password;
        }

        public synchronized String getMd5Password() {
            return md5Password;
        }

        public synchronized String getAccessToken() {
            return accessToken;
        }

        public synchronized List<Integer> getDeviceIds() {
            return new ArrayList<>(devices.keySet());
        }

        public synchronized List<String> getLocations() {
            return new ArrayList<>(locations);
        }

        /** The account's user type for a device (1 admin), 0 when the device is not the account's. */
        public synchronized int userType(int did) {
            Binding binding = devices.get(did);
            return binding == null ? 0 : binding.userType;
        }

        synchronized void unbind(int did) {
            devices.remove(did);
        }

        /** A device shared with this account: it becomes the account's as a normal user. */
        synchronized void share(Device device) {
            devices.put(device.did, new Binding(device.did, 2, device.normalPassword, device.mainType,
                    device.subType, device.getResetVersion()));
        }
    }

    /** A device of an account: its user type and password, and the type the app uploaded (0x1204). */
    static final class Binding {
        final int did;
        int userType;
        String password;
        int mainType;
        int subType;
        int resetVersion;

        Binding(int did, int userType, String password, int mainType, int subType, int resetVersion) {
            this.did = did;
            this.userType = userType;
            this.password = password;
            this.mainType = mainType;
            this.subType = subType;
            this.resetVersion = resetVersion;
        }
    }

    private final Devices devices;
    /** Each account's rooms and the room of each of its devices (0x1511-0x1515). */
    public final CloudRooms rooms = new CloudRooms();
    /** The names of the multi-way switches' sub-switches (0x1541/0x1542). */
    public final CloudSubSwitches subSwitches = new CloudSubSwitches();
    /** Messages, scenes and automations of each account. */
    public final CloudMessages messages;
    public final CloudScenes scenes;
    public final CloudAutomation automations;
    private final int heartbeatSeconds;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    private final AtomicInteger pushSerial = new AtomicInteger(1);
    /** The cloud's HTTP side, told each login's token so that the HTTP APIs accept it. */
    private volatile CloudHttpServer http;
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
    private ServerSocket server;
    private volatile boolean running;

    public CloudServer(Devices devices, int heartbeatSeconds) {
        this.devices = devices;
        this.heartbeatSeconds = heartbeatSeconds;
        messages = new CloudMessages(devices);
        scenes = new CloudScenes(devices, messages);
        automations = new CloudAutomation(scenes, devices, messages);
    }

    public void setHttp(CloudHttpServer http) {
        this.http = http;
    }

    // ------------------------------------------------------------------ accounts

    /** Adds an account (password in plain text) owning, as administrator, every stand-in device. */
    public synchronized Account addAccount(String name, String password) {
        Account account = new Account(nextUid.getAndIncrement(), name, MD5.MD5Encode(password));
        for (Device device : devices.all()) {
            account.devices.put(device.did, new Binding(device.did, 1, device.adminPassword,
                    device.mainType, device.subType, device.getResetVersion()));
        }
        accounts.put(account.uid, account);
        return account;
    }

    public synchronized Account findAccount(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account findAccount(int uid) {
        return accounts.get(uid);
    }

    /** The last verification code issued for an account (0x110E), or null; what an SMS would carry. */
    public synchronized String verificationCode(String account) {
        return codes.get(account);
    }

    // ------------------------------------------------------------------ server

    /**
     * Listens on host:port. Port 0 picks a free port below 32768: the app reads the port of the
     * login reply as a signed short and reconnects forever when it differs from the one it dialled.
     */
    public synchronized void start(String host, int port) throws IOException {
        if (running) {
            return;
        }
        InetAddress address = InetAddress.getByName(host);
        for (int attempt = 0; ; attempt++) {
            int tried = port != 0 ? port : 20000 + Frames.RANDOM.nextInt(12768);
            server = new ServerSocket();
            server.setReuseAddress(true);
            try {
                server.bind(new InetSocketAddress(address, tried));
                break;
            } catch (IOException e) {
                server.close();
                if (port != 0 || attempt == 50) {
                    throw e;
                }
            }
        }
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "standin-cloud-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized int port() {
        return server == null ? 0 : server.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        Devices.closeQuietly(server);
        synchronized (sockets) {
            for (Socket socket : sockets) {
                Devices.closeQuietly(socket);
            }
            sockets.clear();
        }
    }

    private void acceptLoop() {
        ServerSocket listening = server;
        while (running) {
            try {
                final Socket socket = listening.accept();
                sockets.add(socket);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Connection(socket).run();
                    }
                }, "standin-cloud-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (running) {
                    Devices.log("cloud accept failed: " + e);
                }
            }
        }
    }

    /** One app connection: its seed, and after a login its account, session and communication key. */
    private final class Connection implements Frames.FrameHandler, CloudMessages.Push {
        private final Socket socket;
        private OutputStream out;
        private byte[] seed;
        private Account account;
        private int session;
        private byte[] commKey;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                socket.setTcpNoDelay(true);
                out = socket.getOutputStream();
                Frames.readFrames(socket.getInputStream(), this);
            } catch (IOException e) {
                // the app closed the connection
            } finally {
                messages.offline(this);
                sockets.remove(socket);
                Devices.closeQuietly(socket);
            }
        }

        private byte[] key(Frames.Frame request) {
            return commKey != null ? commKey : request.header.getRelationId();
        }

        @Override
        public void push(int cmd, byte[] body) throws IOException {
            Frames.write(out, Frames.encode(cmd, (short) pushSerial.getAndIncrement(), true, 0, session,
                    new byte[6], body, commKey));
        }

        private void reply(Frames.Frame request, int err, byte[] body) throws IOException {
            Frames.write(out, Frames.encode(request.cmd(), request.serial(), false, err, session,
                    request.header.getRelationId(), body, key(request)));
        }

        @Override
        public void handle(Frames.Frame frame) throws IOException {
            if (!frame.header.isRequest()) {
                return;// the app's acknowledgements of 0x0103 pushes
            }
            int cmd = frame.cmd();
            byte[] body = frame.body;
            switch (cmd) {
                case 0x1107:
                    seed = Frames.random(32);
                    reply(frame, 0, seed);
                    return;
                case 0x110C:
                case 0x110A:
                    login(frame);
                    return;
                case 0x110B:
                case 0x1109:
                    register(frame);
                    return;
                case 0x110E:
                    verificationCode(frame);
                    return;
                case 0x110D:
                    resetPassword(frame);
                    return;
                default:
                    break;
            }
            if (account == null || findAccount(account.uid) == null) {
                reply(frame, ERR_NOT_LOGGED_IN, new byte[0]);
                return;
            }
            if (DEVICE_COMMANDS.contains(cmd)) {
                relay(frame);
                return;
            }
            if (CloudRooms.handles(cmd) || CloudSubSwitches.handles(cmd) || CloudDeviceUsers.handles(cmd)) {
                Device.Reply answer = CloudRooms.handles(cmd) ? rooms.answer(account.uid, account.getDeviceIds(), cmd, body)
                        : CloudSubSwitches.handles(cmd) ? subSwitches.answer(account.getDeviceIds(), devices, cmd, body)
                        : CloudDeviceUsers.answer(CloudServer.this, account, cmd, body);
                reply(frame, answer.err, answer.body);
                return;
            }
            if (CloudScenes.handles(cmd) || CloudAutomation.handles(cmd) || CloudMessages.handles(cmd) || CloudSharing.handles(cmd)) {
                Device.Reply answer = CloudScenes.handles(cmd) ? scenes.answer(account.uid, account.getDeviceIds(), cmd, body)
                        : CloudAutomation.handles(cmd) ? automations.answer(account.uid, account.getDeviceIds(), cmd, body)
                        : CloudMessages.handles(cmd) ? messages.answer(account, cmd, body)
                        : CloudSharing.answer(CloudServer.this, account, body);
                reply(frame, answer.err, answer.body);
                return;
            }
            switch (cmd) {
                case 0x1104:
                    reply(frame, 0, new byte[0]);
                    break;
                case 0x1103:
                    reply(frame, 0, new byte[0]);
                    account = null;
                    session = 0;
                    commKey = null;
                    break;
                case 0x110F:
                    clearAccount(frame);
                    break;
                case 0x1333:
                    reply(frame, 0, deviceList(body));
                    break;
                case 0x1314:
                    reply(frame, 0, deviceStates(body));
                    break;
                case 0x1204:
                    reply(frame, uploadDevice(body), new byte[0]);
                    break;
                case 0x1306:
                case 0x1307:
                    deleteDevices(cmd, body);
                    reply(frame, 0, new byte[0]);
                    break;
                case 0x1F01:
                    reply(frame, 0, appVersion(body));
                    break;
                case 0x1541:
                case 0x1542: {
                    boolean mine;
                    synchronized (account) {
                        mine = body.length >= 8 && account.devices.containsKey(Frames.int32(body, 4));
                    }
                    Device device = mine ? devices.get(Frames.int32(body, 4)) : null;
                    reply(frame, device == null ? ERR_DEVICE_OFFLINE : 0, Plugs.wayNames(device, cmd, body));
                    break;
                }
                case 0x1201:
                case 0x1205:
                    synchronized (account) {
                        account.locations.add(location(cmd, body));
                    }
                    reply(frame, 0, new byte[0]);
                    break;
                default:
                    Device.Reply ir = CloudIr.answer(CloudServer.this, account, cmd, body);
                    if (ir != null) {
                        reply(frame, ir.err, ir.body);
                        break;
                    }
                    Devices.log(String.format("cloud: unhandled command 0x%04X", cmd));
                    reply(frame, ERR_UNSUPPORTED, new byte[0]);
            }
        }

        /**
         * 0x110C (198 bytes, build0x1102V3) and 0x110A (166 bytes, visitor): ver1 os16 channel1 sys1
         * appName8 appVer2 mac6 bssid6 ip4 type1 | 46: account32 | 78: MD5hex(seed32 ‖ MD5hex(pwd))32 |
         * 110: uid4 ... An empty account name is a visitor login by uid.
         */
        private void login(Frames.Frame frame) throws IOException {
            byte[] body = frame.body;
            if (body.length < 114) {
                reply(frame, ERR_NOT_REGISTERED, new byte[0]);
                return;
            }
            String name = Frames.text(body, 46, 32);
            String hash = Frames.text(body, 78, 32);
            Account found = name.isEmpty() ? findAccount(Frames.int32(body, 110)) : findAccount(name);
            if (found == null) {
                reply(frame, ERR_NOT_REGISTERED, new byte[0]);
                return;
            }
            String expected = seed == null ? null
                    : MD5.MD5Encode(AbstractDatagramFactory.addCMD(seed, Frames.utf8(found.getMd5Password())));
            if (!hash.equals(expected)) {
                reply(frame, ERR_WRONG_PASSWORD, new byte[0]);
                return;
            }
            seed = null;
            loggedIn(frame, found);
        }

        /**
         * 0x110B (230 bytes, build0x1101V3) and 0x1109 (198, visitor): ... ip4 sex1 | 46: account32 |
         * 78: MD5hex(pwd)32 | 110: code6 | ... A named account needs the code of its 0x110E.
         */
        private void register(Frames.Frame frame) throws IOException {
            byte[] body = frame.body;
            if (body.length < 116) {
                reply(frame, ERR_WRONG_CODE, new byte[0]);
                return;
            }
            String name = Frames.text(body, 46, 32);
            String md5 = Frames.text(body, 78, 32);
            String code = Frames.text(body, 110, 6);
            Account created;
            synchronized (CloudServer.this) {
                if (!name.isEmpty()) {
                    if (findAccount(name) != null) {
                        reply(frame, ERR_ALREADY_REGISTERED, new byte[0]);
                        return;
                    }
                    if (!code.equals(codes.get(name))) {
                        reply(frame, ERR_WRONG_CODE, new byte[0]);
                        return;
                    }
                    codes.remove(name);
                }
                created = new Account(nextUid.getAndIncrement(), name, md5);
                accounts.put(created.uid, created);
            }
            loggedIn(frame, created);
        }

        /**
         * The login reply, as DataParser0x110A reads it: session4 uid4 commKey32 appKey32 commEnc1
         * appEnc1 date8 n16(0) gatewayHost32 port2 type1 standbyHost32 port2 type1 tcpServerIp4
         * (reversed) tcpPort2 type1 heartBeat2 replyTimeout2 accessToken32. The TCP server is the
         * address the app dialled, so checkServerInfo keeps the connection.
         */
        private void loggedIn(Frames.Frame frame, Account found) throws IOException {
            account = found;
            session = Frames.randomId();
            commKey = Frames.random(32);
            String token = MD5.MD5Encode(Frames.random(16));
            synchronized (found) {
                found.accessToken = token;
            }
            CloudHttpServer web = http;
            if (web != null) {
                HttpAccount known = web.account(found.uid);
                if (known != null) {
                    known.setToken(token);
                } else {
                    web.putAccount(found.uid, found.name, token, found.name);
                }
            }
            String ip = socket.getLocalAddress().getHostAddress();
            int port = socket.getLocalPort();
            byte[] body = new byte[4 + 4 + 32 + 32 + 1 + 1 + 8 + 2 + 32 + 2 + 1 + 32 + 2 + 1 + 4 + 2 + 1 + 2 + 2 + 32];
            new BytesIO(body).put(session).put(found.uid).put(commKey).put(Frames.random(32))
                    .put((byte) 0).put((byte) 0).put(AbstractDatagramFactory.getDateBytes(new Date())).put((short) 0)
                    .put(ip, 32).put((short) port).put((byte) 1)
                    .put(ip, 32).put((short) port).put((byte) 1)
                    .put(AbstractDatagramFactory.getIpBytes(ip)).put((short) port).put((byte) 1)
                    .put((short) heartbeatSeconds).put((short) 10).put(token, 32);
            // the reply's session field is the new session; the CRC key is still the request's
            Frames.write(out, Frames.encode(frame.cmd(), frame.serial(), false, 0, session,
                    frame.header.getRelationId(), body, frame.header.getRelationId()));
            messages.offline(this);
            messages.online(found.uid, this);
            messages.notice(found.uid);
        }

        /** 0x110E: codeType1 (1 register, 2 reset) channel1 publish2 account32 lang16 appId32. */
        private void verificationCode(Frames.Frame frame) throws IOException {
            byte[] body = frame.body;
            if (body.length < 36) {
                reply(frame, ERR_NOT_REGISTERED, new byte[0]);
                return;
            }
            int type = body[0];
            String name = Frames.text(body, 4, 32);
            synchronized (CloudServer.this) {
                boolean exists = findAccount(name) != null;
                if (type == 1 && exists) {
                    reply(frame, ERR_ALREADY_REGISTERED, new byte[0]);
                    return;
                }
                if (type != 1 && !exists) {
                    reply(frame, ERR_NOT_REGISTERED, new byte[0]);
                    return;
                }
                String code = String.format("%06d", Frames.RANDOM.nextInt(1000000));
                codes.put(name, code);
                Devices.log("cloud: verification code for " + name + ": " + code);
            }
            reply(frame, 0, new byte[0]);
        }

        /** 0x110D: type1 account32 MD5hex(newPwd)32 code6 lang16 appId32. */
        private void resetPassword(Frames.Frame frame) throws IOException {
            byte[] body = frame.body;
            if (body.length < 71) {
                reply(frame, ERR_WRONG_CODE, new byte[0]);
                return;
            }
            String name = Frames.text(body, 1, 32);
            String md5 = Frames.text(body, 33, 32);
            String code = Frames.text(body, 65, 6);
            synchronized (CloudServer.this) {
                Account found = findAccount(name);
                if (found == null) {
                    reply(frame, ERR_NOT_REGISTERED, new byte[0]);
                    return;
                }
                if (!code.equals(codes.get(name))) {
                    reply(frame, ERR_WRONG_CODE, new byte[0]);
                    return;
                }
                codes.remove(name);
                synchronized (found) {
                    found.md5Password = md5;
                }
            }
            reply(frame, 0, new byte[0]);
        }

        /**
         * 0x110F: ver1 os16 4 1 appVer2 mac6 bssid6 ip4 | 37: MD5hex(uid ‖ MD5hex(pwd))32 | 69: uid4 ...
         * Removes the logged-in account when the password matches.
         */
        private void clearAccount(Frames.Frame frame) throws IOException {
            byte[] body = frame.body;
            String hash = body.length >= 73 ? Frames.text(body, 37, 32) : "";
            if (!hash.equals(MD5.MD5Encode(account.uid + account.getMd5Password()))) {
                reply(frame, ERR_WRONG_PASSWORD, new byte[0]);
                return;
            }
            synchronized (CloudServer.this) {
                accounts.remove(account.uid);
            }
            reply(frame, 0, new byte[0]);
            account = null;
            session = 0;
            commKey = null;
        }

        /** The account's bindings, page by page (uid4 page1 pageSize1; size 0 = all). */
        private List<Binding> bindings(byte[] body) {
            List<Binding> list;
            synchronized (account) {
                list = new ArrayList<>(account.devices.values());
            }
            int page = body.length >= 6 ? body[4] & 0xff : 0;
            int size = body.length >= 6 ? body[5] & 0xff : 0;
            if (size > 0) {
                int from = Math.min(page * size, list.size());
                list = list.subList(from, Math.min(from + size, list.size()));
            }
            return list;
        }

        /**
         * 0x1333: count16, then 228-byte records as OgeCommonDeviceModel.parse1333Data reads them:
         * main sub did4 mac6 group2 serverState1 name32 status32 userType1 aes256(commKey, pwd)32
         * resetVer2 firmware8 fwVer2 prodAttr8 identExt32 apSsid32 apPwd32.
         */
        private byte[] deviceList(byte[] request) {
            List<Binding> list = bindings(request);
            byte[] body = new byte[2 + 228 * list.size()];
            BytesIO io = new BytesIO(body);
            io.put((short) list.size());
            for (Binding binding : list) {
                Device device = devices.get(binding.did);
                boolean online = device != null && device.isCloudOnline();
                io.put((byte) (device != null ? device.mainType : binding.mainType))
                        .put((byte) (device != null ? device.subType : binding.subType))
                        .put(binding.did)
                        .put(device != null ? device.macBytes() : new byte[6])
                        .put((short) rooms.roomOf(account.uid, binding.did))
                        .put((byte) (online ? 1 : 2))
                        .put(device != null ? device.getName() : "", 32)
                        .put(device != null ? device.getStatus() : new byte[32], 32)
                        .put((byte) binding.userType)
                        .put(Frames.aes256(commKey, Frames.pad32(binding.password)))
                        .put((short) (device != null ? device.getResetVersion() : binding.resetVersion))
                        .put("V1", 8)
                        .put(new byte[]{1, 10})
                        .put(device != null ? device.getProductAttribute() : new byte[8], 8)
                        .put(new byte[32])
                        .put(device != null ? device.apSsid() : "", 32)
                        .put("", 32);
            }
            return body;
        }

        /** 0x1314: n16 | n × did4 | n × serverState1 (1 online, 2 offline) | n × status32. */
        private byte[] deviceStates(byte[] request) {
            List<Binding> list = bindings(request);
            int n = list.size();
            byte[] body = new byte[2 + n * (4 + 1 + 32)];
            BytesIO io = new BytesIO(body);
            io.put((short) n);
            for (Binding binding : list) {
                io.put(binding.did);
            }
            for (Binding binding : list) {
                Device device = devices.get(binding.did);
                io.put((byte) (device != null && device.isCloudOnline() ? 1 : 2));
            }
            for (Binding binding : list) {
                Device device = devices.get(binding.did);
                io.put(device != null ? device.getStatus() : new byte[32], 32);
            }
            return body;
        }

        /**
         * 0x1204 (build0x1204): uid4 did4 main1 sub1 resetVer2 safety1 userType1 aes(adminPwd)32
         * aes(normalPwd)32 auth32 time4 2 remark20; the device becomes the account's.
         */
        private int uploadDevice(byte[] body) {
            if (body.length < 78) {
                return ERR_UNSUPPORTED;
            }
            int did = Frames.int32(body, 4);
            int userType = body[13] & 0xff;
            String password = Frames.devicePassword(body, userType == 1 ? 14 : 46);
            synchronized (account) {
                account.devices.put(did, new Binding(did, userType, password == null ? "" : password,
                        body[8] & 0xff, body[9] & 0xff, Frames.uint16(body, 10)));
            }
            return 0;
        }

        /**
         * 0x1306 (delete the account's device) and 0x1307 (delete a device after its factory reset,
         * from every account): uid4 n1 n × did4.
         */
        private void deleteDevices(int cmd, byte[] body) {
            int n = body.length >= 5 ? body[4] & 0xff : 0;
            for (int i = 0; i < n && 5 + 4 * i + 4 <= body.length; i++) {
                int did = Frames.int32(body, 5 + 4 * i);
                synchronized (CloudServer.this) {
                    for (Account each : accounts.values()) {
                        if (cmd == 0x1307 || each == account) {
                            synchronized (each) {
                                each.devices.remove(did);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 0x1F01 request appName8 appVer2 appType8; reply as DataParser0x1F01 reads it: appName8
         * version2 apkLength4 downloadType2 urlLength2 authCode32 hash16 descLength2 url desc. The
         * latest version is the one the app runs, so there is nothing to download.
         */
        private byte[] appVersion(byte[] request) {
            byte[] body = new byte[8 + 2 + 4 + 2 + 2 + 32 + 16 + 2];
            new BytesIO(body).put(Arrays.copyOf(request, Math.min(request.length, 10)), 10);
            // the request carries the version low byte first, the reply major first
            body[8] = request.length >= 10 ? request[9] : 0;
            body[9] = request.length >= 10 ? request[8] : 0;
            return body;
        }

        /** 0x1201: uid4 latitude8 longitude8 len16 address; 0x1205 kept as it came. */
        private String location(int cmd, byte[] body) {
            if (cmd == 0x1201 && body.length >= 22) {
                BytesIO io = new BytesIO(body);
                io.getInt();
                long latitude = io.getLong();
                long longitude = io.getLong();
                int length = Math.min(io.getShort() & 0xffff, body.length - 22);
                return latitude + "," + longitude + " " + Frames.text(body, 22, length);
            }
            return String.format("0x%04X %d bytes", cmd, body.length);
        }

        /**
         * A device command through the cloud: an immediate reply with the same
         * command and serial, then the device's answer pushed as 0x0103 (msgType 1, its own serial):
         * origCmd16 origSerial16 deviceTime8 devErr1 len16 content, the device's error code in the
         * header.
         */
        private void relay(Frames.Frame frame) throws IOException {
            int did = frame.body.length >= 4 ? Frames.int32(frame.body, 0) : 0;
            boolean mine;
            synchronized (account) {
                mine = account.devices.containsKey(did);
            }
            Device device = devices.get(did);
            if (!mine || device == null || !device.isCloudOnline()) {
                reply(frame, ERR_DEVICE_OFFLINE, new byte[0]);
                return;
            }
            Device.Reply answer = device.handle(frame.cmd(), frame.body);
            if (frame.cmd() == 0x020A && answer.err == Device.ERR_OK) {
                automations.enabled(account.uid, frame.body);
            }
            reply(frame, 0, new byte[0]);
            byte[] body = new byte[2 + 2 + 8 + 1 + 2 + answer.body.length];
            new BytesIO(body).put((short) frame.cmd()).put(frame.serial())
                    .put(AbstractDatagramFactory.getDateBytes(new Date())).put((byte) 0)
                    .put((short) answer.body.length).put(answer.body);
            Frames.write(out, Frames.encode(0x0103, (short) pushSerial.getAndIncrement(), true, answer.err, session,
                    device.didBytes(), body, commKey));
        }
    }
}
