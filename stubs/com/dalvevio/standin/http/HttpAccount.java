/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: one account as the
 * HTTP side knows it. The cloud TCP stand-in shares the same object (or sets the token on it after
 * each login), so Account/GetInfo and the token checks answer for whoever logged in over TCP.
 */
package com.dalvevio.standin.http;

public final class HttpAccount {
    private final int uid;
    private String userName;
    private String nickName;
    private String token;

    public HttpAccount(int uid, String userName, String token, String nickName) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.nickName = nickName;
    }

    public int getUid() {
        return uid;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized String getNickName() {
        return nickName;
    }

    public synchronized void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public synchronized String getToken() {
        return token;
    }

    /** The access token the cloud handed out at the last login (0x110A); "" or null = none. */
    public synchronized void setToken(String token) {
        this.token = token;
    }

    /** Whether token is this account's current, non-empty token. */
    public synchronized boolean acceptsToken(String token) {
        return this.token != null && !this.token.isEmpty() && this.token.equals(token);
    }

    @Override
    public synchronized String toString() {
        return "HttpAccount{uid=" + uid + ", userName=" + userName + ", nickName=" + nickName + "}";
    }
}
