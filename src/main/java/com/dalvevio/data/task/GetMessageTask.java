/*
 * Builds a 0x1411 message-fetch request with the argument 10, sends it through the SDK's server
 * service as a remote request without an async response, and logs the send. The success callback
 * is empty, so any reply is handled elsewhere, if at all.
 */
package com.dalvevio.data.task;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;

/**
 * 发0x1411获取消息
 */
public class GetMessageTask implements Runnable {
	private boolean flag = false;
	private int num = -1;
	public GetMessageTask(int num) {
		this.num = num;
	}

	public void getMessage() {
		byte[] bytes = ServerDatagramFactory.build0x1411(10);
		Request request = new RequestBuilder().requestBody(bytes).local(false)
				.needAsyncResponse(false)
				.callback(new DefaultResponseCallback() {
					@Override
					public void success(IRequest request, IResponse response) {

					}
				}).build();
		SeeTimeSmartSDK.getServerService().send(request);
		L.i("GetMessageTask","发送0x1411获取消息");
	}

	/**
	 * This delegates to getMessage(), so every argument gives the same request with the fixed
	 * count 10.
	 */
	public void getMessage(int num) {
		getMessage();
	}

	public void cancel() {
		this.flag = false;
	}

	@Override
	public void run() {

	}
}
