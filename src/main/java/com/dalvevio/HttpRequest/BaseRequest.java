/*
 * Holds a token string and a nullable Integer UID, protected so each request class here inherits
 * them.
 */
package com.dalvevio.HttpRequest;

public class BaseRequest {
    protected String Token;
    protected Integer UID;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public Integer getUID() {
        return UID;
    }

    public void setUID(Integer UID) {
        this.UID = UID;
    }
}
