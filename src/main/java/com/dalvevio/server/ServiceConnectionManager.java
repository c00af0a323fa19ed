/*
 * Keeps a single TCP link to the server, logs in again after reconnects, and turns the received
 * byte stream into frames. Each doConnect picks the next of four configured endpoints.
 * tcp_disconnect schedules another attempt after a delay, and tcp_connected starts a login that
 * depends on the login type. When checkServerInfo confirms the address, a heartbeat timer starts;
 * otherwise it redirects. tcp_receive reassembles chunks in getObjectByBytes and queues whole
 * frames, and the loop that init starts hands each frame to ServerDataHandler. init must run
 * before connectToServer, because doConnect submits the socket task to the executor that init
 * creates.
 */
package com.dalvevio.server;

import android.os.Handler;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeServerConnectionStateChangedListener;
import com.dalvevio.asyncsocket.TCPSocketCallback;
import com.dalvevio.asyncsocket.TCPSocketConnect;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.ObjectSaveUtils;
import com.dalvevio.common.Platform;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IConnection;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bean.OgeUserLoginBean;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.bll.ServerDataHandler;
import com.dalvevio.data.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class ServiceConnectionManager implements PhoneNetworkStatusManager.NetworkChangeObserver, TCPSocketCallback, IConnection {
	private static final String TAG = "ServiceConnectionManager";
	/** 网络连接发生改变时延时连接服务器 的 时间 */
	public static final int NETWORK_CONNTECTED_DELAY_TIME = 6000;
	/** 无网络时延时连接服务器 的 时间 */
	public static final int NETWORK_NO_CONNTECT_DELAY_TIME = 6000;
	/** 显示日志 */
	public static boolean showLog = true;

	/**
	 * Refreshed on every received chunk, every queued frame and every heartbeat reply; the
	 * heartbeat task sends nothing while this is within one heartbeat period.
	 */
	public long mLastResonseTime;
	private ExecutorService mExecutorService;

	private static ServiceConnectionManager instance;

	/** 登录 信息bean类 */
	private OgeUserLoginBean mLBInfoModel;
	private Handler mHandler = new Handler();
	/** 连接服务器IP 和 端口 0为主服务器 1为备用服务器 2为网关服务器 3为备用网关服务器 */
	public int mConnectCount = 0;
	/** 主服务器连接失败超过该次数后切换到备用服务器 */
	public static final int TIMEOUT_TIMES = 5;
	/**
	 * Counts disconnects while the main server is selected; once it exceeds TIMEOUT_TIMES (the 7th
	 * attempt, after 6 failures) doConnect moves on to the standby. It is reset by tcp_connected
	 * and whenever the phone has no network.
	 */
	private int connectServerTimes = 0;
	/** 心跳包超时 的 次数 */
	private int heratTimeoutTimes = 0;
	/**
	 * connectToServer refuses to start while this, isConnecting or isHandlerConnecting is true.
	 */
	private volatile boolean isConnected = false;
	/** 点击了登录按钮 */
	private volatile boolean isClickLoginBtn;
	private volatile boolean isConnecting = false;
	/** 将要连接服务器 */
	private volatile boolean isHandlerConnecting = false;
	/** 是否登录成功 */
	private volatile boolean isLoginSuccess;
	/** 定时发送心跳的 Timer */
	private Timer mHeartTimer;
	/** 检测服务器是否响应的Timer */
	private Timer mResponseCheckTimer;

	/**
	 * Set when the login reply names a different server, so tcp_connected logs in again on the new
	 * link.
	 */
	private volatile boolean isToConnectRedirect;
	/** 无需验证sessionId的指令 */
	private static List<Short> NO_NEED_SESSION_CMDS = new ArrayList<>();

	/**
	 * Replaced by each doConnect and set to null in tcp_disconnect; both send methods write
	 * nothing while it is null.
	 */
	private volatile TCPSocketConnect mTCPSocketConnect;

	static {
		NO_NEED_SESSION_CMDS.add((short) 0x1101);
		NO_NEED_SESSION_CMDS.add((short) 0x1102);
		NO_NEED_SESSION_CMDS.add((short) 0x1105);
		NO_NEED_SESSION_CMDS.add((short) 0x1106);
		NO_NEED_SESSION_CMDS.add((short) 0x1107);
		NO_NEED_SESSION_CMDS.add((short) 0x1108);
		NO_NEED_SESSION_CMDS.add((short) 0x1109);
		NO_NEED_SESSION_CMDS.add((short) 0x110A);
		NO_NEED_SESSION_CMDS.add((short) 0x110B);
		NO_NEED_SESSION_CMDS.add((short) 0x110C);
		NO_NEED_SESSION_CMDS.add((short) 0x110D);
		NO_NEED_SESSION_CMDS.add((short) 0x110E);
	}

	/** 用于数据处理的 BlockingQueue */
	private static BlockingDeque<byte[]> sBlockingDeque = new LinkedBlockingDeque<byte[]>();

	private ServiceConnectionManager() {
	}

	@Override
	public long getLastResonseTime() {
		return mLastResonseTime;
	}

	@Override
	public void setLastResonseTime(long lastResponseTime) {
		this.mLastResonseTime = lastResponseTime;
	}

	/**
	 * Creates the instance lazily, checking again under the class lock so that two threads cannot
	 * both construct one.
	 */
	public static ServiceConnectionManager getInstance() {
		if (ServiceConnectionManager.instance == null) {
			synchronized (ServiceConnectionManager.class) {
				if (instance == null) {
					instance = new ServiceConnectionManager();
				}
			}
		}
		return ServiceConnectionManager.instance;
	}

	/**
	 * 初始化 连接管理器
	 */
	@Override
	public void init() {
		if (null == mExecutorService) {
			mExecutorService = Executors.newCachedThreadPool();
		}
		// Each call to init submits another copy of the processing loop to the pool.
		mExecutorService.execute(dataProcessRunnable);
		PhoneNetworkStatusManager.attach(this);
	}

	/** 数据处理线程 */
	Runnable dataProcessRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs for the life of the pool. take blocks until a frame arrives, and any exception,
			// interruption included, is printed and the loop continues.
			while (true) {
				try {

					byte[] bytes = sBlockingDeque.take();

					if (null != bytes) {
						L.i(TAG, " 服务器返回  " + ByteUtils.get16FromBytes(bytes));
					}

					ServerDataHandler.doResolve(bytes);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	public void deInit() {
		PhoneNetworkStatusManager.detach(this);
	}

	/** 连接服务器 */
	@Override
	public synchronized void connectToServer() {
		if (isHandlerConnecting) {
			L.w(TAG, "-------connectToServer isHandlerConnecting 预备连接中 不连接服务器------" + isHandlerConnecting);
			return;
		}

		if (isConnecting) {
			L.w(TAG, "-------connectToServer isConnecting 连接中 不连接服务器------" + isConnecting);
			return;
		}
		if (isConnected) {
			L.w(TAG, "-------connectToServer isConnected 已连接 不连接服务器------" + isConnected);
			return;
		}

		doConnect();
	}

	/**
	 * mConnectCount picks the endpoint and is then advanced, so successive calls go main, standby,
	 * gateway, standby gateway, then main again. For example, a value of 1 connects to the standby
	 * and leaves 2.
	 */
	private synchronized void doConnect() {
		// Without network the rotation restarts at the main server with a fresh failure count.
		if (!PhoneNetworkStatusManager.getNetworkConnected()) {
			L.v(TAG, "-------当前网络连接状态为false 连接服务器------");
			mConnectCount = 0;
			connectServerTimes = 0;
		}
		isConnected = false;
		isConnecting = true;
		isHandlerConnecting = false;
		L.i(TAG, "mConnectCount==" + mConnectCount + " connectServerTimes=" + connectServerTimes);
		// 按照默认顺序为 服务器 备用服务器 网关服务器 备用网关服务器
		if (mConnectCount == 0) {
			// Even after switching the count to 1, this attempt still uses the main address; the
			// standby is tried on the next call, or immediately through the recursion below if the
			// main address is empty.
			if (connectServerTimes > TIMEOUT_TIMES || TextUtils.isEmpty(ServerConfig.serverIp) || ServerConfig.serverPort == 0) {
				mConnectCount = 1;
			}
			mTCPSocketConnect = new TCPSocketConnect(this, 1);
			mTCPSocketConnect.setAddress(ServerConfig.serverIp, ServerConfig.serverPort);
		} else if (mConnectCount == 1) {
			mConnectCount = 2;
			mTCPSocketConnect = new TCPSocketConnect(this, 1);
			mTCPSocketConnect.setAddress(ServerConfig.standyByServerIp, ServerConfig.standyByServerPort);

		} else if (mConnectCount == 2) {
			mConnectCount = 3;
			mTCPSocketConnect = new TCPSocketConnect(this, 1);
			mTCPSocketConnect.setAddress(ServerConfig.gatewayServiceIp, ServerConfig.gatewayServicePortPort);
		} else if (mConnectCount == 3) {
			mConnectCount = 0;
			mTCPSocketConnect = new TCPSocketConnect(this, 1);
			mTCPSocketConnect.setAddress(ServerConfig.standBygatewayServiceIp, ServerConfig.standBygatewayServicePort);
		}
		// An endpoint with no host or a zero port is skipped by recursing straight to the next one
		// in the rotation.
		if (TextUtils.isEmpty(mTCPSocketConnect.getHost()) || (mTCPSocketConnect.getPort() == 0)) {

			doConnect();
		} else {

			L.i(TAG, "开始连接服务器----------" + mTCPSocketConnect.getHost() + " PORT=" + mTCPSocketConnect.getPort() + "isConnecting=" + isConnecting);
			mExecutorService.execute(mTCPSocketConnect);

		}
	}

	/** 断开服务器 该操作不会抛出异常,也不会回调 */
	@Override
	public synchronized void disconnectServer() {

		// Clearing the handler cancels any delayed reconnect posted by tcp_disconnect.
		mHandler.removeCallbacksAndMessages(null);
		isConnected = false;
		isConnecting = false;

		isClickLoginBtn = false;
		isToConnectRedirect = false;
		isHandlerConnecting = false;


		if (mTCPSocketConnect != null) {
			mTCPSocketConnect.disconnectNoCallback();
		}

		if (null != mHeartTimer) {
			mHeartTimer.cancel();

		}

		if (null != mResponseCheckTimer) {
			mResponseCheckTimer.cancel();

		}
	}

	/** 开启一个Timer 定时发送心跳协议 */
	private void startSendHeart() {
		// Runs every half heartbeat period. For example, with a heartbeat time of 30 s the task
		// fires every 15 s but sends only if nothing has been received for 30 s. It needs
		// mLBInfoModel from checkServerInfo, with a heartbeat time of at least 1, because Timer
		// rejects a period that is not positive.
		stopSendHeart();
		mHeartTimer = new Timer();
		mHeartTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 一个心跳周期内收到过服务器响应则不发送心跳
				if (System.currentTimeMillis() - mLastResonseTime < mLBInfoModel.getHeartBeatTime() * 1000) {
					return;
				}
				byte[] bytes = ServerDatagramFactory.build0x1104();
				Request request = new RequestBuilder().requestBody(bytes).callback(new DefaultResponseCallback() {

					@Override
					public void error(IRequest request, IResponse response) {
						super.error(request, response);

						// Errors and timeouts share this counter; the second failure only stops
						// the timer and resets the count.
						heratTimeoutTimes++;
						L.e(TAG, "-------------心跳超时 报错--------------" + response.getErrorCode());
						if (heratTimeoutTimes >= 2) {

							stopSendHeart();
							heratTimeoutTimes = 0;
						}
					}

					@Override
					public void success(IRequest request, IResponse response) {
						super.success(request, response);
						mLastResonseTime = System.currentTimeMillis();
						SeeTimeSmartSDK.getInstance().setLogin(true);
						L.v(TAG, "---------收到心跳回复--------");
					}

					@Override
					public void timeout(IRequest request) {
						super.timeout(request);
						heratTimeoutTimes++;
						if (heratTimeoutTimes >= 2) {

							L.e(TAG, "-------------心跳超时 断开重连--------------");

							stopSendHeart();
							heratTimeoutTimes = 0;
						}

					}
				}).local(false).needAsyncResponse(false).local(false).build();
				// 定时器定时发送心跳
				send(request);
				L.v(TAG, "--------发送心跳指令--------- HeartBeatTime" + mLBInfoModel.getHeartBeatTime());
			}
		}, 0, (mLBInfoModel.getHeartBeatTime() * 1000) / 2);
	}

	/** 暂停发送心跳 */
	@Override
	public void stopSendHeart() {
		if (null != mHeartTimer) {
			mHeartTimer.cancel();
			mHeartTimer = null;
			L.i(TAG, "-------------stopSendHeart exe---------------");
		}
	}


	/**
	 * Uses the SDK's current login info, falling back to the saved LAST_USER object. Without a
	 * password it removes that key and stops. Otherwise it logs in with the decoded password and
	 * the app language, or the device language code when the app language is empty.
	 */
	private synchronized void loginBackgournd() {
		try {
			OgeLoginInfoBean infoBean = SeeTimeSmartSDK.getInstance().getLoginInfo();
			if (null == infoBean) {
				infoBean = (OgeLoginInfoBean) ObjectSaveUtils.readObject(SeeTimeSmartSDK.getInstance().getApplication(), "LAST_USER");
			}
			if (null == infoBean || TextUtils.isEmpty(infoBean.getPassword())) {
				SPUtils.removeKey(MyApplication.getInstance(), "LAST_USER");
				if (null == SeeTimeSmartSDK.getInstance().getApplication()) {
					SeeTimeSmartSDK.getInstance().setApplication(MyApplication.getInstance());
				}
				return;
			} else {

				SeeTimeSmartSDK.userLogin(infoBean.getUsername(), AESPaddingUtils.decode(infoBean.getPassword()),
						TextUtils.isEmpty(MyApplication.getInstance().getCurrentLang()) ? LanguageUtils.getLanguageCountryCode(MyApplication.getInstance()) : MyApplication.getInstance().getCurrentLang(), new DefaultResponseCallback() {
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only regaining connectivity triggers a connect; a lost link is handled by tcp_disconnect.
	 */
	@Override
	public void networkChange(boolean isConnected) {
		L.e(TAG, "当前网络连接状态发生改变  是否连接=" + isConnected+" isConnecting="+isConnecting+" isConnected="+this.isConnected);
		if (isConnected) {
			connectToServer();
		}

	}

	@Override
	public boolean send(IRequest request) {
		try {
			short packageSerial = ByteUtils.getPackageSerial(request.getRequestBody());
			request.setSerial(packageSerial);
			DataManager.addRequest(packageSerial, (Request) request);
			L.v(TAG, "SEND IRequest -- " + ByteUtils.get16FromBytes(request.getRequestBody()) + " 流水号=" + packageSerial, showLog);

			if (null != request.getResponseCallback()) {
				Platform.get().execute(new Runnable() {
					@Override
					public void run() {
						if (((Request) request).isBefore()) {
							request.getResponseCallback().before(request);
						}
					}
				});
			}
			short packageCMD = ByteUtils.getPackageCMD(request.getRequestBody());
			int packageSession = ByteUtils.getPackageSession(request.getRequestBody());
			// For example, command 0x1104 with session 0 is not in the list and is dropped, while
			// 0x1101 with session 0 is written.
			if (packageCMD == 0 || (packageSession == 0 && !NO_NEED_SESSION_CMDS.contains(packageCMD))) {
				L.w("ServiceConnectionManager", "发送的数据为无效数据----丢弃" + ByteUtils.get16FromBytes(request.getRequestBody())+" CMD=0x"+Integer.toHexString(packageCMD));
				if (null != request.getResponseCallback()) {
					Platform.get().execute(new Runnable() {
						@Override
						public void run() {
							if (((Request) request).isBefore()) {
								request.getResponseCallback().timeout(request);
							}
						}
					});
				}
			} else {
				if (null != mTCPSocketConnect) {

					mTCPSocketConnect.write(request.getRequestBody());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean send(byte[] content) {

		L.v(TAG, "SEND --" + ByteUtils.get16FromBytes(content), showLog);

		try {
			if (ByteUtils.getPackageCMD(content) == 0) {

				L.w("ServiceConnectionManager", "发送的数据为无效数据----丢弃" + ByteUtils.get16FromBytes(content));
			} else {
				if (null != mTCPSocketConnect) {
					mTCPSocketConnect.write(content);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/** 检验服务器返回的 登录信息 是否需要重新连接服务器 */
	@Override
	public boolean checkServerInfo(OgeUserLoginBean model) {
		try {
			this.isClickLoginBtn = false;
			this.mLBInfoModel = model;
			// 直接连接LB服务器的结果 需要判断返回来的IP和当前连接的IP时什么关系
			String serverIp = model.getTcpServerIp();
			if (serverIp.equalsIgnoreCase(ServerConfig.serverIp) && model.getTcpServerPort() == mTCPSocketConnect.getPort()) {// 当前IP地址与请求的IP地址相等
					// 1、如果相等则发送心跳并登录
				startSendHeart();
				this.isToConnectRedirect=false;
				setLoginSuccess(true);
			} else {
				// 2、如果不相等则重新连接相应的服务器
				L.e(TAG, "服务器返回的数据ip不一样 需要重启连接serverIp=" + serverIp + " ServerConfig.serverIp=" + ServerConfig.serverIp);
				disconnectServer();
				// Must follow disconnectServer, which resets this flag to false.
				isToConnectRedirect = true;
				connectToServer();
				return true;
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public boolean isConnecting() {
		
		return  isConnecting;
	}

	@Override
	public void setClickLoginBtn(boolean real) {
		this.isClickLoginBtn = real;
	}

	/** 是否登录成功 */
	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	/** 客户端是否已经登录成功 执行 */
	@Override
	public void setLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}

	@Override
	public void tcp_connected() {
		try {
			connectServerTimes = 0;
			isConnected = true;
			isConnecting = false;
			isHandlerConnecting = false;
			L.w(TAG, "tcp_connected =isConnected=" + isConnected);
			if (isClickLoginBtn || isToConnectRedirect || isLoginSuccess) {
				if (SeeTimeSmartSDK.getInstance().getLoginType() == 0) {

					// 这个不登了
					return;
				} else if (SeeTimeSmartSDK.getInstance().getLoginType() == 1) {
					VistorLogin.vistorLogin(ServiceConnectionManager.this);
				} else {

					loginBackgournd();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void tcp_receive(byte[] content) {
		mLastResonseTime = System.currentTimeMillis();
		getObjectByBytes(content);
	}

	@Override
	public void tcp_disconnect() {
		mTCPSocketConnect  =null;
		if (mConnectCount == 0) {
			connectServerTimes++;
		}
		try {
			OgeServerConnectionStateChangedListener serverConnectionListener = (OgeServerConnectionStateChangedListener) SeeTimeSmartSDK.getInstance().getCommonListener("OgeServerConnectionStateChangedListener");
			if (serverConnectionListener != null) {
				serverConnectionListener.didReceiverServerConnectionStateChanged(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSendHeart();
		L.d(TAG, "----onDisconnected------+NETWORK = " + PhoneNetworkStatusManager.getNetworkConnected());
		SeeTimeSmartSDK.getInstance().setLogin(false);
		SeeTimeSmartSDK.getInstance().setSessionId(0);
		isConnected = false;
		isConnecting = false;
		// Overrides the line above: both flags end up true, so connectToServer calls are ignored
		// until the delayed doConnect runs 6 s later.
		isConnecting = true;
		isHandlerConnecting = true;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				doConnect();
			}
		}, PhoneNetworkStatusManager.getNetworkConnected() ? NETWORK_CONNTECTED_DELAY_TIME : NETWORK_NO_CONNTECT_DELAY_TIME);

	}
	
	/**
	 * Bytes received that do not yet form a complete frame, carried over to the next call.
	 */
	private byte[] left = new byte[0];

	
	/**
	 * Joins the carry-over with new data and checks the start and end flags. It reads the length
	 * little-endian, queues one whole frame, keeps the rest, and recurses with an empty array to
	 * parse that remainder. For example, length bytes 0x2C, 0x00 give 44; a 60-byte buffer queues
	 * 44 bytes, keeps 16, and the recursive call stores those 16 because they are fewer than 44.
	 */
	private void getObjectByBytes(byte[] data) {

		if (null == data) {
			return;
		}
		if (null != left && left.length > 0) {

			byte[] leftData = new byte[left.length + data.length];

			for (int i = 0; i < left.length; i++) {
				leftData[i] = left[i];
			}

			for (int k = 0; k < data.length; k++) {
				leftData[left.length + k] = data[k];
			}

			data = leftData;
		}
		int bufferLength = data.length;

		if (data.length < ProtocolConstants.bufferMinLength) {
			left = data;

			return;
		}

		// A flag mismatch discards everything buffered; no attempt is made to find the next frame
		// start.
		if (data[ProtocolConstants.firstStartFlag] != -2
				|| data[ProtocolConstants.secondStartFlag] != -16
				|| data[ProtocolConstants.firstEndFlag] != -16
				|| data[ProtocolConstants.secondEndFlag] != -2) {

			left = new byte[0];
			return;
		}

		// 整包长度 低字节在前
		int realLength = (data[ProtocolConstants.firstLength] & 0xFF) + (data[ProtocolConstants.secondLength] & 0xFF)* 256;

		// A declared length shorter than the header discards the buffer.
		if (realLength < ProtocolConstants.headerLength) {
			left = new byte[0];
			return;
		}

		if (data.length < ProtocolConstants.bufferMinLength) {
			left = data;
			return;
		} else if (realLength > data.length) {
			left = data;
			return;
		} else {
			byte realdata[] = new byte[realLength];
			for (int i = 0; i < realLength; i++) {
				realdata[i] = data[i];
			}
			offerQueue(realdata);
		}
		
		// bufferLength was taken after joining, so this is exactly the bytes that follow the
		// queued frame.
		left = new byte[bufferLength - realLength];
		if (left.length > 0) {
			for (int j = 0; j < left.length; j++) {

				left[j] = data[realLength + j];
			}

			getObjectByBytes(new byte[0]);

		}

	}

	/**
	 * 将byte加入到队列中
	 * 
	 * @param data
	 */
	public void offerQueue(byte[] data) {
		// Also refreshes the last response time, and offer on this unbounded deque does not block.
		if (data == null) {
			return;
		}
		mLastResonseTime = System.currentTimeMillis();
		sBlockingDeque.offer(data);
	}
}
