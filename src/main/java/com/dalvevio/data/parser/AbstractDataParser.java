/*
 * Base type for parsers that turn a server packet body into a typed result T: subclasses implement
 * parse, while the shared helpers cut the business content out of a framed packet and read common
 * body layouts through BytesIO. getDatagramContent finds the content using the two-byte length at
 * offsets 2 and 3 and ProtocolConstants.bufferMinLength; parseSimpleResult reads a
 * status-plus-message body; the two group-list helpers read a count followed by fixed-size group
 * records.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务穿过来的消息解析器
 * 
 * @param <T>
 *            返回值的数据类型
 */
public abstract class AbstractDataParser<T> {

	private static final String TAG = "AbstractDataParser";

	/**
	 * 解析服务器传过来的数据
	 */
	public abstract T parse(ProtocolHeader header, byte[] bytes);

	/**
	 * 用来获取报文中的服务器业务数据内容
	 * 
	 * @return 不含包头包尾的数据
	 */
	public byte[] getDatagramContent(byte[] data) {

		if (data == null || data.length < 4) {
			return new byte[0];
		}
		byte[] lengthByte = new byte[]{data[2], data[3]};
		// Content length is the total length field minus the minimum framed length, and content
		// starts bufferMinLength - 4 bytes in; e.g. if bufferMinLength were 20 and the length
		// field 30, 10 bytes would be copied from index 16.
		int contentLength = ByteUtils.bytesToInt(lengthByte) - ProtocolConstants.bufferMinLength;
		int offset = ProtocolConstants.bufferMinLength - 4;
		// A length field below the minimum, or one claiming more bytes than the array holds,
		// yields an empty array instead of an ArrayIndexOutOfBoundsException.
		if (contentLength < 0 || offset < 0 || contentLength > data.length - offset) {
			return new byte[0];
		}

		byte[] content = new byte[contentLength];

		System.arraycopy(data, offset, content, 0, contentLength);
		return content;
	}

	/**
	 * 解析简单的成功数据
	 */
	protected static Boolean parseSimpleResult(byte[] bytes, String tag) {

		BytesIO in = new BytesIO(bytes);
		// Only the status byte decides the result, with 0 meaning success; the short that follows
		// gives the byte length of a message that is only logged.
		boolean isSuccess = (in.get() == 0);
		int errorCodeNum = in.getShort();
		String errorContent = in.getString(errorCodeNum);
		L.i(tag, errorContent);
		return isSuccess;
	}

	/**
	 * 服务器返回用网户组列表
	 * 
	 * @param header
	 *            包头信息
	 */
	protected List<OgeUserGroupModel> parseOgeUserGroupModelList(ProtocolHeader header, byte[] bytes) {
		List<OgeUserGroupModel> models = new ArrayList<OgeUserGroupModel>();
		BytesIO io = new BytesIO(bytes);
		// The body is a short count followed by 36-byte records (short group id, short sort
		// number, 32-byte name); the user id is not in the record and comes from the SDK's current
		// uid.
		int number = (int) io.getShort();
		for (int i = 0; i < number; i++) {
			OgeUserGroupModel model = new OgeUserGroupModel();
			model.setGroupId(io.getShort());
			model.setUserId(SeeTimeSmartSDK.getInstance().getUid());
			model.setSortNum(io.getShort());
			model.setGroupName(io.getString(32));
			models.add(model);
		}
		return models;
	}
	/**
	 * 服务器返回用网户组列表2
	 */
	protected List<OgeUserGroupModel> parseOgeUserGroupModelList2(byte[] bytes) {
		List<OgeUserGroupModel> models = new ArrayList<OgeUserGroupModel>();
		BytesIO io = new BytesIO(bytes);
		// Same layout as above but with 34-byte records and no sort number, so sortNum is left
		// unset.
		int number = (int) io.getShort();
		for (int i = 0; i < number; i++) {
			OgeUserGroupModel model = new OgeUserGroupModel();
			model.setGroupId(io.getShort());
			model.setUserId(SeeTimeSmartSDK.getInstance().getUid());
			model.setGroupName(io.getString(32));
			models.add(model);
		}
		return models;
	}


}
