/*
 * Names the services of the server list; each key is the constant's own name, so renaming a
 * constant changes the key that is looked up.
 */
package com.dalvevio.server;

/**
 * 服务器列表（config/server.json）中各服务的键，键名即常量名。
 */
public enum ServiceKeyType {
    APPComm, APPCommSpare, APPGateway, APPGatewaySpare, APPCommMDS, APPGatewayMDS,
    DevGateway, DevGatewaySpare,
    CAPI, PAPI, FishWeb, IRAPI, DOCAPI, DOCWeb, DOCWeb2, CommunityWeb, FeedbackWeb, IcoUrl, PAPIMDS;

    /**
     * 服务键，例如 "APPComm"
     */
    public String getKey() {
        return name();
    }
}
