/*
 * Handles an asynchronous result packet. It acknowledges the packet to the server and matches it
 * to the pending Request by the original serial. When the device reports no error, it rebuilds a
 * full packet with the original business code, serial and content and puts it on DataManager's
 * receive queue for normal processing. It returns true only when a packet was queued; an unknown
 * serial, a device error or a bad content length returns false.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bll.DataManager;

/**
 * 执行异步的操作
 */
public class DataParser0x0103 extends AbstractDataParser<Boolean> {
	public static final String TAG = DataParser0x0103.class.getSimpleName();
	public static final String EVENT_TAG = "0x0103";
	public static final boolean SHOW_LOG = false;

	@Override
	public Boolean parse(ProtocolHeader header, byte[] bytes) {
		boolean flag = false;
		BytesIO in = new BytesIO(bytes);
		// The header's error code is carried into the rebuilt packet; the body starts with the
		// original business code and serial.
		int result = header.getErrcode();
		int oldBusinessCode = in.getShort();
		short oldSerial = in.getShort();
		// 发一个nullCmd代码到服务器
		byte[] data = ServerDatagramFactory.buildNullCMD(
				header.getBusinessCode(), header.getSerial());
		// The acknowledgement uses this packet's own business code and serial and is sent before
		// the lookup, so the server gets it even when no request matches.
		SeeTimeSmartSDK.getServerService().send(data);
		// 根据serial找到对应的request
		Request request = DataManager.getRequest(oldSerial);
		if (request == null) {
			L.e(TAG, "DataParser0x0103 没有找到对应流水号的业务信息----"
					+ oldSerial + "原业务代码==" + String.format("%04x", oldBusinessCode));
			return flag;
		}
		// The request is marked as answered before the device error check, so a failed control
		// still counts as a received response.
		request.setAsyncResponse(true);
		request.setReceiverAsyncResponseTime(System.currentTimeMillis());

		// 跳过设备当前时间
		in.getDate();
		int deviceerrcode = in.get() & 0x000000FF;
		if (deviceerrcode != 0) {
			L.e(TAG, "DataParser0x0103 异步结果出错信息--控制失败=+0x"
					+ String.format("%04x", oldBusinessCode) + "result="
					+ deviceerrcode);
			return flag;
		}
		int len = in.getShort();
		// Rejects a negative length read from the signed short and a length larger than the whole
		// body.
		if (len < 0 || len > bytes.length) {
			return flag;
		}
		byte[] content = in.getBytes(len);
		if (content == null || content.length < len) {
			return flag;
		}

		// 用原业务代码和流水号重新组装报文，放入接收队列
		int length = ProtocolConstants.bufferMinLength + len;
		byte[] nullcmd = new byte[length];
		nullcmd[0] = (byte) 0xFE;
		nullcmd[1] = (byte) 0xF0;

		nullcmd[ProtocolConstants.firstEndFlag] = (byte) 0xF0;
		nullcmd[ProtocolConstants.secondEndFlag] = (byte) 0xFE;

		nullcmd[ProtocolConstants.firstLength] = ByteUtils.intToBytes(length, 2)[0];
		nullcmd[ProtocolConstants.secondLength] = ByteUtils.intToBytes(length,
				2)[1];

		nullcmd[ProtocolConstants.firstCMD] = ByteUtils.intToBytes(
				oldBusinessCode, 2)[0];
		nullcmd[ProtocolConstants.secondCMD] = ByteUtils.intToBytes(
				oldBusinessCode, 2)[1];

		// The header error code goes in unchanged and the request-code byte is set to 0x02; the
		// original serial replaces this packet's serial, so the rebuilt packet carries the serial
		// of the request it answers.
		nullcmd[ProtocolConstants.errorCodePositon] = (byte) result;
		nullcmd[ProtocolConstants.requestCodePositon] = 0x02;
		nullcmd[ProtocolConstants.firstSerial] = ByteUtils.shortToByte(
				oldSerial)[0];
		nullcmd[ProtocolConstants.secondSerial] = ByteUtils.shortToByte(
				oldSerial)[1];
		// The content is copied to start right after the header.
		System.arraycopy(content, 0, nullcmd, ProtocolConstants.headerLength,
				len);
		
		// The packet is queued instead of parsed here, so it goes through the same receive path as
		// a direct reply.
		DataManager.offerQuque(nullcmd);

		return true;
	}
}
