/*
 * LG U+ 중계 서버(SHA256 계정, 본문 암호화) 대용 (stand-in for LG U+'s relay side of the
 * "A"/"I"/"C"/"F" calls of LGUMMSPacket, which can't be had here).
 * "A" 에 "B"(Code 0, 새 세션키), "I" 에 "J", "C" 에 "D"(MsgSeq, 1000) 와 그 수신번호의 "E" 로 답하고 "F" 를 받는다.
 * bind 의 BodyEncode 가 "1" 이면 이후 본문은 세션키로 AES/CBC/PKCS5Padding(IV 0) 암호화한다.
 *
 * 실행: java -cp target/classes lguplus.SHA256Relay port=9100
 */
package lguplus;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.crypto.spec.IvParameterSpec;

import priralio.mms.api.LGUMMSField;
import priralio.mms.api.LGUMMSPacket;
import priralio.mms.api.LGUMMSPacketSchemaFactory;

import yoyozo.net.spec.YNSSchema;
import yoyozo.security.AES;
import yoyozo.util.Hex;
import yoyozo.util.NetByte;
import yoyozo.util.Timex;
import yoyozo.util.Util;

public class SHA256Relay implements Runnable {
	static final int HEADER_LEN = 11;
	static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

	Hashtable<String, YNSSchema> mHtSchema = LGUMMSPacketSchemaFactory.makeSchemaTable();
	Socket mSocket;
	DataInputStream mIn;
	OutputStream mOut;
	AES mAes = new AES("AES/CBC/PKCS5Padding");
	boolean mEncrypt = false;

	public SHA256Relay(Socket socket) throws Exception {
		mSocket = socket;
		mIn = new DataInputStream(socket.getInputStream());
		mOut = socket.getOutputStream();
	}

	public static void execute(int port) throws Exception {
		ServerSocket server_socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Util.log("SHA256Relay starts. with port=[" + port + "]");
		while (true) {
			new Thread(new SHA256Relay(server_socket.accept())).start();
		}
	}

	@Override
	public void run() {
		byte[] header = new byte[HEADER_LEN];
		try {
			while (true) {
				mIn.readFully(header);
				String type = NetByte.decodeString(header, 0, 1);
				if (LGUMMSPacket.T_BIND_REQ2.equals(type)) {
					handleBind();
				} else if (LGUMMSPacket.T_SERVICE_REQ2.equals(type)) {
					send(LGUMMSPacket.T_SERVICE_RES2, makeBody(LGUMMSPacket.T_SERVICE_RES2, "0"), false);
				} else if (LGUMMSPacket.T_SUBMIT_REQ2.equals(type)) {
					handleSubmit();
				} else if (LGUMMSPacket.T_REPORT_RES2.equals(type)) {
					byte[] body = readBody(mHtSchema.get(type).size());
					Util.log("RAK K=[" + field(body, type, LGUMMSField.MsgSeq) + "] R=[" + field(body, type, LGUMMSField.Code) + "]");
				} else {
					Util.log("[ERROR] invalid header type=[" + type + "] header=[" + Hex.getHexStr(header, 0, HEADER_LEN) + "]");
					break;
				}
			}
		} catch (Exception e) {
			Util.log("session ends. err=[" + e + "]");
		}
		try { mSocket.close(); } catch (Exception e) {}
	}

	void handleBind() throws Exception {
		String type = LGUMMSPacket.T_BIND_REQ2;
		byte[] body = readBody(mHtSchema.get(type).size());
		byte[] random = new byte[16];
		new SecureRandom().nextBytes(random);
		String key = Hex.getHexStr(random, 0, random.length);
		mAes.setKey(key.getBytes());
		Util.log("bind id=[" + field(body, type, LGUMMSField.UserID) + "] body_encode=[" + field(body, type, LGUMMSField.BodyEncode) + "]");
		send(LGUMMSPacket.T_BIND_RES2, makeBody(LGUMMSPacket.T_BIND_RES2, "0", key), false);
		mEncrypt = LGUMMSPacket.ENCRYPT_TRUE.equals(field(body, type, LGUMMSField.BodyEncode));
	}

	/**
	 * 고정부, 본문, 첨부 개수, 첨부마다 정보와 데이터를 차례로 읽는다.
	 */
	void handleSubmit() throws Exception {
		String type = LGUMMSPacket.T_SUBMIT_REQ2;
		byte[] body = readBody(mHtSchema.get(type).size());
		String msg_seq = field(body, type, LGUMMSField.MsgSeq);
		String receiver = field(body, type, LGUMMSField.Receiver);
		readBody(Util.atoi(field(body, type, LGUMMSField.MsgDataLen)));
		int attach_count = Util.atoi(NetByte.decodeString(readBody(2), 0, 2));
		for (int i = 0; i < attach_count; i++) {
			byte[] info = readBody(mHtSchema.get("attach").size());
			readBody(Util.atoi(field(info, "attach", LGUMMSField.AttachSize)));
		}
		Util.log("DLV K=[" + msg_seq + "] D=[" + receiver + "] attach=[" + attach_count + "]");

		send(LGUMMSPacket.T_SUBMIT_RES2, makeBody(LGUMMSPacket.T_SUBMIT_RES2, msg_seq, "1000"), mEncrypt);
		send(LGUMMSPacket.T_REPORT_REQ2, makeBody(LGUMMSPacket.T_REPORT_REQ2, msg_seq, receiver, "1000", Timex.toFormat14(), "LGT"), mEncrypt);
	}

	/**
	 * len 바이트의 본문을 읽는다. 암호화 세션이면 16byte 블록으로 패딩된 길이를 읽어 복호화한다.
	 */
	byte[] readBody(int len) throws Exception {
		byte[] body = new byte[mEncrypt ? len + 16 - len % 16 : len];
		mIn.readFully(body);
		if (!mEncrypt) return body;
		body = mAes.decrypt(body, IV);
		if (body == null) throw new Exception("fail to decrypt E[" + mAes.getErrMsg() + "]");
		return body;
	}

	/**
	 * 스키마의 필드 순서대로 값을 채운 본문
	 */
	byte[] makeBody(String type, String... values) {
		YNSSchema schema = mHtSchema.get(type);
		byte[] body = new byte[schema.size()];
		for (int i = 0; i < values.length; i++) {
			NetByte.encodeString(values[i], body, schema.position(i) - schema.position(0), schema.length(i));
		}
		return body;
	}

	String field(byte[] body, String type, String title) {
		YNSSchema schema = mHtSchema.get(type);
		int index = schema.index(title);
		return NetByte.decodeString(body, schema.position(index) - schema.position(0), schema.length(index));
	}

	void send(String type, byte[] body, boolean encrypt) throws Exception {
		if (encrypt) body = mAes.encrypt(body, IV);
		byte[] packet = new byte[HEADER_LEN + body.length];
		NetByte.encodeString(type, packet, 0, 1);
		System.arraycopy(body, 0, packet, HEADER_LEN, body.length);
		mOut.write(packet);
		mOut.flush();
	}

	public static void main(String[] args) {
		try {
			execute(Util.atoi(Util.parseArguments(args).get("port")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
