/*
 * Wraps a java.net.Socket. connect uses the instance timeout, or the shared default when the
 * timeout is 0. read passes each chunk it receives either straight to the callback
 * (TCP_RECEIVER_TYPE) or to getObjectByBytes (TCP_OFFER_QUEUE_TYPE). getObjectByBytes cuts the
 * stream into length-prefixed frames, checks their start and end flags, and pushes each frame into
 * DataManager. Partial frames are kept in left between reads. disconnect fires tcp_disconnect.
 * disconnectNoCallback does not, and instead keeps the callback in mDetachedCallback for the next
 * connect.
 */
package com.dalvevio.asyncsocket;

import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.bll.DataManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TCPSocketFactory{
	public static final String TAG = TCPSocketFactory.class.getSimpleName();

	private Socket mSocket;
	private DataOutputStream out;
	private DataInputStream in;
	private TCPSocketCallback mCallback;
	private TCPSocketCallback mDetachedCallback;
    /**
     * Bytes of an unfinished frame carried over to the next read. An empty array means nothing is
     * pending.
     */
    private byte[] left = new byte[0];
    private byte[] tmpBuffer;
	private int type = 0;
    /**
     * Each read delivers at most 6144 bytes.
     */
    private byte[] buffer = new byte[6 * 1024];
    private int timeout;
	/**
	 * Shared by every instance. It applies whenever an instance's own timeout is 0.
	 */
	private static int DEFAULT_TIMEOUT = 4 * 1000;
	public static final int TCP_RECEIVER_TYPE = 1;
	public static final int TCP_OFFER_QUEUE_TYPE = 2;

	/**
     * 
     * @param callback
     * @param type 接收返回数据类型，接收、解包得推putQuque
     */
	public TCPSocketFactory(TCPSocketCallback callback, int type) {
		this.mCallback = callback;
		this.type = type;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public TCPSocketCallback getCallback() {
		return mCallback;
	}

	public void setCallback(TCPSocketCallback callback) {
		this.mCallback = callback;
		// The stored callback is discarded so that a later connect cannot bring back an older one.
		this.mDetachedCallback = null;
	}

	public static int getDefaultTimeout() {
		return DEFAULT_TIMEOUT;
	}

	// 超时时间不低于4秒
	public static void setDefaultTimeout(int default_timeout) {
		// Raises any value below 4000 ms to 4000. For example, 2000 becomes 4000, while 10000 is
		// kept.
		DEFAULT_TIMEOUT = default_timeout < 4 * 1000 ? 4 * 1000 : default_timeout;
	}

    public TCPSocketFactory(TCPSocketCallback callback) {
        this(callback, TCP_RECEIVER_TYPE);
    }

	public synchronized void connect(String ip, int port) throws IOException{
		// Puts back the callback that disconnectNoCallback set aside, unless a new one has been
		// set since.
		if (null == mCallback)
			mCallback = mDetachedCallback;
		mSocket = new Socket();
		SocketAddress address = new InetSocketAddress(ip, port);
		int t = timeout == 0 ? DEFAULT_TIMEOUT : timeout;
        L.v(TAG,"超时时间 t="+t);
		mSocket.connect(address, t);
		if (isConnected()) {
			try {
				out = new DataOutputStream(mSocket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in = new DataInputStream(mSocket.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// tcp_connected fires only if the socket is still connected after the streams are
			// opened. A failure to open a stream is only printed.
			if (isConnected())
				if (null != mCallback)
					mCallback.tcp_connected();
		}
	}

	public boolean isConnected() {
		if (null == mSocket || mSocket.isClosed()) {
			return false;
		}
		return mSocket.isConnected();
	}
	
	public void write(byte[] data) throws IOException {
		if (out != null) {
			out.write(data);
			out.flush();
		}
	}

	/**
	 * Shuts down input and output, then closes everything. The finally block fires tcp_disconnect
	 * even if closing throws, and nulls the streams so that read stops at its next loop check.
	 */
	public void disconnect() {
		try {
			if (null != mSocket && mSocket.isConnected()) {
				if (null != mSocket && !mSocket.isInputShutdown())
					mSocket.shutdownInput();
				if (null != mSocket && !mSocket.isOutputShutdown())
					mSocket.shutdownOutput();
			}
			if (null != out)
				out.close();
			if (null != in)
				in.close();
			if (null != mSocket && !mSocket.isClosed())
				mSocket.close();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (null != mCallback) {
                mCallback.tcp_disconnect();
            }
			out = null;
			in = null;
			mSocket = null;
		}
	}

	/**
	 * 断开连接，没有回调
	 * */
	public void disconnectNoCallback() {
		// Keeps the callback aside before clearing it, so nothing fires now but connect can put it
		// back.
		if (null != mCallback)
			mDetachedCallback = mCallback;
		mCallback = null;
		try {
			if (null != mSocket) {
				if (null != mSocket && !mSocket.isInputShutdown())
					mSocket.shutdownInput();
				if (null != mSocket && !mSocket.isOutputShutdown())
					mSocket.shutdownOutput();
			}
			if (null != out)
				out.close();
			if (null != in)
				in.close();
			if (null != mSocket && !mSocket.isClosed())
				mSocket.close();
		} catch (Exception e) {
		} finally {
			out = null;
			in = null;
			mSocket = null;
		}
	}

	/**
	 * Loops until the stream returns -1 or in is nulled by a disconnect. An IOException from the
	 * socket goes back to the caller. Each chunk is copied into an array of exactly the bytes
	 * read.
	 */
	public void read() throws IOException {
		while (true) {
			if (in == null) {
				break;
			} else {
				int readNumber = in.read(buffer);
				if (readNumber == -1) {
					break;
				}
				tmpBuffer = new byte[readNumber];
				System.arraycopy(buffer, 0, tmpBuffer, 0, readNumber);
                if (type == TCP_RECEIVER_TYPE) {
                    mCallback.tcp_receive(tmpBuffer);
                } else if (type == TCP_OFFER_QUEUE_TYPE) {
                	getObjectByBytes(tmpBuffer);

                }
				tmpBuffer = null;
			}
		}
	}

	public void getObjectByBytes(byte[] buffer) {
		// Puts the carried-over bytes in front of the new chunk, so a frame split across reads is
		// put back together.
		if (left != null && left.length > 0) {
			byte[] newb = new byte[left.length + buffer.length];
			for (int i = 0; i < left.length; i++) {
				newb[i] = left[i];
			}
			for (int i = 0; i < buffer.length; i++) {
				newb[i + left.length] = buffer[i];
			}
			buffer = newb;
		}
		int bufLen = buffer.length;
		if (buffer.length >= ProtocolConstants.bufferMinLength) {
			// If any of the four flag bytes at their fixed positions is wrong, the whole buffer is
			// discarded, including bytes carried from earlier reads.
			if (buffer[ProtocolConstants.firstStartFlag] != (byte) 0xFE || buffer[ProtocolConstants.secondStartFlag] != (byte) 0xF0
					|| buffer[ProtocolConstants.firstEndFlag] != (byte) 0xF0 || buffer[ProtocolConstants.secondEndFlag] != (byte) 0xFE) {
				// 起止标志不符，丢弃该帧
				left = new byte[0];
				return;
			}
			// 判断长度
			int pro_length = (buffer[ProtocolConstants.firstLength] & 0xff) + (buffer[ProtocolConstants.secondLength] & 0xff) * 256;
			if (buffer.length < ProtocolConstants.bufferMinLength) {
				left = buffer;
				return;
			} else if (pro_length == 0) {
				// 长度为0，丢弃该帧
				left = new byte[0];
				return;
			} else if (pro_length > buffer.length) {
				// The frame is not complete yet, so everything is kept until more bytes arrive.
				left = buffer;
				return;
			} else {
                // pro_length is at least 1 here, so each recursion below consumes bytes.
                byte[] data = new byte[pro_length];
				for (int i = 0; i < pro_length; i++) {
                    data[i] = buffer[i];
				}
                DataManager.offerQuque(data);
				// Bytes after the frame become left. Calling again with an empty chunk parses them
				// as the next frame, so one read holding n frames recurses n levels deep.
				left = new byte[buffer.length - pro_length];
				if (left.length > 0) {
					for (int i = 0; i < left.length; i++) {
						left[i] = buffer[pro_length + i];
					}
					getObjectByBytes(new byte[0]);
				}
			}
		} else {
			// 存储上次余下的包数组
			left = buffer;
		}
	}
}
