/*
 * Keeps one TCP session to a configured address: run() retries the connect every 3 seconds until
 * it succeeds, then starts a writer thread and calls the socket factory's read() on its own
 * thread. When read() returns or throws, the loop flag is cleared and resetConnect() stops the
 * writer and disconnects the socket, so run() ends after one session. Callers queue byte arrays
 * with write(); the writer sends them in order and, when login is required, holds them until
 * setLogin(true). setAddress must come before run() is started on a thread, and disconnect() or
 * disconnectNoCallback() ends it.
 */
package com.dalvevio.asyncsocket;

import android.os.Message;
import android.util.Log;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;

import java.util.Vector;

/**
 * 自动重连套接字监听
 */
public class TcpSocketAutoReconnect implements Runnable {
	public final static String TAG = TcpSocketAutoReconnect.class
			.getSimpleName();
	public static boolean SHOW_LOG = true;
	private TCPSocketFactory mSocket;
	/**
	 * isConnect keeps run()'s loop going, isConnected is what getConnect() reports for an
	 * established session, and isConnecting is true while a connect attempt is in progress.
	 */
	private volatile boolean isConnect = false;
	private volatile boolean isConnected=false;
	private volatile boolean isConnecting;
	private volatile boolean isLogin = false;
	private volatile boolean isWrite = false;
	/**
	 * Outgoing queue shared by write() callers and the writer thread. It is only cleared by the
	 * disconnect methods, so items survive a plain resetConnect().
	 */
	private Vector<byte[]> datas = new Vector<byte[]>();
	/**
	 * Guards each connect attempt and the retry wait, so the notify in the disconnect methods can
	 * cut the 3-second wait short.
	 */
	private Object lock =new Object();
	private String ip = "";
	private int port = -1;
	private TCPSocketCallback mTcpSocketCallback;
	private final Object writeLock = new Object();
	private WriteRunnable writeRunnable;
	/**
	 * 发送数据前是否需要先登录
	 */
	private volatile boolean isNeedLogin = false;
	public byte[] getSales() {
		return sales;
	}

	public void setSales(byte[] sales) {
		this.sales = sales;
	}

	private volatile byte[] sales;

	public TcpSocketAutoReconnect(TCPSocketCallback mCallback) {
		mTcpSocketCallback = mCallback;
		this.mSocket = new TCPSocketFactory(mTcpSocketCallback);
		this.writeRunnable = new WriteRunnable();
	}
	public TcpSocketAutoReconnect(TCPSocketCallback mCallback,int timeOut) {
		this.mSocket = new TCPSocketFactory(mCallback,timeOut);
		this.writeRunnable = new WriteRunnable();
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public TCPSocketFactory getSocket() {
		return mSocket;
	}

	public void setSocket(TCPSocketFactory socket) {
		this.mSocket = socket;
	}

	@Override
	public void run() {
		// Returns without connecting unless setAddress or setPort has set a port other than -1.
		if (ip == null || port == -1) {
			return;
		}
		isConnect = true;
		isConnecting = true;
		isLogin= false;
		while (isConnect) {
			synchronized (lock) {
				try {
					isConnecting = true;
					 Log.v(TAG, "TCP AUTO RECONNECT 开始建立连接" + "deviceIp=" + ip + ";port=" + port + "内存地址：" +this);
					mSocket.connect(ip, port);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = ip + ":" + port;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// On a failed connect, the partial state is reset before waiting. If a
						// disconnect call notifies lock and clears isConnect, the continue leaves
						// the loop at once instead of retrying.
						isConnected = false;
						isConnecting = false;
						resetConnect();
						lock.wait(3 * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
			}

			Log.v(TAG, "TCP连接服务器成功");
			// isWrite must be true before the writer thread starts, or its loop would exit
			// immediately.
			isWrite = true;
			isConnected = true;
			isConnecting = false;
			new Thread(writeRunnable).start();
			try {
				// Runs on this thread; whatever ends it, the finally block ends the outer loop as
				// well.
				mSocket.read();
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "------TCP连接异常------");
			}finally {
				Log.w(TAG, "--------TCP连接中断----Thread ID="+Thread.currentThread().getId());
				// 将isConnect置为false以结束循环
				isConnect =false;
				resetConnect();
			}
		}
		Log.w(TAG, "-------TCP结束连接线程--------");
	}

	/**
	 * isConnect is cleared before taking lock, so a run() woken from its retry wait sees it and
	 * exits. The queue is emptied, so nothing queued earlier is sent later.
	 */
	public void disconnect() {
		isConnect=false;
		synchronized (lock) {
			isConnected=false;
			lock.notify();
			datas.clear();
			resetConnect();
		}

	}

	/**
	 * 手动断开连接，不触发断开回调
	 */
	public void disconnectNoCallback() {
		// The cleanup runs on a new thread, so this call returns without waiting for lock or for
		// the factory's disconnect.
		isConnect=false;
		/**Note 在新线程中断开连接*/
		new Thread() {
			@Override
			public void run() {
				synchronized (lock){
					setLogin(false);
					isConnected=false;
					lock.notify();
					datas.clear();
					writeRunnable.stop();
					mSocket.disconnectNoCallback();
				}
			}
		}.start();
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public boolean isNeedLogin() {
		return isNeedLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.isNeedLogin = needLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Setting true wakes a writer that is waiting for login, so held items are sent. Setting false
	 * only changes the flag, and the writer checks it before its next send.
	 */
	public void setLogin(boolean login) {
		isLogin = login;
		if (login) {
			synchronized (lock){
				writeRunnable.notifyQueue();
			}
		}
	}

	public void resetConnect() {
		setLogin(false);
		writeRunnable.stop();
		mSocket.disconnect();
	}

	public void write(byte[] bort) {
		this.writeRunnable.write(bort);
	}

	/**
	 * Drains datas in FIFO order while isWrite holds, sleeping on wlock when there is nothing it
	 * may send. write(), stop() and notifyQueue() wake it.
	 */
	private class WriteRunnable implements Runnable {
		private final Object wlock = new Object();

		@Override
		public void run() {
			while (isWrite) {
				synchronized (wlock) {
					// 队列为空或需要登录但尚未登录时等待
					if (datas.size() <= 0 || isNeedLogin && !isLogin) {
						try {
							wlock.wait();
						} catch (InterruptedException e) {
							continue;
						}
					}
					while (datas.size() > 0) {
						try {
							if (isNeedLogin && !isLogin) {
								wlock.wait();
							}
							// An item removed after stop() has cleared isWrite is dropped, not
							// sent.
							byte[] bort=datas.remove(0);
							if (isWrite) {
								L.v(TAG, "写入设备发送线程：" + ByteUtils.get16FromBytes(bort) + "isNeedLogin="+isNeedLogin + " isLogin=" + isLogin);
								// If this send fails, writes() calls resetConnect(), which clears
								// isWrite and ends this loop.
								writes(bort);
							} else {
								wlock.notify();
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.w("onError","TCP auto 发送线程异常");
						}
					}
				}
			}
			L.w(TAG,"TCP auto 发送线程结束");
		}

		/**
		 * Items are queued even when no session is up, and wait until a writer drains them or a
		 * disconnect clears them.
		 */
		public void write(byte[] bort) {
			synchronized (wlock) {
				datas.add(bort);
				wlock.notify();
			}
		}

		public void stop() {
			synchronized (wlock) {
				isWrite = false;
				wlock.notify();
			}
		}

		public void notifyQueue() {
			synchronized (wlock) {
				wlock.notify();
			}
		}
	}

	public boolean getConnect() {
		return isConnected;
	}

	public void setAddress(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 写入数据
	 */
	public boolean writes(byte[] data) {
		// Returns true when the factory write does not throw. On an exception it resets the whole
		// connection and returns false.
		try {
			mSocket.write(data);
			L.i(TAG, "发送给设备数据="+ByteUtils.get16FromBytes(data));
			return true;
		} catch (Exception e) {
			L.w(TAG, "tcp auto writes method 异常",SHOW_LOG);
			e.printStackTrace();
			resetConnect();
			return false;
		}
	}

	/**
	 * When the object is collected, the connection is closed through disconnectNoCallback(), so no
	 * disconnect callback is sent.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			disconnectNoCallback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
