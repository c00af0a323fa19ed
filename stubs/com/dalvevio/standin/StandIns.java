/*
 * Stand-ins for the vendor cloud and the devices, for running the app on this machine: the one
 * entry point. start(...) runs the cloud TCP and HTTP servers and the LAN devices in this JVM (tests, the
 * app's start); main(String[]) runs them as one program. The defaults below are the one place
 * that names their addresses, ports and the account.
 */
package com.dalvevio.standin;

import com.dalvevio.standin.http.CloudHttpServer;
import com.dalvevio.standin.http.IrApi;
import com.dalvevio.standin.http.PlugRecordsApi;
import com.dalvevio.standin.http.CookerApi;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class StandIns {
    /** The address every stand-in listens on and that the devices announce. */
    public static final String HOST = "127.0.0.1";
    /** The cloud's TCP port (ServerConfig.serverPort; below 32768, as the login reply reads it signed). */
    public static final int CLOUD_PORT = 19799;
    /** The devices' TCP control ports: TCPCenter dials 10000, and 9957 for SPlug types. */
    public static final int DEVICE_PORT = 10000;
    public static final int SPLUG_PORT = 9957;
    /** Where the devices send their 0x0002 frames: the app's broadcast listener (UDPManager). */
    public static final int APP_UDP_PORT = 20003;
    /** Announcement interval; the app takes a device as gone after 6 s without one. */
    public static final long ANNOUNCE_INTERVAL_MS = 3000;
    /** Heartbeat period the cloud hands out in the login reply, in seconds. */
    public static final int HEARTBEAT_SECONDS = 30;
    /** The cloud's HTTP port (the PAPI/CAPI/IRAPI bases of assets/config/server.json). */
    public static final int HTTP_PORT = CloudHttpServer.DEFAULT_PORT;
    /** The cloud's account. */
    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "standin123";

    /** What to start; every field starts at the default above. */
    public static final class Options {
        public String host = HOST;
        public int cloudPort = CLOUD_PORT;
        public int httpPort = HTTP_PORT;
        public int[] devicePorts = {DEVICE_PORT, SPLUG_PORT};
        public String udpHost = HOST;
        public int udpPort = APP_UDP_PORT;
        public long announceIntervalMs = ANNOUNCE_INTERVAL_MS;
        public int heartbeatSeconds = HEARTBEAT_SECONDS;
        public String account = ACCOUNT;
        public String password = PASSWORD;
        /** Whether to start the LAN side (TCP control and UDP announcements). */
        public boolean lan = true;
    }

    private final CloudServer cloud;
    private final Devices devices;
    private final CloudHttpServer http = new CloudHttpServer();

    private StandIns(CloudServer cloud, Devices devices) {
        this.cloud = cloud;
        this.devices = devices;
    }

    public static StandIns start() throws IOException {
        return start(new Options());
    }

    /** Starts the cloud and (with options.lan) the devices; ports 0 pick free ports (the cloud's below 32768). */
    public static StandIns start(Options options) throws IOException {
        Devices devices = Devices.defaults();
        CloudServer cloud = new CloudServer(devices, options.heartbeatSeconds);
        cloud.addAccount(options.account, options.password);
        CloudSharing.addSecondAccount(cloud);
        StandIns standIns = new StandIns(cloud, devices);
        PlugRecordsApi.install(standIns.http, devices);
        IrApi.install(standIns.http);
        CookerApi.install(standIns.http, devices);
        try {
            cloud.start(options.host, options.cloudPort);
            standIns.http.setCloudTcp(options.host, cloud.port());
            standIns.http.setPort(options.httpPort);
            standIns.http.start();
            cloud.setHttp(standIns.http);
            if (options.lan) {
                devices.start(options.host, options.devicePorts, options.udpHost, options.udpPort,
                        options.announceIntervalMs);
            }
        } catch (IOException e) {
            standIns.stop();
            throw e;
        }
        return standIns;
    }

    public void stop() {
        devices.stop();
        cloud.stop();
        http.stop();
    }

    public CloudHttpServer http() {
        return http;
    }

    public CloudServer cloud() {
        return cloud;
    }

    public Devices devices() {
        return devices;
    }

    /**
     * Runs until killed. Options: --host=, --cloud-port=, --http-port=, --device-ports=10000,9957, --udp-host=,
     * --udp-port=, --interval-ms=, --heartbeat=, --account=, --password=, --no-lan.
     */
    public static void main(String[] args) throws Exception {
        Options options = new Options();
        for (String arg : args) {
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            if (arg.startsWith("--host=")) {
                options.host = value;
                options.udpHost = value;
            } else if (arg.startsWith("--cloud-port=")) {
                options.cloudPort = Integer.parseInt(value);
            } else if (arg.startsWith("--http-port=")) {
                options.httpPort = Integer.parseInt(value);
            } else if (arg.startsWith("--device-ports=")) {
                String[] parts = value.split(",");
                options.devicePorts = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    options.devicePorts[i] = Integer.parseInt(parts[i].trim());
                }
            } else if (arg.startsWith("--udp-host=")) {
                options.udpHost = value;
            } else if (arg.startsWith("--udp-port=")) {
                options.udpPort = Integer.parseInt(value);
            } else if (arg.startsWith("--interval-ms=")) {
                options.announceIntervalMs = Long.parseLong(value);
            } else if (arg.startsWith("--heartbeat=")) {
                options.heartbeatSeconds = Integer.parseInt(value);
            } else if (arg.startsWith("--account=")) {
                options.account = value;
            } else if (arg.startsWith("--password=")) {
                options.password = value;
            } else if (arg.equals("--no-lan")) {
                options.lan = false;
            } else {
                System.err.println("unknown option " + arg);
                System.exit(2);
            }
        }
        final StandIns standIns = start(options);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                standIns.stop();
            }
        }));
        System.out.println("cloud TCP  " + options.host + ":" + standIns.cloud().port()
                + "  account " + options.account + " / " + options.password);
        System.out.println("cloud HTTP " + standIns.http().baseUrl());
        if (options.lan) {
            StringBuilder ports = new StringBuilder();
            for (int port : standIns.devices().ports()) {
                ports.append(ports.length() == 0 ? "" : ",").append(port);
            }
            System.out.println("devices TCP " + options.host + ":" + ports + "  UDP 0x0002 to " + options.udpHost + ":"
                    + options.udpPort + " every " + options.announceIntervalMs + " ms");
        }
        for (Device device : standIns.devices().all()) {
            System.out.println("  " + device);
        }
        new CountDownLatch(1).await();
    }
}
