/*
 * Mutable state of one request, from its bytes, serial, command and callback to its progress: send
 * time, timeout, whether a response or an asynchronous result has come and when. The timeout
 * starts at 4000 ms and before/after start true until a setter changes them.
 */
package com.dalvevio.common2;

/**
 * 请求：发送的报文、它的流水号和业务码、回调以及超时的状态。Built by RequestBuilder.
 */
public class Request implements IRequest {

    /**
     * 默认超时时间（毫秒）
     */
    private static final int DEFAULT_TIMEOUTS = 4000;

    /**
     * serial is what responses are matched against (IRequest.getSerial); command is the separate
     * business code kept alongside it.
     */
    private short serial;
    private short command;
    private byte[] requestBody;
    /** 只在局域网发送 */
    private boolean local;
    /**
     * device and tag are opaque to this class; tag is also exposed through IRequest.getTag.
     */
    private Object device;
    private Object tag;
    /** 发送前回调 before */
    private boolean before = true;
    /** 结束后回调 after */
    private boolean after = true;
    /**
     * Raw IResponseCallback, so the response type is not checked here.
     */
    private IResponseCallback responseCallback;
    /** 结果经由 0x0103 异步返回 */
    private boolean needAsyncResponse;
    private int sendTimes;
    /** 已超时 */
    private boolean timeout;
    /** 发送时间（毫秒） */
    private long sendTime;
    /** 超时时间（毫秒） */
    private int timeouts = DEFAULT_TIMEOUTS;
    /** 已收到响应 */
    private boolean response;
    /** 已收到异步结果 */
    private boolean asyncResponse;
    /** 收到异步结果的时间（毫秒） */
    private long receiverAsyncResponseTime;

    @Override
    public short getSerial() {
        return serial;
    }

    /**
     * serial is a short, so it spans -32768 to 32767; a larger int counter cast into it wraps,
     * e.g. 32768 becomes -32768.
     */
    @Override
    public void setSerial(short serial) {
        this.serial = serial;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    @Override
    public byte[] getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(byte[] requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isBefore() {
        return before;
    }

    /**
     * Starts true; false marks this request as not wanting before, the first step of the
     * IResponseCallback order.
     */
    public void setBefore(boolean before) {
        this.before = before;
    }

    public boolean isAfter() {
        return after;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

    @Override
    public IResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public void setResponseCallback(IResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public boolean isNeedAsyncResponse() {
        return needAsyncResponse;
    }

    public void setNeedAsyncResponse(boolean needAsyncResponse) {
        this.needAsyncResponse = needAsyncResponse;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * Milliseconds; with getTimeouts a deadline follows as sendTime + timeouts, e.g. 10000 + 4000
     * = 14000 with the default.
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getTimeouts() {
        return timeouts;
    }

    /**
     * Milliseconds; replaces the 4000 default for this request only.
     */
    public void setTimeouts(int timeouts) {
        this.timeouts = timeouts;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public void setAsyncResponse(boolean asyncResponse) {
        this.asyncResponse = asyncResponse;
    }

    public void setReceiverAsyncResponseTime(long receiverAsyncResponseTime) {
        this.receiverAsyncResponseTime = receiverAsyncResponseTime;
    }
}
