/*
 * Names numeric message types, from notice at 101 to heatingComplete at 512; each constant stores
 * its code, which getMsgType returns.
 */
package com.dalvevio.data.constants;

public enum MessageType {
    notice(101), deviceUpdate(103), shareDevice(108), shareDeviceAgree(109), shareDeviceRefuse(110),
    reportWatertemp(404), sceneMessage(411), sceneSettingMessage(412), automatiomMessage(421), automatiomSettingMessage(422),
    automatiomErrorMessage(423), kaliaoException(501),todayTimesLimit(502),feedNotEnough(503), pauseExcepution(511),heatingComplete(512);

    private MessageType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    private int msgType;
}
