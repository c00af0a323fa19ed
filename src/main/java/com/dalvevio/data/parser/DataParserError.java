/*
 * Handles error replies. It takes the error code from the reply header, finds the pending request
 * by the header's serial number, and posts that request's callback onto the Platform executor:
 * first error, then after when the request asks for it. A static dictionary maps numeric codes to
 * Chinese messages for getErrorString, and the ERROR_CODE constants name those codes.
 */
package com.dalvevio.data.parser;

import android.util.SparseArray;

import com.dalvevio.common.Platform;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.Response;
import com.dalvevio.data.bll.DataManager;

public class DataParserError extends AbstractDataParser {

	public static final String TAG = "DataParserError";
	/**
	 * 错误字典
	 */
	public static final SparseArray<String> errorMessage;
	static {
		// The dictionary is filled once when the class loads. Its keys are server error codes and
		// are not contiguous.
		errorMessage = new SparseArray<String>();
		errorMessage.put(1, "设备未注册");
		errorMessage.put(2, "设备已注册");
		errorMessage.put(3, "设备未签到");
		errorMessage.put(4, "设备不在线");
		errorMessage.put(5, "帐号未注册");
		errorMessage.put(6, "帐号未登录");
		errorMessage.put(7, "无权限访问指定设备");
		errorMessage.put(8, "转发失败");
		errorMessage.put(9, "不支持的业务类型");
		errorMessage.put(10, "账号已注册");
		errorMessage.put(11, "密码错误");
		errorMessage.put(12, "验证码错误");
		errorMessage.put(13, "账号错误");
		errorMessage.put(14, "设备配置版本号已过期");
		errorMessage.put(15, "无权限进行当前操作");
		errorMessage.put(16, "设备密码错误");
		errorMessage.put(17, "用户APP未登录设备");
		errorMessage.put(24, "APP重复提交数据");
		errorMessage.put(25, "APP消息失效");
		errorMessage.put(29, "获取验证码太频繁");
		errorMessage.put(110, "非法请求，可能不予应答");
		errorMessage.put(112, "请求超时");
		errorMessage.put(120, "设备通讯服务内部错误");
		errorMessage.put(121, "APP通讯服务内部错误");
		errorMessage.put(122, "设备业务服务内部错误");
		errorMessage.put(123, "APP业务服务内部错误");
		errorMessage.put(124, "帐号服务内部错误");
	}
	public static final int ERROR_CODE_NO_REG = 1;// 设备未注册
	public static final int ERROR_CODE_REDED = 2;// 设备已注册
	public static final int ERROR_CODE_NO_SIGN = 3;// 设备未签到
	public static final int ERROR_CODE_NO_LINE = 4;// 设备不在线

	public static final int ERROR_CODE_ACCOUNT_NO_REG = 5;// 帐号未注册
	public static final int ERROR_CODE_ACCOUNT_NO_LOGIN = 6;// 帐号未登录
	public static final int ERROR_CODE_NO_AUTH_CONTROL_DEVICE = 7;// 无权限访问指定设备

	public static final int ERROR_CODE_ZHUANFA_FAIL = 8;// 转发失败
	public static final int ERROR_CODE_NOT_SUPPORT_OPERATE = 9;// 不支持的业务类型

	public static final int ERROR_CODE_ACCOUNT_ALREADY_REGISERED = 10;// 账号已注册
	public static final int ERROR_CODE_LOGIN_ERROR_PASSWORD = 11;// 密码错误
	public static final int ERROR_CODE_YAN_ZHENGMA_WRONG = 12;// 验证码错误
	public static final int ERROR_CODE_ACCOUNT_WRONG = 13;// 账号错误

	public static final int ERROR_CODE_14 = 14;// 设备配置版本号已过期
	public static final int ERROR_CODE_15 = 15;// 无权限进行当前操作
	public static final int ERROR_CODE_16 = 16;// 设备密码错误
	public static final int ERROR_CODE_17 = 17;// 用户APP未登录设备
	public static final int ERROR_CODE_24 = 24;// APP重复提交数据
	public static final int ERROR_CODE_25 = 25;// APP消息失效
	public static final int ERROR_CODE_29 = 29;// 获取验证码过于频繁

	public static final int ERROR_CODE_ILLEGAL = 110;// 非法请求，可能不予应答
	public static final int ERROR_CODE_TIME_OUT = 112;// 请求超时

	/**
	 * This code has a constant but no entry in the dictionary above.
	 */
	public static final int ERROR_CODE_SERVER_UPDATE = 100;// 服务器正在升级

	public static final int ERROR_CODE_DEVICE_COMM = 120;// 设备通讯服务内部错误
	public static final int ERROR_CODE_APP_COMM = 121;// APP通讯服务内部错误

	public static final int ERROR_CODE_DEVICE_BUS = 122;// 设备业务服务内部错误
	public static final int ERROR_CODE_APP_BUS = 123;// APP业务服务内部错误

	public static final int ERROR_CODE_ACCOUNT_SERVICE = 124;// 帐号服务内部错误

	/**
	 * Builds two lines, the numeric code and then its dictionary text. Codes missing from the
	 * dictionary, 100 among them, make SparseArray.get return null, which the concatenation
	 * renders as the text null.
	 */
	public static String getErrorString(int errorCode) {
		return "返回错误代码:" + errorCode + "\n" + "错误类型:"
				+ errorMessage.get(errorCode);
	}

	@Override
	public Boolean parse(final ProtocolHeader resHeader, byte[] body) {
		// The error code comes from the header, not the body. The body is passed through unparsed
		// inside the Response.
		final int errorCode = resHeader.getErrcode();
		// The outstanding request is looked up by serial. A null result means no matching request,
		// and nothing is dispatched.
		final Request request = DataManager.getRequest(resHeader.getSerial());
		final Response response = new Response(body);
		response.setErrorCode(errorCode);
		if (request != null) {
			final IResponseCallback callback = request.getResponseCallback();
			if (callback != null) {
				// The callbacks run on the Platform executor rather than on the parsing thread.
				// The final locals are what the anonymous Runnable captures.
				Platform.get().execute(new Runnable() {
					@Override
					public void run() {
						try {
							callback.error(request, response);
							// after runs only when the request asks for it and only if error
							// returned without throwing.
							if (request.isAfter()) {
								callback.after(request);
							}
						} catch (final Exception e) {
							// An exception from either callback is printed and swallowed, so it
							// never escapes the executor task.
							e.printStackTrace();
						}
					}
				});
			}
		}
		// Returns true whether or not a request and callback were found.
		return true;
	}
}
