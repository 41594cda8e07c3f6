/*
 * Builds and parses the fixed-layout packets of a message-sending session over one socket
 * connection, on top of the Net base class. Each packet starts with an 11-byte header whose first
 * byte is the type code; senders write the body after it, then stamp that byte and write the
 * frame. waitMessage reads a header, looks up the body layout in mHtSchema by type, and reads the
 * rest into the same mBuffer. getString, getInt, getReceivers, getAttachments and saveAttach then
 * read from that buffer. Sending and receiving share mBuffer, so any send overwrites what was last
 * received. When mCipherMode is above zero, some bodies are AES/CBC encrypted in place with
 * sessionKey.
 */
package priralio.mms.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import priralio.mms.api.element.Attach;
import priralio.mms.api.element.MMSRcv;

import yoyozo.net.Net;
import yoyozo.net.spec.YNSSchema;
import yoyozo.security.AES;
import yoyozo.util.Filex;
import yoyozo.util.Hex;
import yoyozo.util.NetByte;
import yoyozo.util.Timex;
import yoyozo.util.Util;

public class LGUMMSPacket extends Net
{
	/**
	 * One-character packet type codes written into byte 0 of the header; waitMessage also uses the
	 * received byte as the key into mHtSchema.
	 */
	public final static String T_BIND_REQ = "a" ;
	public final static String T_BIND_RES = "b" ;
	public final static String T_SUBMIT_REQ = "c" ;
	public final static String T_SUBMIT_RES = "d" ;
	public final static String T_REPORT_REQ = "e" ;
	public final static String T_REPORT_RES = "f" ;
	public final static String T_MO_REQ = "g" ;
	public final static String T_MO_RES = "h" ;
	public final static String T_PING = "i" ;
	public final static String T_PONG = "j" ;

	/**
	 * Upper-case type codes used by the six-argument Auth/BindReq, the split SubmitReq and
	 * waitMessage's encrypted fixed-body cases.
	 */
	public final static String T_BIND_REQ2 = "A" ;
	public final static String T_BIND_RES2 = "B" ;
	public final static String T_SUBMIT_REQ2 = "C" ;
	public final static String T_SUBMIT_RES2 = "D" ;
	public final static String T_REPORT_REQ2 = "E" ;
	public final static String T_REPORT_RES2 = "F" ;
	public final static String T_MO_REQ2 = "G" ;
	public final static String T_MO_RES2 = "H" ;
	public final static String T_SERVICE_REQ2 = "I" ;
	public final static String T_SERVICE_RES2 = "J" ;

	public final static String T_MSG_TYPE_LOCAL = "1" ;
	public final static String T_MSG_TYPE_GOBAL = "2" ;

	/**
	 * T_TEXT_TYPE_* and TEXT_TYPE_* hold identical values, so either set may be passed as
	 * vTextType.
	 */
	public final static String T_TEXT_TYPE_EMPTY = "e" ;
	public final static String T_TEXT_TYPE_PLAIN = "p" ;
	public final static String T_TEXT_TYPE_COLOR = "c" ;
	public final static String T_TEXT_TYPE_COLOR_URL = "u" ;

	public final static String TEXT_TYPE_EMPTY = "e" ;
	public final static String TEXT_TYPE_PLAIN = "p" ;
	public final static String TEXT_TYPE_COLOR = "c" ;
	public final static String TEXT_TYPE_COLOR_URL = "u" ;
	
	public final static String ENCRYPT_TRUE = "1" ;
	public final static String ENCRYPT_FALSE = "0" ;

	public final static String SESS_TYPE_SUBMIT = "S" ;
	public final static String SESS_TYPE_REPORT = "R" ;

	public final static String ERROR_PREFIX = "ERROR_";
	public final static String ERROR_PACKET = "ERROR_PACKET";
	public final static String ERROR_SOCKET = "ERROR_SOCKET";
	public final static String ERROR_TIMEOUT = "ERROR_TIMEOUT";
	
	/**
	 * Keys for the receiver-record and attachment-record layouts in mHtSchema; they are looked up
	 * by name, not by a header byte.
	 */
	final static String T_MMSRCV = "mmsrcv" ;
	final static String T_ATTACH = "attach" ;

	/**
	 * Layout table keyed by header type plus the two record keys above; the receiver and
	 * attachment layouts are fetched once here and reused by every parse.
	 */
	Hashtable<String, YNSSchema> mHtSchema = LGUMMSPacketSchemaFactory.makeSchemaTable();
	YNSSchema mMMSRcvSchema = mHtSchema.get(T_MMSRCV);
	YNSSchema mAttachSchema = mHtSchema.get(T_ATTACH);

	/**
	 * Filled by parseSubmitReq and parseMoReq and cleared at the start of each parse, so the lists
	 * describe only the last request received.
	 */
	List<MMSRcv> mMMSRcvList = new ArrayList<MMSRcv>();
	List<Attach> mAttchList = new ArrayList<Attach>();

	public List<MMSRcv> getReceivers()
	{
		return mMMSRcvList;
	}

	public List<Attach> getAttachments()
	{
		return mAttchList;
	}

	/**
	 * Key for mAes; set through setSessionKey and set again by decryptContent before decrypting.
	 */
	byte[] sessionKey;
	byte[] Iv = new byte[16];
	/**
	 * IV used for every encryption in getEncodedBuffer; it is built once from the 16-byte array
	 * and reused for each block sent.
	 */
	final IvParameterSpec iv = new IvParameterSpec(Iv);

	/**
	 * Buffer sizes: 5 KB for small control packets, 100 KB when sending content type "TXT", and 1
	 * MB for other submits and for receiving submit and MO requests.
	 */
	public static int DEFAUTL_BUFFER_SIZE = 5*1024;			// 5kbyte
	public static int LMS_BUFFER_SIZE = 100*1024;			// 100kbyte (TXT 발송용)
	public static int MAX_BUFFER_SIZE = 1024*1024;			// 1Mbyte

	byte[] mBuffer = null;
	byte[] mCachedBuffer = null;
	
	/**
	 * Read by BindRes, ReportRes(3-arg), SubmitReq and waitMessage; above zero, bodies are
	 * encrypted and fixed bodies are read at their padded length.
	 */
	public int mCipherMode = 0;								// 0:비암호화, 0보다 크면 AES 암호화
	AES mAes = new AES("AES/CBC/PKCS5Padding");
	public int getmCipherMode() {
		return mCipherMode;
	}
	public void setmCipherMode(int cipherMode) {
		mCipherMode = cipherMode;
	}
	public byte[] getSessionKey() {
		return sessionKey;
	}
	/**
	 * Returns 0 when mAes accepts the key, or -1 with the AES error copied into this object's
	 * error message.
	 */
	public int setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
		if( mAes.setKey(sessionKey) < 0 ) {
			setErrMsg(mAes.getErrMsg());
			return -1;
		}
		return 0;
	}
	/**
	 * Exposes the shared buffer itself, not a copy, so its contents change on the next send or
	 * waitMessage.
	 */
	public byte[] getReadStream(){
		return mBuffer;
	}

	/**
	 * 일별 발송 통계를 갱신하고 콘텐츠 타입에 맞게 버퍼를 할당한다.
	 */
	public String mStatDay = "";
	/**
	 * Counts of sends per type since mStatDay; they are only kept here, and nothing in this class
	 * reads them.
	 */
	int mStatLMSCount = 0;
	int mStatMMSCount = 0;
	/**
	 * Resets both counters when the yyyyMMdd date differs from mStatDay, for example on the first
	 * call of a new day. Then "TXT" gets a fresh 100 KB buffer on every call, and any other type
	 * keeps or creates a 1 MB buffer.
	 */
	void checkSendStatAndAllocateBuffer(String content_type) {
		String today = Timex.toFormat("yyyyMMdd");
		if( !mStatDay.equals(today) ) {
			mStatLMSCount = 0;
			mStatMMSCount = 0;
			mStatDay = today;
		}
		
		if( "TXT".equals(content_type) ) {
			mStatLMSCount++;
			mBuffer = new byte[LMS_BUFFER_SIZE];

		} else {
			mStatMMSCount++;
			// A buffer that is already 1 MB is kept. This avoids a new allocation on each non-TXT
			// submit.
			if(mBuffer.length == MAX_BUFFER_SIZE) return;
			mBuffer = new byte[MAX_BUFFER_SIZE];
		}
	}

	/**
	 * Both constructors start with a 5 KB buffer, enough for bind, report, ping and other fixed
	 * packets.
	 */
	public LGUMMSPacket(Socket socket)
	{
		super(socket);
		makeBuffer(DEFAUTL_BUFFER_SIZE);
	}

	public LGUMMSPacket(String host_ip , int host_port)
	{
		super(host_ip, host_port);
		makeBuffer(DEFAUTL_BUFFER_SIZE);
	}
	
	public LGUMMSPacket(String host_ip , int host_port , int initial_buffer_size)
	{
		super(host_ip, host_port);
		makeBuffer(initial_buffer_size);
	}

	/**
	 * Points mBuffer and mCachedBuffer at the same new array. Later reallocations replace only
	 * mBuffer.
	 */
	void makeBuffer(int size)
	{
		mBuffer = new byte[size];
		mCachedBuffer = mBuffer;
	}

	/**
	 * Every packet reserves these 11 header bytes; only byte 0 (the type) is written here, and the
	 * remaining header bytes stay as cleared.
	 */
	int mHeaderLen = 11;
    public static final int E_SUCCESS = 0 ;
    public static final int E_SYS_FAIL = 1 ;
	/**
	 * Negative results returned by SubmitReq and MoReq, alongside -1 for write or encryption
	 * failures.
	 */
	public final static int E_NO_RECEIVER = -401 ;
	public final static int E_INVALID_ATTACH = -402 ;
	public static final int E_UNKNOWN_HEADER_TYPE = -1000 ;
	
	/**
	 * <pre>
	 * type				1byte	"a"
	 * session type		1byte	"S" or "R"
	 * user id			20byte	로그인 ID
	 * user pwd			20byte	로그인 패스워드
	 * <font color="red">
	 * crypto type		1 byte  암호화 여부
	 * </font>
	 * version			50byte
	 * </pre>
	 * @param vSessionType
	 * @param vUserID
	 * @param vUserPwd
	 * @param vBodyEncode
	 * @param vVersion
	 * @return
	 */
	public int Auth(String vSessionType, String vUserID , String vUserPwd, String vBodyEncode, String vVersion)
	{
		// Connects, sends the five-field bind, then blocks in waitMessage for the reply. It
		// returns -1 if connecting or writing fails, -2 if the reply is not type "b" (including
		// timeouts and socket errors), -30 if the Code field is not "0", and 0 on success.
		if( makeSocket(0) == false ) return -1;
		if( BindReq(vSessionType, vUserID , vUserPwd, vBodyEncode, vVersion) == false ) return -1;
		String s_res = waitMessage();
		if( !T_BIND_RES.equals(s_res) ) {
			setErrMsg("no bind response. res=["+s_res+"] err=["+getErrMsg()+"]");
			return -2;
		}
		// Code is read through the bind-response layout that waitMessage just selected.
		if( !"0".equals(getString(LGUMMSField.Code)) ) {
			setErrMsg("bind fail. receive code=["+getString(LGUMMSField.Code)+"]");
			return -30;
		}
		return 0;
	}

	/**
	 * <pre>
	 * type				1byte	"A"
	 * session type		1byte	"S" or "R"
	 * user id			20byte	로그인 ID	
	 * user pwd			32byte	로그인 패스워드
	 * <font color="red">
	 * auth encode		1byte   인증 구간 암호화 여부
	 * crypto type		1byte   암호화 여부
	 * </font>
	 * version			50byte
	 * </pre>
	 * @param vSessionType
	 * @param vUserID
	 * @param vUserPwd
	 * @param vAuthEncode
	 * @param vBodyEncode
	 * @param vVersion
	 * @return
	 */
	public int Auth(String vSessionType, String vUserID , String vUserPwd, String vAuthEncode, String vBodyEncode, String vVersion)
	{
		// Same flow as the five-argument Auth, but sends the "A" bind with a 32-byte password and
		// an extra auth-encode byte. It expects a "B" reply.
		if( makeSocket(0) == false ) return -1;
		if( BindReq(vSessionType, vUserID , vUserPwd, vAuthEncode, vBodyEncode, vVersion) == false ) return -1;
		String s_res = waitMessage();
		if( !T_BIND_RES2.equals(s_res) ) {
			setErrMsg("no bind response. res=["+s_res+"] err=["+getErrMsg()+"]");
			return -2;
		}
		if( !"0".equals(getString(LGUMMSField.Code)) ) {
			setErrMsg("bind fail. receive code=["+getString(LGUMMSField.Code)+"]");
			return -30;
		}
		return 0;
	}

	/**
	 * <pre>
	 * type				1byte	"I"
	 * </pre>
	 * @return
	 */
	public boolean ServiceReq()
	{
		// Sends only the 11-byte header with type "I"; pos never moves past mHeaderLen because the
		// request has no body.
		NetByte.clear(mBuffer , 0 , 100);
		int pos = mHeaderLen;

		NetByte.encodeString(T_SERVICE_REQ2 , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"a"
	 * session type		1byte	"S" or "R"
	 * user id			20byte	로그인 ID
	 * user pwd			20byte	로그인 패스워드
	 * crypto type		1 byte  암호화 여부
	 * version			50byte
	 * </pre>
	 * @param vSessionType
	 * @param vUserID
	 * @param vUserPwd
	 * @param vBodyEncode
	 * @param vVersion
	 * @return
	 */
	public boolean BindReq(String vSessionType , String vUserID , String vUserPwd, String vBodyEncode, String vVersion)
	{
		// Body layout: session type 1, user id 20, password 20, body-encode 1, version 50. That is
		// 92 bytes, so with the header the frame is 103 bytes. Each field goes through
		// NetByte.encodeString at a fixed width and offset.
		NetByte.clear(mBuffer , 0 , 100);
		int pos = mHeaderLen;
		int len = 0;

		len = 1;
		NetByte.encodeString(vSessionType , mBuffer , pos , len);
		pos += len;

		len = 20;
		NetByte.encodeString(vUserID , mBuffer , pos , len);
		pos += len;

		len = 20;
		NetByte.encodeString(vUserPwd , mBuffer , pos , len);
		pos += len;

		len = 1;
		NetByte.encodeString(vBodyEncode , mBuffer , pos , len);
		pos += len;

		len = 50;
		NetByte.encodeString(vVersion , mBuffer , pos , len);
		pos += len;

		// The type byte is written last, after the body fields; the frame is sent unencrypted
		// whatever mCipherMode holds.
		NetByte.encodeString(T_BIND_REQ , mBuffer , 0 , 1);
		
		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"A"
	 * session type		1byte	"S" or "R"
	 * user id			20byte	로그인 ID	
	 * user pwd			32byte	로그인 패스워드
	 * <font color="red">
	 * auth encode		1byte   인증 구간 암호화 여부
	 * crypto type		1byte   암호화 여부
	 * </font>
	 * version			50byte
	 * </pre>
	 * @param vSessionType
	 * @param vUserID
	 * @param vUserPwd
	 * @param vAuthEncode
	 * @param vBodyEncode
	 * @param vVersion
	 * @return
	 */
	public boolean BindReq(String vSessionType , String vUserID , String vUserPwd, String vAuthEncode, String vBodyEncode, String vVersion)
	{
		// Body layout: session 1, id 20, password 32, auth-encode 1, body-encode 1, version 50.
		// That is 105 bytes, for a 116-byte frame.
		NetByte.clear(mBuffer , 0 , 100);
		setmCipherMode(mCipherMode);

		int pos = mHeaderLen;
		int len = 0;

		len = 1;
		NetByte.encodeString(vSessionType , mBuffer , pos , len);
		pos += len;

		len = 20;
		NetByte.encodeString(vUserID , mBuffer , pos , len);
		pos += len;

		len = 32;
		NetByte.encodeString(vUserPwd , mBuffer , pos , len);
		pos += len;

		len = 1;
		NetByte.encodeString(vAuthEncode , mBuffer , pos , len);
		pos += len;

		len = 1;
		NetByte.encodeString(vBodyEncode , mBuffer , pos , len);
		pos += len;

		len = 50;
		NetByte.encodeString(vVersion , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_BIND_REQ2 , mBuffer , 0 , 1);
		
		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"b"
	 * code				1byte	
	 * sess key			32 byte		비암호 경우
	 * sess key			256 byte	암호화 경우
	 * </pre>
	 * 
	 * @param vCode
	 * @param vCryptKey
	 * @return
	 */
	public boolean BindRes(String vCode , String vCryptKey)
	{
		// Writes a bind reply: a 1-byte code, then the key field, sent as plain bytes with type
		// "b".
		NetByte.clear(mBuffer , 0 , 100);
		int pos = mHeaderLen;
		int len = 0;

		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		// 비암호 32byte
		if( mCipherMode > 0 ) {
			len = 256;
		} else {
			len = 32;
		}
		// The key field width follows mCipherMode: 256 bytes when above zero, 32 otherwise, so
		// mCipherMode must be set before calling.
		NetByte.encodeString(vCryptKey , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_BIND_RES , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"d"
	 * msg seq			20byte	
	 * result code		4byte	한글가이드 참조
	 * </pre>
	 * @param vMsgSeq
	 * @param vCode
	 * @return
	 */
	public boolean SubmitRes(String vMsgSeq, String vCode)
	{
		// Submit acknowledgement: 20-byte sequence and 4-byte result code, 35 bytes with the
		// header, never encrypted.
		NetByte.clear(mBuffer , 0 , 50);
		int pos = mHeaderLen;
		int len = 0;

		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos, len);
		pos += len;
		
		len = 4;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_SUBMIT_RES , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"e"
	 * msg seq			20byte	
	 * phone			16byte
	 * result code		4byte	한글가이드 참조
	 * done date		16byte
	 * telecom		   	4byte
	 * </pre>
	 * @param vMsgSeq
	 * @param vCode
	 * @return
	 */
	public boolean ReportReq(String vMsgSeq, String vPhone, String vCode, String vDoneDate , String vTelecom )
	{
		// Delivery report body: sequence 20, phone 16, code 4, done date 16, telecom 4. That is 60
		// bytes, for a 71-byte frame.
		NetByte.clear(mBuffer , 0 , 100);
		int pos = mHeaderLen;
		int len = 0;

		len =20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 16;
		NetByte.encodeString(vPhone , mBuffer , pos , len);
		pos += len;
		
		len = 4;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		len = 16;
		NetByte.encodeString(vDoneDate , mBuffer , pos , len);
		pos += len;

		len = 4;
		NetByte.encodeString(vTelecom , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_REPORT_REQ , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	vMsgType
	 * msg seq			20byte	
	 * result code		1byte	
	 * </pre>
	 * @param vMsgSeq
	 * @param vCode
	 * @return
	 */
	public boolean ReportRes(String vMsgSeq, String vCode, String vMsgType)
	{
		// Report reply whose type byte is the caller's vMsgType; this is the only fixed reply here
		// that honours mCipherMode.
		NetByte.clear(mBuffer , 0 , 50);

		int pos = mHeaderLen;
		int len = 0;
		int sndBodyLen = 0;
		
		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;
		
		NetByte.encodeString(vMsgType , mBuffer , 0 , 1);
		// Body length is 21 (20-byte sequence plus 1-byte code). With encryption on,
		// getEncodedBuffer replaces it with the ciphertext length. PKCS5 padding makes that 32
		// here, so the frame grows from 32 to 43 bytes.
		sndBodyLen = pos - mHeaderLen;

		if( mCipherMode > 0 ) {
			sndBodyLen = getEncodedBuffer(mHeaderLen, sndBodyLen);
			if( sndBodyLen < 0 ) return false;
		}
		return write(mBuffer , 0 , sndBodyLen + mHeaderLen);
	}

	/**
	 * <pre>
	 * type				1byte	"f"
	 * msg seq			20byte	
	 * result code		1byte	
	 * </pre>
	 * @param vMsgSeq
	 * @param vCode
	 * @return
	 */
	public boolean ReportRes(String vMsgSeq, String vCode)
	{
		NetByte.clear(mBuffer , 0 , 50);
		int pos = mHeaderLen;
		int len = 0;
		
		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_REPORT_RES , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * MO acknowledgement with the same 20+1 body as ReportRes, sent as type "h"; it is
	 * package-private.
	 */
	boolean MoRes(String vMsgSeq, String vCode)
	{
		NetByte.clear(mBuffer , 0 , 50);
		int pos = mHeaderLen;
		int len = 0;

		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_MO_RES , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * <pre>
	 * type				1byte	"i"
	 * result code		1bytes
	 * </pre>
	 * @param vCode
	 * @return
	 */
	public boolean Ping(String vCode)
	{
		// Ping and Pong each carry one code byte after the header, 12 bytes in total.
		NetByte.clear(mBuffer , 0 , 50);
		int pos = mHeaderLen;
		int len = 0;

		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_PING , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	  * <pre>
	 * type				1byte	"j"
	 * result code		1bytes
	 * </pre>
	 * @param vCode
	 * @return
	 */
	public boolean Pong(String vCode)
	{
		NetByte.clear(mBuffer , 0 , 50);
		int pos = mHeaderLen;
		int len = 0;

		len = 1;
		NetByte.encodeString(vCode , mBuffer , pos , len);
		pos += len;

		NetByte.encodeString(T_PONG , mBuffer , 0 , 1);

		return write(mBuffer , 0 , pos);
	}

	/**
	 * @param vMsgSeq		unique 20byte	  
	 * @param vMsgType	1 : 국내, 2: 국제 
	 * @param vTextType 
	 * @param vContentsType
	 * @param vSubUserID
	 * @param vSubject
	 * @param vMsgData
	 * @param vCallBack
	 * @param vRcvList
	 * @param vAttachList
	 * @return
	 */
	public int SubmitReq(String vMsgSeq, String vMsgType, String vTextType, String vContentsType
					, String vSubUserID 
					, String vSubject, String vMsgData, String vCallBack, List<MMSRcv> vRcvList, List<Attach> vAttachList
					, int vCipherMode)
	{
		// Split submit of type "C". Sends the fixed fields as one frame, the message text as a
		// second write, the attachment count as a third, then each attachment through
		// writeAttachStreamToWriteBuffer in divided mode. Each part is encrypted separately when
		// vCipherMode is above zero.
		setmCipherMode(vCipherMode);
		// Sizes mBuffer by content type before clearing, so the whole current buffer is zeroed.
		checkSendStatAndAllocateBuffer(vContentsType);
		NetByte.clear(mBuffer);
		int pos = mHeaderLen;
		int len = 0;

		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 1;
		NetByte.encodeString(vMsgType , mBuffer , pos , len);
		pos +=len;

		len = 1;
		NetByte.encodeString(vTextType , mBuffer , pos , len);
		pos += len;

		len = 4;
		NetByte.encodeString(vContentsType , mBuffer , pos , len);
		pos += len;

		// sub user id
		len = 20;
		NetByte.encodeString(vSubUserID, mBuffer , pos , len);
		pos += len;

		// 20byte skip
		len = 20;
		// These 20 bytes are left as cleared zeros between the sub user id and the subject.
		pos += len;
		
		len = 60;
		// The subject is passed through Util.cutString with 60 before being encoded into its
		// 60-byte field.
		NetByte.encodeString(Util.cutString(vSubject, len), mBuffer , pos , len);
		pos += len;
	
		len = 16;
		NetByte.encodeString(vCallBack , mBuffer , pos , len);
		pos += len;

		// one or more receiver is needed to send unit
		if( vRcvList == null || vRcvList.isEmpty() ) {
			setErrMsg("one or more receiver is needed to send message. receiver list is null!");
			// The receiver check happens after the fixed fields are encoded, but nothing has been
			// written to the socket yet. A null or empty list therefore sends nothing.
			return E_NO_RECEIVER;
		}

		MMSRcv rcv = null;
		// Only the first receiver's numbers go into this packet; further list entries and all
		// replace values are not sent by this method.
		rcv = vRcvList.get(0);
		len = 16;
		NetByte.encodeString(rcv.getReceiver() , mBuffer , pos , len);
		pos += len;

		len = 16;
		NetByte.encodeString(rcv.getSender() , mBuffer , pos, len);
		pos += len;
		
		// 본문 길이는 최대 2000byte
		len = 4;
		// The length is counted in bytes of the platform default charset and capped at 2000. For
		// example, 2500 bytes of text is announced and sent as 2000 bytes.
		int MsgDataLen  = vMsgData.getBytes().length;
		if(MsgDataLen >2000)
			MsgDataLen = 2000;
		
		// The length is written as decimal text in a 4-byte field, so "2000" fills it exactly.
		NetByte.encodeString(MsgDataLen +"" , mBuffer , pos, len);
		pos += len;

		NetByte.encodeString(T_SUBMIT_REQ2 , mBuffer , 0 , 1);

		// The fixed body is 178 bytes (20+1+1+4+20+20+60+16+16+16+4). When encrypted it becomes
		// 192 bytes, so this first frame is 203 bytes.
		int sndBodyLen = pos - mHeaderLen;
		if( mCipherMode > 0 ) {
			sndBodyLen = getEncodedBuffer(mHeaderLen, sndBodyLen);
			if( sndBodyLen < 0 ) return -1;
		}
		// The type byte at offset 0 stays outside the encrypted region because encryption starts
		// at mHeaderLen.
		if( write(mBuffer , 0 , sndBodyLen + mHeaderLen) == false ) return -1;

		// 본문 전송
		NetByte.clear(mBuffer);
		// The text goes out with no header, starting at offset 0, as exactly MsgDataLen bytes (or
		// their ciphertext).
		pos = 0;

		len = MsgDataLen;
		NetByte.encodeString(Util.cutString(vMsgData , len) , mBuffer , pos , len);
		pos += len;

		sndBodyLen = len;
		if( mCipherMode > 0 ) {
			sndBodyLen = getEncodedBuffer(0, sndBodyLen);
			if( sndBodyLen < 0 ) return -1;
		}
		if( write(mBuffer , 0 , sndBodyLen) == false ) return -1;

		// 첨부 개수 전송
		NetByte.clear(mBuffer);
		// A null attachment list is treated as empty, so a count of "0" is still sent.
		if( vAttachList == null ) 
			vAttachList = new ArrayList<Attach>();
		pos = 0;
		
		len = 2;
		// The count is 2 decimal characters, so up to 99 attachments fit the field. When
		// encrypted, these 2 bytes become a 16-byte block.
		NetByte.encodeString(vAttachList.size()+"" , mBuffer , pos , len);
		pos += len;

		sndBodyLen = len;
		if( mCipherMode > 0 ) {
			sndBodyLen = getEncodedBuffer(0, sndBodyLen);
			if( sndBodyLen < 0 ) return -1;
		}
		if( write(mBuffer , 0 , sndBodyLen) == false ) return -1;
		
		
		// In divided mode each attachment is written to the socket inside
		// writeAttachStreamToWriteBuffer, so pos is not advanced here.
		for(int i = 0;i<vAttachList.size();i++) {
			NetByte.clear(mBuffer);
			pos = 0;
			
			Attach attach = vAttachList.get(i);
			
			String attach_type = attach.getAttachType();			
			// An empty attach type is taken from LGUContentType.contentType applied to the
			// attachment name.
			if( attach_type == null || attach_type.length() <1 )
				attach_type = LGUContentType.contentType(attach.getAttachName());
			
			len = 1;
			// Type (1 byte) and name (20 bytes) sit at offsets 0 to 20. The helper sends them
			// together with the 10-byte size field as one 31-byte piece.
			NetByte.encodeString(attach_type,mBuffer,pos,len);
			pos += len;
			
			len = 20;
			NetByte.encodeString(attach.getAttachName(), mBuffer, pos, len);
			pos += len;
			
			// write stream
			int write_len = writeAttachStreamToWriteBuffer(attach,pos,true);
			
			// A failure part-way leaves earlier pieces already written to the socket.
			if(write_len < 0) {
				return E_INVALID_ATTACH;
			}
			
			
		}

		return E_SUCCESS;
		
	}

	/**
	 * @param vMsgSeq		unique 20byte	  
	 * @param vMsgType	1 : 국내, 2: 국제 
	 * @param vTextType 
	 * @param vContentsType
	 * @param vSubUserID
	 * @param vSubject
	 * @param vMsgData
	 * @param vCallBack
	 * @param vRcvList
	 * @param vAttachList
	 * @return
	 */
	public int SubmitReq(String vMsgSeq, String vMsgType, String vTextType, String vContentsType
					, String vSubUserID 
					, String vSubject, String vMsgData, String vCallBack, List<MMSRcv> vRcvList, List<Attach> vAttachList
					)
	{
		// Single-frame submit of type "c". All receivers with their replace values, and all
		// attachment contents, are packed into one unencrypted frame in mBuffer.
		checkSendStatAndAllocateBuffer(vContentsType);
		NetByte.clear(mBuffer);
		int pos = mHeaderLen;
		int len = 0;

		len = 20;
		NetByte.encodeString(vMsgSeq , mBuffer , pos , len);
		pos += len;
		
		len = 1;
		NetByte.encodeString(vMsgType , mBuffer , pos , len);
		pos +=len;

		len = 1;
		NetByte.encodeString(vTextType , mBuffer , pos , len);
		pos += len;

		len = 4;
		NetByte.encodeString(vContentsType , mBuffer , pos , len);
		pos += len;

		// sub user id
		len = 20;
		NetByte.encodeString(vSubUserID, mBuffer , pos , len);
		pos += len;

		// 20byte skip
		len = 20;
		pos += len;
		
		len = 60;
		NetByte.encodeString(Util.cutString(vSubject, len), mBuffer , pos , len);
		pos += len;
	
		// Here the message text uses a fixed 2000-byte field placed before the callback, unlike
		// the split form's length-prefixed separate write.
		len = 2000;
		NetByte.encodeString(Util.cutString(vMsgData, len) , mBuffer , pos , len);
		pos += len;

		len = 16;
		NetByte.encodeString(vCallBack , mBuffer , pos , len);
		pos += len;

		// one or more receiver is needed to send unit
		if( vRcvList == null ) {
			// Only null is rejected here; an empty list is sent with a receiver count of "0".
			setErrMsg("one or more receiver is needed to send message. receiver list is null!");
			return E_NO_RECEIVER;
		}

		// The receiver count is 4 decimal characters, followed by one 272-byte record per
		// receiver.
		len = 4;
		NetByte.encodeString(vRcvList.size()+"" , mBuffer , pos , len);
		pos += len;

		MMSRcv rcv = null;
		for(int i = 0 ; i < vRcvList.size() ; i++) {
			rcv = vRcvList.get(i);

			len = 16;
			NetByte.encodeString(rcv.getReceiver() , mBuffer , pos , len);
			pos += len;

			len = 16;
			NetByte.encodeString(rcv.getSender() , mBuffer , pos, len);
			pos += len;

			// replace 값은 32byte 5개와 16byte 5개, 최대 10개까지 사용한다.
			ArrayList<String> replace_list = rcv.getReplace();
			// Replace slots are 5 of 32 bytes then 5 of 16 bytes (240 bytes). Slots beyond the
			// list's size stay zero but still take their width.
			for(int j = 0 ; j <10 ; j++) {
				if( j < 5 )
					len = 32;
				else
					len = 16;
				if( j < replace_list.size() )
					NetByte.encodeString(replace_list.get(j) , mBuffer , pos, len);
				pos += len;
			}
		}

		// A null attachment list is sent as a count of "0".
		if( vAttachList == null ) 
			vAttachList = new ArrayList<Attach>();
		
		len = 2;
		NetByte.encodeString(vAttachList.size()+"" , mBuffer , pos , len);
		pos += len;

		for(int i = 0;i<vAttachList.size();i++) {
			Attach attach = vAttachList.get(i);
			
			String attach_type = attach.getAttachType();			
			if( attach_type == null || attach_type.length() <1 )
				attach_type = LGUContentType.contentType(attach.getAttachName());
			
			len = 1;
			NetByte.encodeString(attach_type,mBuffer,pos,len);
			pos += len;
			
			len = 20;
			NetByte.encodeString(attach.getAttachName(), mBuffer, pos, len);
			pos += len;
			
			// write stream
			int write_len = writeAttachStreamToWriteBuffer(attach,pos);
			
			// E_INVALID_ATTACH is returned before anything is written, since the frame is sent
			// only at the end.
			if(write_len < 0) {
				return E_INVALID_ATTACH;
			}
			
			// The helper returns 10 plus the content length, so the next attachment follows right
			// after this one's bytes.
			pos += write_len;
		}

		// The frame length is everything encoded, which must fit mBuffer; large attachments fail
		// with E_INVALID_ATTACH inside the helper.
		NetByte.encodeString(T_SUBMIT_REQ , mBuffer , 0 , 1);
		
		return write(mBuffer , 0 , pos) == true ? E_SUCCESS : -1;
	}
	
	/**
	 * Encrypts bufferLen bytes at offset and writes the ciphertext back over the same spot. It
	 * returns the new length, which PKCS5 padding rounds up to the next multiple of 16 (21 becomes
	 * 32, 32 becomes 48), or -1 on failure. The buffer must have room for the padding past
	 * offset+bufferLen.
	 */
	public int getEncodedBuffer(int offset, int bufferLen) {
		byte [] bodyBuffer  = new byte[bufferLen];
		System.arraycopy( mBuffer, offset, bodyBuffer, 0, bufferLen );
		// Uses the shared iv and whatever key mAes currently holds, so setSessionKey must have
		// succeeded first.
		byte [] encBodyBuffer = mAes.encrypt(bodyBuffer,iv);
		if( encBodyBuffer == null ) {
			setErrMsg("fail to encrypt E[{}]",new String [] {mAes.getErrMsg()});
			return -1;
		}
		// Bytes beyond the returned length are left as they were, and callers send only the
		// returned length.
		System.arraycopy( encBodyBuffer, 0, mBuffer, offset, encBodyBuffer.length );
		return encBodyBuffer.length;
	}

	/**
	 * write attach stream to write buffer.
	 * @param attach
	 * @param start_pos
	 * @return itme length size
	 */
	int writeAttachStreamToWriteBuffer(Attach attach,int start_pos) {
		// Non-divided form: appends the size field and content to the frame being built and
		// returns how many bytes it added.
		return writeAttachStreamToWriteBuffer(attach,start_pos,false);
	}

	/**
	 * write attach stream to write buffer.
	 * @param attach
	 * @param start_pos
	 * @return itme length size, 0 when sent separately
	 */
	int writeAttachStreamToWriteBuffer(Attach attach,int start_pos,boolean isDevideSend) {
		// Writes a 10-digit size field and the attachment content at start_pos. In divided mode,
		// each of the two pieces is encrypted and sent: the first is from offset 0 through the
		// size field (so it includes whatever the caller put at 0), the second is the content
		// alone. It returns 0 then, since nothing stays buffered. Otherwise it returns the bytes
		// appended, for example 10 + 3000 for a 3000-byte file.
		FileInputStream fis = null;
		int pos = start_pos;
		int len = 0;
		int sndBodyLen = 0; 				
		// 10: 파일 참조, 11: 스트림 참조
		if(attach.getReferType() == Attach.RT_FILENAME) {
			// The size is cast to int; a negative value is rejected as an invalid attachment.
			int file_size = (int)Filex.getSize(attach.getAttachFileName());
			if( file_size < 0 ) {
				setErrMsg("invalid attach=["+attach.getAttachFileName()+"]");
				return E_INVALID_ATTACH;
			}
			len = 10;
			NetByte.encodeString(file_size + "",mBuffer,pos,len);
			pos += len;

			// sndBodyLen counts from offset 0, not start_pos, so in divided mode the caller's type
			// and name bytes are sent with the size.
			sndBodyLen = pos;				
			if( isDevideSend && mCipherMode > 0 ) {
				sndBodyLen = getEncodedBuffer(0, sndBodyLen);
				if( sndBodyLen < 0 ) return -1;
			}

			// After the header piece is sent, the buffer is cleared and pos reset so the content
			// starts at offset 0.
			if( isDevideSend ) {
				if( write(mBuffer,0,sndBodyLen) == false ) return -1;
				// 버퍼 클리어
				NetByte.clear(mBuffer);
				pos = 0;
			}

			try {
				fis = new FileInputStream(new File(attach.getAttachFileName()));
				// Content goes directly into mBuffer after the size field. A file longer than the
				// space left makes FileInputStream.read throw IndexOutOfBoundsException, handled
				// below.
				fis.read(mBuffer,pos,file_size);
				pos += file_size;

				sndBodyLen = pos;				
				if( isDevideSend && mCipherMode > 0 ) {
					sndBodyLen = getEncodedBuffer(0, sndBodyLen);
					if( sndBodyLen < 0 ) return -1;
				}

				if( isDevideSend ) {
					if( write(mBuffer,0,sndBodyLen) == false ) return -1;
				}
			} catch(IndexOutOfBoundsException oe) {
				setErrMsg("can't copy file to buffer. filesize=["+file_size+"] buffersize=["+mBuffer.length+"]");
				return E_INVALID_ATTACH;
			} catch(Exception e) {
				setErrMsg("can't read attach file=["+attach.getAttachFileName()+"] err=["+e.getMessage()+"]");
				return E_INVALID_ATTACH;
			} finally {
				try {if( fis != null ) fis.close();} catch(Exception e) {}
			}
		} else if(attach.getReferType() == Attach.RT_STREAM) {
			
			// Stream attachments use the same layout, taking the length from the byte array
			// already held in memory.
			len = 10;			
			NetByte.encodeString(attach.getAttachStream().length + "",mBuffer,pos,len);
			pos += len;

			sndBodyLen = pos;				
			if( isDevideSend && mCipherMode > 0 ) {
				sndBodyLen = getEncodedBuffer(0, sndBodyLen);
				if( sndBodyLen < 0 ) return -1;
			}

			if( isDevideSend ) {
				if( write(mBuffer,0,sndBodyLen) == false ) return -1;
				// 버퍼 클리어
				NetByte.clear(mBuffer);
				pos = 0;
			}

			len = attach.getAttachStream().length;
			// The space check is explicit here because System.arraycopy would otherwise throw. For
			// example, 1,200,000 bytes do not fit a 1 MB buffer.
			if( len > mBuffer.length - pos ) {
				setErrMsg("can't copy stream to buffer. streamsize=["+len+"] buffersize=["+mBuffer.length+"]");
				return E_INVALID_ATTACH;
			}
			System.arraycopy(attach.getAttachStream(),0,mBuffer,pos,len);
			pos += len;

			sndBodyLen = pos;				
			if( isDevideSend && mCipherMode > 0 ) {
				sndBodyLen = getEncodedBuffer(0, sndBodyLen);
				if( sndBodyLen < 0 ) return -1;
			}

			if( isDevideSend ) {
				if( write(mBuffer,0,sndBodyLen) == false ) return -1;
			}

		} else {
			setErrMsg("attach reference is not set");
			return E_INVALID_ATTACH;
		}
		// Divided mode returns 0 because both pieces were already written. Error paths return
		// E_INVALID_ATTACH or -1.
		return isDevideSend ? 0:(pos - start_pos);
	}
	
	/**
	 * 
	 * @param vMessageID         : MO수신 고유번호
	 * @param vReceiver          : 수신번호
	 * @param vSender            : 발신번호
	 * @param vSubject           : 제목
	 * @param vContentsType      : 콘텐츠 타입
	 * @param vNetCode           : 이통사 구분값
	 * @param vResDate           : 전송시간  :  yyyymmddhh24miss
	 * @param vAttachList        : 첨부파일 목록
	 * @return
	 */
	public int MoReq(String vMessageID, String vReceiver, String vSender,
			String vSubject, String vContentsType, String vNetCode,
			String vResDate, List<Attach> vAttachList)
	{
		// Builds an MO request of type "g" in a 1 MB buffer. The fixed fields are ID 50, receiver
		// 20, sender 20, subject 60, content type 4, net code 3 and date 14 bytes, followed by a
		// 2-digit attachment count and the attachment records. The whole frame is sent unencrypted
		// in one write.
		if( mBuffer.length != MAX_BUFFER_SIZE )
			mBuffer = new byte[MAX_BUFFER_SIZE];
		NetByte.clear(mBuffer);
		int pos = mHeaderLen;
		int len = 0;

		len = 50;
		NetByte.encodeString(vMessageID, mBuffer , pos, len);
		pos += len;

		len = 20;
		NetByte.encodeString(vReceiver, mBuffer , pos, len);
		pos += len;
		
		len = 20;
		NetByte.encodeString(vSender, mBuffer , pos , len);
		pos += len;

		len = 60;
		NetByte.encodeString(vSubject, mBuffer , pos, len);
		pos += len;

		len = 4;
		NetByte.encodeString(vContentsType, mBuffer , pos, len);
		pos += len;

		len = 3;
		NetByte.encodeString(vNetCode, mBuffer , pos, len);
		pos += len;

		len = 14;
		NetByte.encodeString(vResDate, mBuffer , pos, len);
		pos += len;

		// attach(첨부파일) list
		if( vAttachList == null ) 
			vAttachList = new ArrayList<Attach>();
		// A null list is sent as count "0".
		len = 2;
		NetByte.encodeString(vAttachList.size()+"" , mBuffer , pos , len);
		pos += len;

		for(int i = 0;i<vAttachList.size();i++) {
			Attach attach = vAttachList.get(i);
			len = 1;
			// Unlike SubmitReq, the attach type is used as given, with no lookup from the name
			// when it is empty.
			NetByte.encodeString(attach.getAttachType(),mBuffer,pos,len);
			pos += len;
			
			len = 20;
			NetByte.encodeString(attach.getAttachName(), mBuffer, pos, len);
			pos += len;
			
			// write stream
			int write_len = writeAttachStreamToWriteBuffer(attach,pos);
			
			if(write_len < 0) {
				return E_INVALID_ATTACH;
			}
			
			pos += write_len;
		}

		NetByte.encodeString(T_MO_REQ , mBuffer , 0 , 1);

		// E_SUCCESS only if the single write succeeds; otherwise -1.
		return write(mBuffer , 0 , pos) == true ? E_SUCCESS : -1;

	}

	/**
	 * Decrypts, in place, the fixed body that waitMessage read at its padded length. It must
	 * follow a waitMessage that returned a type read with cipher mode on ("D" or "E"), while
	 * mReadSchema still describes that packet.
	 */
	public int decryptContent() {
		byte [] Iv = new byte[16];
		IvParameterSpec iv_spec = new IvParameterSpec(Iv);
		// The padded length is size plus 16 minus (size mod 16). A 25-byte layout gives 32, and a
		// 32-byte layout gives 48, matching PKCS5's extra full block.
		int encBuffLengh = mReadSchema.size()+ 16 - (mReadSchema.size()%16);
		byte [] encBuffer  = new byte[encBuffLengh];
		// The key is set from sessionKey again on each call, so a key change is picked up without
		// calling setSessionKey.
		if( mAes.setKey(sessionKey) < 0 ) {
			setErrMsg("fail to set session key E[{}]"+mAes.getErrMsg());
			return -1;
		}

		System.arraycopy( mBuffer, mHeaderLen, encBuffer, 0, encBuffLengh );
		encBuffer = mAes.decrypt(encBuffer,iv_spec);
		if( encBuffer == null ) {
			setErrMsg("fail to decrypt E[{}]",new String [] {mAes.getErrMsg()});
			return -1;
		}
		// Only the layout's size is copied back over the ciphertext, so getString reads plaintext
		// fields at their schema positions.
		System.arraycopy( encBuffer, 0, mBuffer, mHeaderLen, mReadSchema.size() );

		return 0;
	}

	/**
	 * Reads one packet and returns its type code, or ERROR_TIMEOUT, ERROR_SOCKET or ERROR_PACKET.
	 * On success, mReadSchema and mBuffer hold the packet for getString and related readers.
	 */
	public String waitMessage()
	{
		int rcv_cnt = 0 ;

		NetByte.clear(mBuffer);
		// Clearing the schema first makes getString return its placeholder text instead of stale
		// values if this read fails.
		mReadSchema = null;
		
		setErrMsg("");

		// A read result of -100 is taken as a timeout and any other negative result as a socket
		// error.
		rcv_cnt = read(mBuffer , 0 , mHeaderLen) ;
		if( rcv_cnt < 0 )
		{
			// -100: read timeout
			if( rcv_cnt == -100 )
			{
				return ERROR_TIMEOUT ;
			}
			else
			{
				return ERROR_SOCKET ;
			}
		}

		String header_type = NetByte.decodeString(mBuffer , 0 , 1);

		// Unknown types are reported with the header bytes in hex, and the body is left unread.
		mReadSchema = mHtSchema.get(header_type);
		if( mReadSchema == null) {
			setErrMsg("unknown header type=["+header_type+"] header=["+Hex.getHexStr(mBuffer, 0, mHeaderLen)+"]");
			return ERROR_PACKET;
		}

		// Submit acknowledgements and reports of the upper-case kind are read at the padded length
		// when mCipherMode is above zero; the caller then runs decryptContent.
		if( T_SUBMIT_RES2.equals(header_type)) {
			if( parseFiexdPDU(header_type,mCipherMode) < 0 ) return ERROR_PACKET;

		} else if( T_REPORT_REQ2.equals(header_type) ) {
			if( parseFiexdPDU(header_type,mCipherMode) < 0 ) return ERROR_PACKET;

		} else if( T_SUBMIT_REQ.equals(header_type) ) {
			// Requests carrying attachments need the 1 MB buffer before parsing, because
			// attachment bytes are read in place.
			if( mBuffer.length !=MAX_BUFFER_SIZE ) 
				mBuffer = new byte[MAX_BUFFER_SIZE];
			if( parseSubmitReq() < 0 ) return ERROR_PACKET;

		} else if( T_SUBMIT_REQ2.equals(header_type) ) {
			if( mBuffer.length != MAX_BUFFER_SIZE ) 
				mBuffer = new byte[MAX_BUFFER_SIZE];
			if( parseSubmitReq() < 0 ) return ERROR_PACKET;

		} else if( T_MO_REQ.equals(header_type) ) {
			if( mBuffer.length != MAX_BUFFER_SIZE )
				mBuffer = new byte[MAX_BUFFER_SIZE];
			if( parseMoReq() < 0 ) return ERROR_PACKET;

		} else if( T_MO_REQ2.equals(header_type) ) {
			if( mBuffer.length != MAX_BUFFER_SIZE )
				mBuffer = new byte[MAX_BUFFER_SIZE];
			if( parseMoReq() < 0 ) return ERROR_PACKET;

		} else {
			// Every other known type is read as a plain fixed-size body.
			if( parseFiexdPDU(header_type) < 0 ) return ERROR_PACKET;
		}

		return header_type;
	}

	/**
	 * Layout of the last packet read, set by waitMessage; getString and the parse methods depend
	 * on it.
	 */
	YNSSchema mReadSchema = null;
	int parseFiexdPDU(String header_type) {
		return parseFiexdPDU(header_type,0);
	}

	int parseFiexdPDU(String header_type, int cipherMode) {
		// With cipherMode above zero, the padded length is read, for example 32 bytes for a
		// 25-byte layout. Only a negative read result counts as failure.
		int rcv_len = 0;
		// 암호화된 경우 16byte 블록 단위로 패딩된 길이를 읽는다.
		if( cipherMode > 0 )
			rcv_len = read(mBuffer, mHeaderLen, mReadSchema.size()+ 16 - (mReadSchema.size()%16));
		else
			rcv_len = read(mBuffer, mHeaderLen, mReadSchema.size());

		if( rcv_len < 0 ) return -1;
		return 0;
	}

	/**
	 * Reads a "c"/"C" request in stages: the fixed part, then ListCount receiver records, then the
	 * 2-byte attachment count, then each attachment record and its content. read_size tracks where
	 * the next bytes go, and pos is where the next field is decoded; they advance together.
	 */
	int parseSubmitReq() {
		int rcv_len = 0;
		int read_size = mHeaderLen;
		int len = 0;
		
		rcv_len = read(mBuffer , read_size , mReadSchema.size());
		if( rcv_len < 0 ) return -1;
		read_size +=rcv_len;

		// ListCount comes from the fixed part just read; Util.atoi's result is only checked for
		// being negative.
		int mms_rcv_count = Util.atoi(getString(LGUMMSField.ListCount));
		if( mms_rcv_count < 0 ) {
			setErrMsg("LIST_COUNT is invalid=[" + getString(LGUMMSField.ListCount) + "]");
			return -1;
		}
		// All receiver records are read in one call; a count of 0 reads nothing.
		rcv_len = read(mBuffer , read_size , mms_rcv_count *  mMMSRcvSchema.size());
		if( rcv_len < 0 ) return -1;
		read_size += rcv_len;
		
		// Receiver records start right after the fixed part.
		int pos = mHeaderLen + mReadSchema.size();
		MMSRcv rcv = null;
		mMMSRcvList.clear();
		mAttchList.clear();
		for(int i = 0 ; i < mms_rcv_count ; i++) {
			rcv = new MMSRcv();
			
			len = 16;
			rcv.setReceiver(NetByte.decodeString(mBuffer , pos , len));
			pos += len;

			len = 16;
			rcv.setSender(NetByte.decodeString(mBuffer , pos , len));
			pos += len;

			// replace 값
			ArrayList<String> replace_list = new ArrayList<String>();
			// Same 5×32 + 5×16 replace layout as the sending side. All 10 slots are kept,
			// including empty ones.
			for(int j = 0 ; j <10 ; j++) {
				if( j < 5 )
					len = 32;
				else
					len = 16;
				replace_list.add(NetByte.decodeString(mBuffer , pos, len));
				pos += len;
			}
			rcv.setReplace(replace_list);

			mMMSRcvList.add(rcv);
		}
		
		// 2bytes 의 attach count 정보를 읽는다.
		len = 2;
		rcv_len = read(mBuffer , read_size , len);
		if(rcv_len < 0) return -1;
		read_size +=rcv_len;
		
		// The count is decoded at pos, which after the receiver loop equals the offset the 2 bytes
		// were just read into.
		String value = NetByte.decodeString(mBuffer,pos,len);
		int attach_count = Util.atoi(value);
		if(attach_count < 0) {
			setErrMsg("attach count is invalid=["+value+"]");
			return -101;
		}
		pos += len;
		

		// For each attachment, the record (type, name, size) is read first, then exactly
		// AttachSize content bytes.
		for(int i = 0;i<attach_count;i++) {
			rcv_len = read(mBuffer,read_size, mAttachSchema.size());
			if( rcv_len < 0 ) return -1;
			read_size +=rcv_len;
			
			Attach attach = new Attach();
			
			len = mAttachSchema.length(LGUMMSField.AttachType);
			attach.setAttachType(NetByte.decodeString(mBuffer,pos,len));
			pos += len;
			
			len = mAttachSchema.length(LGUMMSField.AttachName);
			attach.setAttachName(NetByte.decodeString(mBuffer, pos, len));
			pos += len;
			
			len = mAttachSchema.length(LGUMMSField.AttachSize);
			attach.setAttachSize(Util.atoi(NetByte.decodeString(mBuffer,pos,len)));
			pos += len;
			
			// The content is not copied out; only its offset in mBuffer is stored, for saveAttach
			// to use.
			attach.setStartPos(pos);
			rcv_len = read(mBuffer,read_size,attach.getAttachSize());
			if( rcv_len < 0 ) return -1;
			read_size +=rcv_len;
			
			// Skipping the content keeps pos aligned with read_size for the next record.
			pos += attach.getAttachSize();
			
			mAttchList.add(attach);
		}

		return 0;
	}

	/**
	 * Same attachment parsing as parseSubmitReq, but the count is the AttachCount field of the
	 * fixed part and there are no receiver records.
	 */
	int parseMoReq() {
		int rcv_len = 0;
		int read_size = mHeaderLen;
		int len = 0;
		
		mAttchList.clear();
		rcv_len = read(mBuffer , read_size , mReadSchema.size());
		if( rcv_len < 0 ) return -1;
		read_size +=rcv_len;
		
		int pos = mHeaderLen + mReadSchema.size();

		// getInt converts through Util.atoi; a negative value fails with -101.
		int attach_count = getInt(LGUMMSField.AttachCount);
		if( attach_count < 0 ) {
			setErrMsg("attach count=["+ getString(LGUMMSField.AttachCount) +"] is invalid.");
			return -101;

		}

		for(int i = 0;i<attach_count;i++) {
			rcv_len = read(mBuffer,read_size, mAttachSchema.size());
			if( rcv_len < 0 ) return -1;
			read_size +=rcv_len;
			
			Attach attach = new Attach();
			
			len = mAttachSchema.length(LGUMMSField.AttachType);
			attach.setAttachType(NetByte.decodeString(mBuffer,pos,len));
			pos += len;
			
			len = mAttachSchema.length(LGUMMSField.AttachName);
			attach.setAttachName(NetByte.decodeString(mBuffer, pos, len));
			pos += len;
			
			len = mAttachSchema.length(LGUMMSField.AttachSize);
			attach.setAttachSize(Util.atoi(NetByte.decodeString(mBuffer,pos,len)));
			pos += len;
			
			// The stored offset points into mBuffer, so it is valid only until the buffer is next
			// cleared or rewritten.
			attach.setStartPos(pos);
			rcv_len = read(mBuffer,read_size,attach.getAttachSize());
			if( rcv_len < 0 ) return -1;
			read_size +=rcv_len;
			
			pos += attach.getAttachSize();
			
			mAttchList.add(attach);
		}
		return 0;
	}

	/**
	 * Writes attachment idx of the last parsed request to filename. It returns -1 for an index
	 * outside 0..size-1 or any I/O failure.
	 */
	public int saveAttach(int idx, String filename) {
		FileOutputStream fos = null;
		if(idx < 0 || idx >= mAttchList.size()) {
			setErrMsg("can't find attach. with idx=["+ idx+"]");
			return -1;
		}
			
		try {
			Attach attch = mAttchList.get(idx);
			fos = new FileOutputStream( new File(filename));
			// Data comes from the shared buffer, so this must run before any other send or
			// waitMessage.
			fos.write(mBuffer , attch.getStartPos() , attch.getAttachSize());
			fos.close();
		} catch(Exception e) {
			setErrMsg("save data fail. err=["+e.getMessage()+"]");
			return -1;
		} finally {
			try {if( fos != null ) fos.close();}catch(Exception e) {}
		}
		return 0;
	}

	/**
	 * Util.atoi on the field text.
	 */
	public int getInt(String title)
	{
		return Util.atoi(getString(title));
	}

	/**
	 * Reads a field by title from the last received packet, at the position and length given by
	 * mReadSchema.
	 */
	public String getString(String title)
	{
		// Problems return descriptive text, never null. Callers comparing with "0", as Auth does,
		// treat that text as failure.
		if( mReadSchema == null ) return "read schema is not set.";

		int index = mReadSchema.index(title);
		if( index < 0 ) return "title=["+title+"] is not set" ;

		return NetByte.decodeString(mBuffer , mReadSchema.position(index) , mReadSchema.length(index));
	}

	/**
	 * Builds a multi-line dump of the last packet: the schema's header type, then one "field=[..]
	 * value=[..]" line per schema field.
	 */
	public String getPacketContent(String mode)
	{
		String s_res = "" ;
		YNSSchema schema = mReadSchema ;
		if( schema == null ) return "schema is not set" ;

		s_res += "header=["+schema.headerType()+"]"+Util.getLineSeparator() ;

		for( int i = 0 ; i < schema.count()  ; i++ )
		{
			s_res += "field=["+schema.title(i)+"] value=["+getString(schema.title(i))+"]"+Util.getLineSeparator() ;
		}

		return s_res ;
	}
	
	// success auth response code 0
	public static int AUTH_CODE_SUCCESS = 0 ;
	/**
	 * Return codes of the four-argument Auth; success is 0 and each failure step has its own
	 * negative value.
	 */
	public static int AUTH_CODE_CANT_CONNECT = -1 ;
	public static int AUTH_CODE_BIND_FAIL = -2 ;
	public static int AUTH_CODE_NO_BIND_RES = -3 ;
	public static int AUTH_CODE_FAIL_CODE = -4 ;
	/**
	 * Like the five-argument Auth, but it closes any existing connection first, always sends
	 * body-encode "0" and maps each failed step to an AUTH_CODE_* value.
	 */
	public int Auth(String session_type , String id , String pwd , String app_info )
	{

		// Closing first lets this be called again on the same object to reconnect.
		close();

		if( makeSocket(0) == false )  return AUTH_CODE_CANT_CONNECT ;

		// Uses the five-field "a" bind, so the reply must be "b".
		if( BindReq(session_type , id , pwd, "0" , app_info) == false )
			return AUTH_CODE_BIND_FAIL ;

		String s_res = waitMessage();
		if( !T_BIND_RES.equals(s_res) )
			return  AUTH_CODE_NO_BIND_RES ;

		// A reply other than "0" is kept in the error message and reported as AUTH_CODE_FAIL_CODE.
		if( !"0".equals(getString(LGUMMSField.Code)) )
		{
			setErrMsg("bind ack=["+getString(LGUMMSField.Code)+"]") ;
			return AUTH_CODE_FAIL_CODE ;
		}

		return AUTH_CODE_SUCCESS ;
	}


}
