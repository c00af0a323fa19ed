package com.dalvevio.data.bean;

import java.io.Serializable;

/**
 * The account a login was made with: user name, password (as the login keeps it) and the uid the
 * server returned. Saved as "LAST_USER" to log in again in the background.
 */
public class OgeLoginInfoBean implements Serializable {
    private String username;
    /**
     * The password is part of the serialized form, so the saved "LAST_USER" holds it.
     */
    private String password;
    /**
     * The uid stays 0 when the bean is built by the no-arg or two-argument constructor, until
     * setUid is called.
     */
    private int uid;

    public OgeLoginInfoBean() {
    }

    /**
     * This constructor leaves uid at 0.
     */
    public OgeLoginInfoBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public OgeLoginInfoBean(String username, String password, int uid) {
        this.username = username;
        this.password = password;
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The password is left out of logs.
        return "OgeLoginInfoBean{" +
                "username='" + username + '\'' +
                ", uid=" + uid +
                '}';
    }
}
