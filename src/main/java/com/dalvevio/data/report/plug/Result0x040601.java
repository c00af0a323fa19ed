/*
 * Carries one parsed result between the report parser and its readers, with plain setters to fill
 * it and getters to read it back.
 */
package com.dalvevio.data.report.plug;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 插座红外学习上报(0x0406_01)的结果: 设备ID、用户ID、会话ID和匹配到的码库ID
 */
public class Result0x040601 implements Serializable {
    private int did;
    private int uid;
    private int sessionId;
    /**
     * The array is stored and returned as it is, not copied, so a change to it made through either
     * side shows in this result.
     */
    private int codesets[];

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int[] getCodesets() {
        return codesets;
    }

    public void setCodesets(int[] codesets) {
        this.codesets = codesets;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each id's value, and prints null when no codesets were set.
        return "Result0x040601{" +
                "did=" + did +
                ", uid=" + uid +
                ", sessionId=" + sessionId +
                ", codesets=" + Arrays.toString(codesets) +
                '}';
    }
}
