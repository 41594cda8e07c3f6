/*
 * yoyozo 라이브러리의 yoyozo.net.Net 대용 (stand-in for the yoyozo utility library).
 * 길이가 정해진 패킷을 주고받는 TCP 소켓 래퍼.
 */
package yoyozo.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;

public class Net {
	Socket mSocket = null;
	InputStream mIn = null;
	OutputStream mOut = null;
	String mHostIp;
	int mHostPort;
	long mLastUsedTime = System.currentTimeMillis();
	String mErrMsg = "";

	public Net(Socket socket) {
		mSocket = socket;
		try {
			mIn = socket.getInputStream();
			mOut = socket.getOutputStream();
		} catch (Exception e) {
			setErrMsg("can't open stream. err=[" + e.getMessage() + "]");
		}
	}

	public Net(String host_ip, int host_port) {
		mHostIp = host_ip;
		mHostPort = host_port;
	}

	/**
	 * @param timeout 접속 타임아웃(ms), 0 이면 무제한
	 */
	public boolean makeSocket(int timeout) {
		close();
		try {
			mSocket = new Socket();
			mSocket.connect(new InetSocketAddress(mHostIp, mHostPort), timeout);
			mIn = mSocket.getInputStream();
			mOut = mSocket.getOutputStream();
			mLastUsedTime = System.currentTimeMillis();
			return true;
		} catch (Exception e) {
			setErrMsg("can't connect to [" + mHostIp + ":" + mHostPort + "] err=[" + e.getMessage() + "]");
			return false;
		}
	}

	public boolean write(byte[] buffer, int offset, int len) {
		try {
			mOut.write(buffer, offset, len);
			mOut.flush();
			mLastUsedTime = System.currentTimeMillis();
			return true;
		} catch (Exception e) {
			setErrMsg("write fail. err=[" + e.getMessage() + "]");
			return false;
		}
	}

	/**
	 * len 바이트를 모두 읽는다.
	 * @return len, 읽기 시간 초과 -100, 소켓 종료 또는 오류 -1
	 */
	public int read(byte[] buffer, int offset, int len) {
		int n = 0;
		try {
			while (n < len) {
				int r = mIn.read(buffer, offset + n, len - n);
				if (r < 0) {
					setErrMsg("socket closed by peer");
					return -1;
				}
				n += r;
			}
		} catch (SocketTimeoutException e) {
			setErrMsg("read timeout");
			return -100;
		} catch (Exception e) {
			setErrMsg("read fail. err=[" + e.getMessage() + "]");
			return -1;
		}
		mLastUsedTime = System.currentTimeMillis();
		return len;
	}

	public void setSoTimeOut(int timeout) {
		try {
			mSocket.setSoTimeout(timeout);
		} catch (Exception e) {
			setErrMsg("can't set timeout. err=[" + e.getMessage() + "]");
		}
	}

	public long getLastUsedTime() {
		return mLastUsedTime;
	}

	public void close() {
		try {
			if (mSocket != null) mSocket.close();
		} catch (Exception e) {
		}
	}

	public void setErrMsg(String msg) {
		mErrMsg = msg;
	}

	/**
	 * msg 의 {} 를 args 로 차례대로 채운다.
	 */
	public void setErrMsg(String msg, String[] args) {
		for (String arg : args) msg = msg.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
		mErrMsg = msg;
	}

	public String getErrMsg() {
		return mErrMsg;
	}
}
