package priralio.mms.api.imo;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import yoyozo.net.Net;
import yoyozo.net.spec.YNSSchema;
import yoyozo.util.Hex;
import yoyozo.util.NetByte;
import yoyozo.util.Util;

/**
 *  IMO MMS 패킷 송수신 클래스
 */
public class LGUIMOMMSPacket extends Net {
	
	/**
	 * Header types, sent in bytes 0-3 of the header. They are also the keys of mHtSchema.
	 */
	public static final String T_BIND_REQ      = "0";
	public static final String T_BIND_RES      = "1";
	public static final String T_REPORT_REQ    = "4";
	public static final String T_REPORT_RES    = "5";
	public static final String T_PING          = "6"; 
	public static final String T_PONG          = "7"; 
	/**
	 * waitMessage returns either a header type or one of these, so callers can test for
	 * ERROR_PREFIX.
	 */
	public static final String ERROR_PREFIX    =   "ERROR_";
	public static final String ERROR_PACKET    = ERROR_PREFIX + "PACKET";
	public static final String ERROR_SOCKET    = ERROR_PREFIX + "SOCKET";
	public static final String ERROR_TIMEOUT   = ERROR_PREFIX + "TIMEOUT";
	
	/**
	 * 패킷 스키마
	 */
	Hashtable<String, YNSSchema> mHtSchema = LGUIMOMMSPacketSchemaFactory.makeSchemaTable();

	/**
	 * 패킷 수신용 버퍼
	 */
	byte[] mReadBuffer = new byte[256];

	/**
	 * 패킷 송신용 버퍼
	 */
	byte[] mWriteBuffer = new byte[mReadBuffer.length];
	
	ByteBuffer mWriteBufferx = ByteBuffer.wrap(mWriteBuffer);

	/**
	 *  생성자
	 * 
	 * @param socket
	 *            소켓
	 */
	public LGUIMOMMSPacket(Socket socket) {
		super(socket);
	}

	/**
	 *  생성자
	 * 
	 * @param host_ip
	 * @param host_port
	 */
	public LGUIMOMMSPacket(String host_ip, int host_port) {
		super(host_ip, host_port);
	}

	/**
	 *  서버에 접속하여 접속을 유지한다. 
	 * 
	 * @return int(success/fail)
	 */
	public int Auth(String vUserID, String vUserPwd) {
		// Returns -1 if the connection or the send fails, -2 if no bind response arrives (timeout,
		// socket error or another type), -30 if the server answers with a Result other than "0",
		// and 0 once bound.
		if (!makeSocket(0)) {
			return -1;
		}
		if (!BindReq(vUserID, vUserPwd)) {
			return -1;
		}
		String s_res = waitMessage();
		if (!T_BIND_RES.equals(s_res)) {
			setErrMsg("no bind response. res=["+ s_res +"] err=["+ getErrMsg() +"]");
			return -2;
		} else {
			if(!"0".equals(getString(LGUIMOMMSField.Result))) {
				setErrMsg("bind fail. receive code=["+getString(LGUIMOMMSField.Result)+"]");
				return -30;
			}
		}
		return 0;
	}

	/**
	 * Every packet starts with an 8-byte header: the type in bytes 0-3 and the body length as text
	 * in bytes 4-7. The largest packet, a report request, is 8 + 108 = 116 bytes and fits the
	 * 256-byte buffers.
	 */
	int mHeaderLen = 8;
	public static final int E_SUCCESS            =    0;
	public static final int E_SYS_FAIL           =    1;  // 시스템 장애
	public static final int E_NO_RECEIVER        = -401;  // 수신가능한 이동통신사가 없습니다.
	public static final int E_INVALID_ATTACH     = -402;  // 유효하지 않은 첨부파일입니다.
	public static final int E_UNKNOWN_HEADER_TYPE= -1000; // unknown header type

	/**
	 * 서버에게 bind request 를 보낸다.
	 * 
	 * @param vUserID
	 * @param vUserPwd
	 * @return boolean
	 */
	public boolean BindReq(String vUserID, String vUserPwd) {
		// Only the first 100 bytes are cleared, which covers this packet because it ends at 8 + 32
		// = 40.
		NetByte.clear(mWriteBuffer, 0, 100);
		int pos = mHeaderLen;
		int len = 0;

		len = 16; NetByte.encodeString(vUserID, mWriteBuffer        , pos  , len);  pos += len;
		len = 16; NetByte.encodeString(vUserPwd, mWriteBuffer       , pos  , len);  pos += len;
		            NetByte.encodeString(T_BIND_REQ  , mWriteBuffer ,    0   ,   4);
		            // Body length 16 + 16 = 32.
		            NetByte.encodeString("32"        , mWriteBuffer ,    4   ,   4);  
		
		return write(mWriteBuffer, 0, pos);
	}

	/**
	 * 클라이언트에게 bind reponse 를 보낸다. 
	 * 
	 * @param vCode
	 * @return boolean
	 */
	public boolean BindRes(String vCode) {
		NetByte.clear(mWriteBuffer, 0, 100);
		int pos = mHeaderLen;
		int len = 0;

		len = 5;  NetByte.encodeString(vCode, mWriteBuffer       , pos   , len); pos += len;
		len = 16; NetByte.encodeString("", mWriteBuffer          , pos   , len); pos += len;
		            NetByte.encodeString(T_BIND_RES, mWriteBuffer,    0  ,   4);
		            // Body length 5 + 16 = 21.
		            NetByte.encodeString("21"      , mWriteBuffer,    4  ,   4);
		return write(mWriteBuffer, 0, pos);
	}

	/**
	 * MMS 전송 결과를 report 한다.
	 * 
	 * @param vResult
	 * @param vUesrID
	 * @param vPhone
	 * @param vMsgSeq
	 * @param vDoneDate
	 * @param vTelecom
	 * @return boolean
	 */
	public boolean ReportReq(String vResult, String vUesrID, String vPhone,
			String vMsgSeq, String vDoneDate, String vTelecom) {
		// Clears the whole buffer, because this packet (116 bytes) is longer than the 100 bytes
		// cleared elsewhere.
		NetByte.clear(mWriteBuffer);
		int pos = mHeaderLen;
		int len = 0;

		len = 5;  NetByte.encodeString(vResult, mWriteBuffer, pos, len); pos += len;  //   0.   5L                
		len = 32; NetByte.encodeString(vUesrID, mWriteBuffer, pos, len); pos += len;  //   5.  32L                
		len = 32; NetByte.encodeString(vPhone, mWriteBuffer, pos, len); pos += len;  //  37.  32L                
		len = 16; NetByte.encodeString(vMsgSeq, mWriteBuffer, pos, len); pos += len;  //  69.  16L                
		len = 16; NetByte.encodeString(vDoneDate, mWriteBuffer, pos, len); pos += len;  //  85.  16L                
		len =  7; NetByte.encodeString(vTelecom, mWriteBuffer, pos,  len); pos +=  len;  // 101.   7L                
		            NetByte.encodeString(T_REPORT_REQ, mWriteBuffer, 0    , 4);
		            // Body length 5 + 32 + 32 + 16 + 16 + 7 = 108.
		            NetByte.encodeString("108"       , mWriteBuffer, 4    , 4);
	
		return write(mWriteBuffer, 0, pos);
	}

	public boolean ReportRes(String vCode) {
		NetByte.clear(mWriteBuffer, 0, 50);
		int pos = mHeaderLen;
		int len = 0; 
		len = 5; NetByte.encodeString(vCode,mWriteBuffer      ,  pos, len); pos += len;
		           NetByte.encodeString(T_REPORT_RES, mWriteBuffer,   0,   4);
		           NetByte.encodeString("5"         , mWriteBuffer,   4,   4);
		return write(mWriteBuffer, 0, pos);
	}

	/**
	 * 서버로 ping 을 보낸다. 
	 * 
	 * @return boolean
	 */
	public boolean Ping() {
		NetByte.clear(mWriteBuffer, 0, 50);
		int pos = mHeaderLen;

		NetByte.encodeString(T_PING, mWriteBuffer,   0,   4); 
		NetByte.encodeString("0"   , mWriteBuffer,   4,   4);

		// Header only, with body length "0", so exactly 8 bytes are sent.
		return write(mWriteBuffer, 0, pos);
	}

	/**
	 * 클라이언트로 pong 를 보낸다. 
	 * 
	 * @return boolean
	 */
	public boolean Pong() {
		NetByte.clear(mWriteBuffer, 0, 50);
		int pos = mHeaderLen;

		NetByte.encodeString(T_PONG , mWriteBuffer  ,   0,   4); 
		NetByte.encodeString("0"    , mWriteBuffer  ,   4,   4);

		return write(mWriteBuffer, 0, pos);
	}

	/**
	 * MMS 패킷을 기다린다.
	 * 
	 * @return mms packet type
	 */
	public String waitMessage() {
		int rcv_cnt = 0;

		// Because the buffer and schema are reset first, getString after a failed header read
		// reports that no schema is set instead of returning fields from the previous packet.
		NetByte.clear(this.mReadBuffer); // 잔재 삭제
		mReadSchema = null; // read schema 초기화
		setErrMsg(""); 

		// header 의 type 명 구하기
		rcv_cnt = read(mReadBuffer, 0, mHeaderLen);
		if (rcv_cnt < 0) {
			// -100 : 수신 타임아웃
			if(rcv_cnt == -100){
				return ERROR_TIMEOUT;
			}else{
				return ERROR_SOCKET;
			}
		}
		String header_type = NetByte.decodeString(mReadBuffer, 0, 4);
		mReadSchema = mHtSchema.get(header_type);
		// For an unknown type, the raw 8-byte header is put in hex into the error message.
		if (mReadSchema == null) {
			setErrMsg("unknown header type=["+ header_type +"] header=["+
				Hex.getHexStr(mReadBuffer, 0, mHeaderLen)+"]");
			return ERROR_PACKET;
		}

		// 구한 header type 을 기준으로 읽기
		if (parseFiexdPDU(header_type) < 0) {
			return ERROR_PACKET;
		}
		return header_type;

	}
	/**
	 *  읽기에서 사용된 스키마 정보 
	 */
	YNSSchema mReadSchema = null;

	/**
	 *  패킷을 파싱한다.
	 * 
	 * @param header_type
	 *            메시지 Type
	 * @return int
	 */
	int parseFiexdPDU(String header_type) {
		int rcv_len = 0;

		if (mReadSchema.size() > 0) {
			// The body size comes from the schema; the length in header bytes 4-7 is never read.
			// Ping and pong schemas have size 0, so for them only the header is read.
			rcv_len = read(mReadBuffer, mHeaderLen, mReadSchema.size());
			if (rcv_len < 0) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 *  read_buffer 에서  field 의 정수값을 읽는다.
	 * 
	 * @param title
	 *            스키마 항목명
	 * @return int
	 */
	public int getInt(String title) {
		return Util.atoi(getString(title));
	}

	/**
	 *  read_buffer 에서  field 의 문자열값을 읽는다.
	 * 
	 * @param title
	 *            스키마 항목명
	 * @return String
	 */
	public String getString(String title) {
		// On failure this returns a message text rather than null, so a null check cannot tell it
		// apart from field data. getInt passes that text to Util.atoi as well.
		if (mReadSchema == null) {
			return "read schema is not set.";
		}
		int index = mReadSchema.index(title);
		if (index < 0) {
			return "title=["+ title +"] is not set";
		}

		return NetByte.decodeString(mReadBuffer, mReadSchema.position(index),
				mReadSchema.length(index));
	}

	/**
	 *  패킷 데이터를 문자열로 변환 
	 * @param mode
	 * @return String
	 */
	public String getPacketContent( String mode) {

		String s_res = "";
		YNSSchema schema = mReadSchema;
		if (schema == null) {
			return "schema is not set";
		}

		// Lists every field of the last packet read.
		s_res += "header=[" + schema.headerType() + "]" +  Util.getLineSeparator();
		for (int i = 0; i < schema.count(); i++) {
			s_res += "field=[" + schema.title(i) + "] value=["
					+ getString(schema.title(i)) + "]" +  Util.getLineSeparator();
		}
		return s_res;
	}
}
