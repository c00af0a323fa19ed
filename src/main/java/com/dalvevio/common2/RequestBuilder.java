/*
 * Assembles a Request step by step. The constructor fills defaults, each setter changes the one
 * Request and returns this for chaining, and build hands that Request out once a body is present.
 * Serial and command are read out of the body's header, not set separately.
 */
package com.dalvevio.common2;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.constant.ProtocolConstants;

/*************************************************************
 * <p>
 * 用建造者模式把 请求数据相关更改操作和获取操作分离
 * Request 尽量只保留get方法
 ************************************************************/

public class RequestBuilder {

    private Request request;

    public RequestBuilder() {
        request = new Request();
        // Starts at one send and not timed out. The send time is taken when the builder is
        // created, not when build is called.
        request.setSendTimes(1);
        request.setTimeout(false);
        request.setSendTime(System.currentTimeMillis());
    }

    /**
     * 传入发送内容，里面包含了 包头相关信息
     */
    public RequestBuilder requestBody(byte[] body) {
        // The body must hold at least a full header, because the serial and command are parsed
        // from it on the next lines.
        if (body == null || body.length < ProtocolConstants.headerLength) {
            throw new IllegalArgumentException("创建请求时的数据包的格式不正确 不能为null，且长度不能小于40");
        }
        request.setSerial(ByteUtils.getPackageSerial(body));
        request.setCommand(ByteUtils.getPackageCMD(body));
        request.setRequestBody(body);
        return this;
    }

    /**
     * 是否只在本地（局域网）发送
     */
    public RequestBuilder local(boolean isLocal) {
        request.setLocal(isLocal);
        return this;
    }

    /**
     * 设置发送的目标设备
     */
    public RequestBuilder device(Object device) {
        this.request.setDevice(device);
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.request.setTag(tag);
        return this;
    }

    /**
     * 指定请求需要在响应之前就回调 响应回调
     */
    public RequestBuilder before(boolean before) {
        request.setBefore(before);
        return this;
    }

    /**
     * 指定请求需要在响应之后就回调 响应回调
     */
    public RequestBuilder after(boolean after) {
        request.setAfter(after);
        return this;
    }

    /**
     * 指定请求遇到响应后回调 响应回调
     */
    public RequestBuilder callback(IResponseCallback callback) {
        request.setResponseCallback(callback);
        return this;
    }

    /**
     * 需要长时间的异步响应 请求
     */
    public RequestBuilder needAsyncResponse(boolean needAsyncResponse) {
        this.request.setNeedAsyncResponse(needAsyncResponse);
        return this;
    }

    /**
     * 返回创建请求
     */
    public Request build() {
        // Rejects a build without requestBody. Device, tag, callback and the flags may stay unset.
        if (request.getRequestBody() == null) {
            throw new IllegalArgumentException("请求的内容不能为空");
        }
        // Every call returns the same instance, so later builder calls still change a request that
        // was already built.
        return request;
    }

}
