/*
 * Persists one login profile per row through LitePal's DataSupport: account, password, uid, key
 * arrays, encryption types, network identifiers and four service addresses. Each service is stored
 * as flat ip, port and communication-type columns. The matching Sevice objects are marked
 * @Column(ignore = true) and live only in memory. findByProversionAndDefault rebuilds them from
 * the columns for its first row; the other finders leave them unset. Setting a Sevice object never
 * changes the columns.
 */
package com.dalvevio.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Phone extends DataSupport implements Serializable {
    /**
     * 根据Uid登录类型
     */
    public static int LOGIN_TYPE_UID = 1;

    /**
     * 根据手机号登陆来源
     */
    public static int LOGIN_TYPE_PHONE = 2;

    /**
     * 根据邮箱登陆来源
     */
    public static int LOGIN_TYPE_EMAIL = 3;

    public static final String SP_UID_KEY = "sp_uid_key";

    public static final String SP_SEC_KEY = "sp_sec_key";

    /**
     * 产品版本
     */
    private String proVersion;
    /**
     * 用户帐号
     */
    private String account;
    /**
     * 数据库自增主键ID
     */
    private int id = -1;
    /**
     * 用户密码
     */
    private String password;
    /**
     * 绑定邮箱
     */
    private String email;

    /**
     * 用户唯一ID
     */
    private long uid;

    /**
     * 是否为默认用户
     */
    private boolean isDefault;

    /**
     * The three key fields are raw byte arrays; their getters return the stored array itself, so a
     * caller's changes to it show up here.
     */
    private byte[] globalKey;

    private byte[] communicationKey;

    private byte[] usingKey;

    /**
     * The three gatewaySevice_ columns are what findByProversionAndDefault reads to rebuild the
     * gatewaySevice object.
     */
    private String gatewaySevice_ip;

    private int gatewaySevice_port;

    private int gatewaySevice_communicationType;

    /**
     * The three standbyGatewaySevice_ columns back the standbyGatewaySevice object in the same
     * way.
     */
    private String standbyGatewaySevice_ip;

    private int standbyGatewaySevice_port;

    private int standbyGatewaySevice_communicationType;

    /**
     * The three sevice_ columns back the sevice object.
     */
    private String sevice_ip;

    private int sevice_port;

    private int sevice_communicationType;

    /**
     * webSevice has only ip and port columns, so its rebuilt Sevice always gets communication type
     * 0.
     */
    private String webSevice_ip;

    private int webSevice_port;

    /**
     * 服务端的服务
     */
    @Column(ignore = true)
    private Sevice gatewaySevice;

    /**
     * 备用公网服务器
     */
    @Column(ignore = true)
    private Sevice standbyGatewaySevice;

    /**
     * 手机的服务
     */
    @Column(ignore = true)
    private Sevice sevice;

    /**
     * web服务
     */
    @Column(ignore = true)
    private Sevice webSevice;
    /**
     * 心跳频率
     */
    private double heartRound;
    /**
     * 超时时间
     */

    private long timeout;

    /**
     * 当前域的SSID
     */
    private String SSID;
    /**
     * 当前域的本机地址
     */
    private String BSSID;
    /**
     * 本域的多播IP
     */
    private String localMultiCastIp;
    /**
     * 本域的多播端Port
     */
    private int localMultiCastPort;

    private int communicationEncryptType;

    private int appEncryptType;


    /**
     * 灯光状态模型集合
     */
    private List<OgeLightModel> ogeLightStateModels = new ArrayList<>();


    /**
     * 当前手机登陆类型 1.用户唯一ID 2.验证码手机登陆 3.邮箱登陆 默认为 0
     */

    private int loginType;

    /**
     * Nested Sevice fields print through Sevice.toString and show null unless rebuilt or set; the
     * light model list prints through its own toString.
     */
    @Override
    public String toString() {
        // The password and routerPassword fields are not included in this string, and the key
        // arrays appear only by length.
        return "Phone{" +
                "account='" + account + '\'' +
                ", id=" + id +
                ", proVersion='" + proVersion + '\'' +
                ", email='" + email + '\'' +
                ", uid=" + uid +
                ", isDefault=" + isDefault +
                ", gatewaySevice_ip='" + gatewaySevice_ip + '\'' +
                ", gatewaySevice_port=" + gatewaySevice_port +
                ", gatewaySevice_communicationType=" + gatewaySevice_communicationType +
                ", standbyGatewaySevice_ip='" + standbyGatewaySevice_ip + '\'' +
                ", standbyGatewaySevice_port=" + standbyGatewaySevice_port +
                ", standbyGatewaySevice_communicationType=" + standbyGatewaySevice_communicationType +
                ", sevice_ip='" + sevice_ip + '\'' +
                ", sevice_port=" + sevice_port +
                ", sevice_communicationType=" + sevice_communicationType +
                ", webSevice_ip='" + webSevice_ip + '\'' +
                ", webSevice_port=" + webSevice_port +
                ", gatewaySevice=" + gatewaySevice +
                ", standbyGatewaySevice=" + standbyGatewaySevice +
                ", sevice=" + sevice +
                ", webSevice=" + webSevice +
                ", heartRound=" + heartRound +
                ", timeout=" + timeout +
                ", SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", localMultiCastIp='" + localMultiCastIp + '\'' +
                ", localMultiCastPort=" + localMultiCastPort +
                ", globalKey=" + (globalKey == null ? "null" : globalKey.length + " bytes") +
                ", communicationKey=" + (communicationKey == null ? "null" : communicationKey.length + " bytes") +
                ", usingKey=" + (usingKey == null ? "null" : usingKey.length + " bytes") +
                ", communicationEncryptType=" + communicationEncryptType +
                ", appEncryptType=" + appEncryptType +
                ", ogeLightStateModels=" + ogeLightStateModels +
                ", loginType=" + loginType +
                '}';
    }

    /**
     * A Phone made by the no-argument constructor keeps the default -1 here, including the one
     * findByUserName returns when nothing matches.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public int getAppEncryptType() {
        return appEncryptType;
    }

    public void setAppEncryptType(int appEncryptType) {
        this.appEncryptType = appEncryptType;
    }

    public int getCommunicationEncryptType() {
        return communicationEncryptType;
    }

    public void setCommunicationEncryptType(int communicationEncryptType) {
        this.communicationEncryptType = communicationEncryptType;
    }

    public byte[] getCommunicationKey() {
        return communicationKey;
    }

    public void setCommunicationKey(byte[] communicationKey) {
        this.communicationKey = communicationKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Sevice getGatewaySevice() {
        return gatewaySevice;
    }

    /**
     * Changes only the in-memory object; to store a gateway address, set the gatewaySevice_ip,
     * _port and _communicationType fields, which are what a later findByProversionAndDefault reads
     * back.
     */
    public void setGatewaySevice(Sevice gatewaySevice) {
        this.gatewaySevice = gatewaySevice;
    }

    public int getGatewaySevice_communicationType() {
        return gatewaySevice_communicationType;
    }

    public void setGatewaySevice_communicationType(int gatewaySevice_communicationType) {
        this.gatewaySevice_communicationType = gatewaySevice_communicationType;
    }

    public String getGatewaySevice_ip() {
        return gatewaySevice_ip;
    }

    public void setGatewaySevice_ip(String gatewaySevice_ip) {
        this.gatewaySevice_ip = gatewaySevice_ip;
    }

    public int getGatewaySevice_port() {
        return gatewaySevice_port;
    }

    public void setGatewaySevice_port(int gatewaySevice_port) {
        this.gatewaySevice_port = gatewaySevice_port;
    }

    public byte[] getGlobalKey() {
        return globalKey;
    }

    public void setGlobalKey(byte[] globalKey) {
        this.globalKey = globalKey;
    }

    public double getHeartRound() {
        return heartRound;
    }

    public void setHeartRound(double heartRound) {
        this.heartRound = heartRound;
    }

    public List<OgeLightModel> getOgeLightStateModels() {
        return ogeLightStateModels;
    }

    /**
     * Replaces the list reference; the field starts as an empty ArrayList, so its getter returns
     * non-null unless null is passed here.
     */
    public void setOgeLightStateModels(List<OgeLightModel> ogeLightStateModels) {
        this.ogeLightStateModels = ogeLightStateModels;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProVersion() {
        return proVersion;
    }

    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    public Sevice getSevice() {
        return sevice;
    }

    public void setSevice(Sevice sevice) {
        this.sevice = sevice;
    }

    public int getSevice_communicationType() {
        return sevice_communicationType;
    }

    public void setSevice_communicationType(int sevice_communicationType) {
        this.sevice_communicationType = sevice_communicationType;
    }

    public String getSevice_ip() {
        return sevice_ip;
    }

    public void setSevice_ip(String sevice_ip) {
        this.sevice_ip = sevice_ip;
    }

    public int getSevice_port() {
        return sevice_port;
    }

    public void setSevice_port(int sevice_port) {
        this.sevice_port = sevice_port;
    }

    public Sevice getStandbyGatewaySevice() {
        return standbyGatewaySevice;
    }

    public void setStandbyGatewaySevice(Sevice standbyGatewaySevice) {
        this.standbyGatewaySevice = standbyGatewaySevice;
    }

    public int getStandbyGatewaySevice_communicationType() {
        return standbyGatewaySevice_communicationType;
    }

    public void setStandbyGatewaySevice_communicationType(int standbyGatewaySevice_communicationType) {
        this.standbyGatewaySevice_communicationType = standbyGatewaySevice_communicationType;
    }

    public String getStandbyGatewaySevice_ip() {
        return standbyGatewaySevice_ip;
    }

    public void setStandbyGatewaySevice_ip(String standbyGatewaySevice_ip) {
        this.standbyGatewaySevice_ip = standbyGatewaySevice_ip;
    }

    public int getStandbyGatewaySevice_port() {
        return standbyGatewaySevice_port;
    }

    public void setStandbyGatewaySevice_port(int standbyGatewaySevice_port) {
        this.standbyGatewaySevice_port = standbyGatewaySevice_port;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public byte[] getUsingKey() {
        return usingKey;
    }

    public void setUsingKey(byte[] usingKey) {
        this.usingKey = usingKey;
    }

    public Sevice getWebSevice() {
        return webSevice;
    }

    public void setWebSevice(Sevice webSevice) {
        this.webSevice = webSevice;
    }

    public String getWebSevice_ip() {
        return webSevice_ip;
    }

    public void setWebSevice_ip(String webSevice_ip) {
        this.webSevice_ip = webSevice_ip;
    }

    public int getWebSevice_port() {
        return webSevice_port;
    }

    public void setWebSevice_port(int webSevice_port) {
        this.webSevice_port = webSevice_port;
    }

    /**
     * Returns every row whose isDefault equals 1 and whose proVersion matches, but fills the four
     * Sevice objects only on the first row; later rows keep them null. An empty result comes back
     * unchanged. No check is made on the columns. Example: a row with gatewaySevice_ip set but
     * port 0 still gets a Sevice with that ip and port 0.
     */
    public static List<Phone> findByProversionAndDefault(String provesion) {
        List<Phone> phones = where("isDefault = 1 and proVersion=?", provesion).find(Phone.class);
        if (phones.size() == 0) {
            return phones;
        }
        Phone phone = phones.get(0);
        phone.setGatewaySevice(new Phone.Sevice(phone.getGatewaySevice_ip(), phone.getGatewaySevice_port(), phone.getGatewaySevice_communicationType()));
        phone.setStandbyGatewaySevice(new Phone.Sevice(phone.getStandbyGatewaySevice_ip(), phone.getStandbyGatewaySevice_port(), phone.getStandbyGatewaySevice_communicationType()));
        phone.setSevice(new Phone.Sevice(phone.getSevice_ip(), phone.getSevice_port(), phone.getSevice_communicationType()));
        // webSevice has no communication-type column, so 0 is passed.
        phone.setWebSevice(new Phone.Sevice(phone.getWebSevice_ip(), phone.getWebSevice_port(), 0));
        return phones;
    }

    /**
     * 根据用户名查找用户，找不到时返回空的Phone
     */
    public static Phone findByUserName(String userName) {
        // When several rows share the account, the first returned is used, and the query sets no
        // order. On a miss, callers still get a non-null Phone whose account is null.
        List<Phone> phones = where("account=?", userName).find(Phone.class);
        if (phones.size() == 0) {
            return new Phone();
        }
        return phones.get(0);
    }

    /**
     * 根据用户唯一ID查找用户数据
     */
    public static List<Phone> findByUid(long uid) {
        String sql = "uid=?";
        // The uid is turned into decimal text to fill the ? placeholder, since the where arguments
        // are strings; no match gives an empty list.
        return where(sql, uid + "").find(Phone.class);
    }


    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Holds one service address in memory; the no-argument constructor leaves ip null and both
     * ints 0.
     */
    public static class Sevice implements Serializable {
        private String ip;
        private int port;
        private int communicationType;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getCommunicationType() {
            return communicationType;
        }

        public void setCommunicationType(int communicationType) {
            this.communicationType = communicationType;
        }

        @Override
        public String toString() {
            // Labels the ip as deviceIp, so log text differs from the field name.
            return "Sevice [deviceIp=" + ip + ", port=" + port + ", communicationType=" + communicationType + "]";
        }

        /**
         * Assigns the three values as given, with no check on ip or the port range.
         */
        public Sevice(String ip, int port, int communicationType) {
            super();
            this.communicationType = communicationType;
            this.ip = ip;
            this.port = port;
        }

        public Sevice() {
        }

    }

	public String getBSSID() {
		return BSSID;
	}

	/**
	 * The parameter differs from the field only in case, so the unqualified assignment writes the
	 * BSSID field; setSSID works the same way.
	 */
	public void setBSSID(String bSSID) {
		BSSID = bSSID;
	}

	public String getLocalMultiCastIp() {
		return localMultiCastIp;
	}

	public void setLocalMultiCastIp(String localMultiCastIp) {
		this.localMultiCastIp = localMultiCastIp;
	}

	public int getLocalMultiCastPort() {
		return localMultiCastPort;
	}

	public void setLocalMultiCastPort(int localMultiCastPort) {
		this.localMultiCastPort = localMultiCastPort;
	}

	private String routerPassword;
	public String getRouterPassword() {
		return routerPassword;
	}

	public void setRouterPassword(String routerPassword) {
		this.routerPassword = routerPassword;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}
}
