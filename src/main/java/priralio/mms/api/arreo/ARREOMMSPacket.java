/*
 * Builds and parses the fixed-width packets of an MMS exchange over one socket connection
 * inherited from Net. Each send method clears the shared write buffer, encodes fields at running
 * offsets after an 8-byte header, and then fills the header with a 2-character type code and the
 * body length before writing. waitMessage reads the header, picks that type's schema from a table,
 * reads the body into the shared read buffer and returns the type. getString, getInt,
 * getPacketContent and saveAttach then decode from that buffer, so their results hold only until
 * the next waitMessage call.
 */
package priralio.mms.api.arreo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import priralio.mms.api.element.Attach;
import priralio.mms.api.element.MMSRcv;

import yoyozo.net.Net;
import yoyozo.net.spec.YNSSchema;
import yoyozo.util.Filex;
import yoyozo.util.Hex;
import yoyozo.util.NetByte;
import yoyozo.util.Util;

/*
  C> BindReq
  S> BindRes
  C> SubmitReq
  S> SubmitRes
  S> ReportReq
  C> ReportRes
  .. Ping
  .. Pong
*/
public class ARREOMMSPacket extends Net {
	/**
	 * Two-character type codes that setHeader writes and waitMessage uses as keys into the schema
	 * table; each request and its response differ only in the second digit.
	 */
	public static final String	T_BIND_REQ			= "30";
	public static final String	T_BIND_RES			= "31";
	public static final String	T_SUBMIT_REQ		= "10";
	public static final String	T_SUBMIT_RES		= "11";
	public static final String	T_REPORT_REQ		= "20";
	public static final String	T_REPORT_RES		= "21";
	public static final String	T_PING				= "40";
	public static final String	T_PONG				= "41";

	public static final String	T_TEXT_TYPE_EMPTY	= "e";
	public static final String	T_TEXT_TYPE_PLAIN	= "p";
	public static final String	T_TEXT_TYPE_COLOR	= "c";

	/**
	 * waitMessage returns these strings in place of a type code on failure; the shared ERROR_
	 * prefix tells them apart from two-digit codes.
	 */
	public static final String	ERROR_PREFIX		= "ERROR_";
	public static final String	ERROR_PACKET		= "ERROR_PACKET";
	public static final String	ERROR_SOCKET		= "ERROR_SOCKET";
	public static final String	ERROR_TIMEOUT		= "ERROR_TIMEOUT";

	/**
	 * E_INVALID_ATTACH is returned by SubmitReq and by writeAttachStreamToWriteBuffer when an
	 * attachment can't be encoded; being negative, it can't be confused with a written length.
	 */
	public static final int		E_SUCCESS			= 1000;
	public static final int		E_SYS_FAIL			= 1001;
	public static final int		E_NO_RECEIVER		= -401;
	public static final int		E_INVALID_ATTACH	= -402;

	/**
	 * Keys for the receiver and attachment sub-schemas, stored in the same table that is keyed by
	 * header type codes.
	 */
	static final String			T_MMSRCV			= "mmsrcv";
	static final String			T_ATTACH			= "attach";

	/**
	 * 
	 * @return 전송할 첨부파일을 담은 리스트
	 */
	public List<Attach> getAttachments() {
		// Returns the live list filled by the last parsed submit request, not a copy; the next
		// parseSubmitReq clears it.
		return mAttchList;
	}

	//자체 변수
	Hashtable<String, YNSSchema>	mHtSchema	= ARREOMMSPacketSchemaFactory.makeSchemaTable();
	YNSSchema	mMMSRcvSchema	= mHtSchema.get				( T_MMSRCV );
	YNSSchema	mAttachSchema	= mHtSchema.get				( T_ATTACH );


	List<MMSRcv>		mMMSRcvList		= new ArrayList<MMSRcv>();
	List<Attach>		mAttchList		= new ArrayList<Attach>();


	/**
	 * Both buffers are 1 MiB, so a whole packet, including message body and attachments, must fit
	 * in that size. The read buffer also holds received attachment bytes until saveAttach writes
	 * them out.
	 */
	byte []		mReadBuffer     	= new byte[1024 * 1024];
	byte []		mWriteBuffer		= new byte[mReadBuffer.length];

	/**
	 * Wraps mWriteBuffer so that FileChannel reads land directly in it; position and limit are set
	 * separately for each attachment.
	 */
	ByteBuffer	mWriteBufferx		= ByteBuffer.wrap(mWriteBuffer);

	public ARREOMMSPacket(Socket s) {
		super(s);
	}

	public ARREOMMSPacket(String host_ip, int host_port) {
		super(host_ip, host_port);
	}

	/**
	 * 접속 후 bind 요청을 보내고 응답 코드를 확인한다.
	 */
	public int Auth(String vUserID, String vUserPwd, String vVersion) {
		// Returns -1 if the connect or the send fails, -2 if the reply is not a bind response, -30
		// if its code is not 0000, and 0 on success.
		if (!makeSocket(0/*timeout*/) ) {
			return -1;
		}

		if (!BindReq(vUserID, vUserPwd, vVersion)) {
			return -1;
		}

		// waitMessage leaves the reply in mReadBuffer with mReadSchema set, and getString below
		// reads from both.
		String s_res = waitMessage();
		if (!T_BIND_RES.equals(s_res)) {
			setErrMsg(new StringBuilder("no bind response. res=[").append(s_res).append("] err=[").append(getErrMsg()).append("]").toString());
			return -2;
		}

		if (!"0000".equals(getString(ARREOMMSField.Code))) {
			setErrMsg(new StringBuilder("bind fail. receive code=[").append(getString(ARREOMMSField.Code)).append("]").toString());
			return -30;
		}

		return 0;
	}

	/**
	 * Bytes 0-1 hold the type code and bytes 2-7 hold the decimal text of the body length; for
	 * example, a bind request body of 32 bytes is written as "32".
	 */
	void setHeader(String type, int len) {
		NetByte.encodeString(type, mWriteBuffer, 0  , 2);
		NetByte.encodeString(len + "", mWriteBuffer, 2  , 6);
	}
	
	/**
	 * Every body starts at offset 8, after the type and length fields.
	 */
	int mHeaderLen = 8;
	
	   public static final int		E_UNKNOWN_HEADER_TYPE	= -1000;
	
	// 30
	public boolean BindReq(String vUserID, String vUserPwd, String vVersion) {
		// The body is 15+5+10+2 = 32 bytes, so clearing 100 bytes covers it together with the
		// 8-byte header.
		NetByte.clear( mWriteBuffer, 0 , 100 );

		int pos = mHeaderLen;
		NetByte.encodeString( vUserID, mWriteBuffer, pos  , 15 );
		pos += 15;
		NetByte.encodeString( vUserPwd,	mWriteBuffer, pos,  5 );
		pos += 5; //Password
		NetByte.encodeString( vVersion, mWriteBuffer, pos , 10); //version
		pos += 10;
		// The last 2 bytes carry no value and rely on the clear above.
		NetByte.encodeString(	""	, mWriteBuffer, pos  ,  2 );
		pos +=  2;

		setHeader(T_BIND_REQ, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}
	
	// 31
	public boolean BindRes(String vCode) {
		// The body is 4+4 = 8 bytes.
		NetByte.clear(mWriteBuffer, 0 , 100);

		int pos = mHeaderLen;
		NetByte.encodeString( vCode, mWriteBuffer, pos  ,  4 );
		pos +=  4; //성공:0000
		NetByte.encodeString(	"", mWriteBuffer, pos  ,  4 );
		pos +=	4;

		setHeader(T_BIND_RES, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	// 10
	public int SubmitReq(	String vMsgSeq, String vPhone, String vCallback,
							String vSubject, String vMsgType, String vMsgData, List<Attach> vAttachList  ) {
		// The whole buffer is cleared because the body length depends on the message and
		// attachment sizes.
		NetByte.clear(mWriteBuffer);

		int pos = mHeaderLen;

		// A null list or null data is sent as zero attachments or an empty message.
		if (vAttachList == null) vAttachList = new ArrayList<Attach>();
		if (vMsgData == null) vMsgData = "";

		// The length counts bytes in the platform default charset, so multibyte text counts for
		// more than its character count; this one count sets both the MsgLen field and the data
		// width.
		int msg_len = vMsgData.getBytes().length;

		NetByte.encodeString(vMsgSeq, mWriteBuffer, pos  , 22 );
		pos += 22;
		NetByte.encodeString( vPhone, mWriteBuffer, pos, 15 ); // 수신 전화번호
		pos += 15;
		NetByte.encodeString( vCallback, mWriteBuffer, pos, 15 ); // 콜백 전화번호
		pos +=  15;
		NetByte.encodeString( vSubject, mWriteBuffer, pos,	120);
		pos +=  120;
		NetByte.encodeString( vMsgType, mWriteBuffer, pos, 1 );
		pos += 1;
		NetByte.encodeString( "" + msg_len, mWriteBuffer, pos,  4 );
		pos += 4;
		NetByte.encodeString( vMsgData, mWriteBuffer, pos,  msg_len );
		pos += msg_len;

		// 첨부파일

		NetByte.encodeString(	vAttachList.size() + "", mWriteBuffer, pos  ,  2 );
		pos += 2;

		for (int i = 0; i < vAttachList.size(); i++) {
			Attach attach = vAttachList.get(i);

			NetByte.encodeString(attach.getAttachName(), mWriteBuffer, pos  , 60 );
			pos += 60;

			// write_len covers the 6-byte size plus the content; a negative result aborts the send
			// before anything is written, with the helper's error message left set.
			int write_len = writeAttachStreamToWriteBuffer(attach, pos);
			if (write_len < 0) {
				return E_INVALID_ATTACH;
			}
			pos += write_len;
		}

		// ---------------------------------------------------------------------

		setHeader(T_SUBMIT_REQ, pos - mHeaderLen );

		// The header is filled only after the body because the length is known only once the
		// attachments are copied. Returns 0 on a successful write and -1 otherwise.
		if (write( mWriteBuffer, 0 , pos )) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Writes an attachment's 6-byte size and content at start_pos and returns the bytes used, or
	 * E_INVALID_ATTACH. The content comes from a file path or from an in-memory array, depending
	 * on the reference type.
	 */
	int writeAttachStreamToWriteBuffer(Attach attach, int start_pos) {
		int pos = start_pos;

		// 10 : 파일 참조
		if (attach.getReferType() == Attach.RT_FILENAME) {

			// 파일 크기
			int file_size = (int)Filex.getSize(attach.getAttachFileName());
			// A negative size is rejected before anything is encoded for this attachment.
			if (file_size < 0){
				setErrMsg(new StringBuilder("invalid attach=[").append(attach.getAttachFileName()).append("] size=[").append(file_size).append("]").toString());
				return E_INVALID_ATTACH;
			}
			NetByte.encodeString( file_size + "",	mWriteBuffer, pos,  6 );
			pos +=  6;

			// ----------------------------------------------------------------------
			// 파일 내용 읽기

			FileInputStream	fis   = null;
			FileChannel     fc    = null;

			try {
				fis = new FileInputStream( new File(attach.getAttachFileName()) );
				fc  = fis.getChannel();

				// Setting the limit to pos + file_size makes the channel fill exactly the file's
				// bytes. The loop stops when that span is full or the stream ends, so space left
				// over means the file was shorter than its size. If the file would overrun the
				// buffer, limit() throws and the catch below reports it.
				mWriteBufferx.clear();
				mWriteBufferx.position(pos);
				mWriteBufferx.limit(pos + file_size);
				while (mWriteBufferx.hasRemaining() && fc.read(mWriteBufferx) >= 0);
				if (mWriteBufferx.hasRemaining()) {
					setErrMsg(new StringBuilder("can't read attach file=[").append(attach.getAttachFileName()).append("] read=[").append(mWriteBufferx.position() - pos).append("] size=[").append(file_size).append("]").toString());
					return E_INVALID_ATTACH;
				}

				pos += file_size;

			} catch (Exception e) {
				setErrMsg(new StringBuilder("can't read attach file=[").append(attach.getAttachFileName()).append("] err=[").append(e.getMessage()).append("]").toString() );
				return E_INVALID_ATTACH;
			} finally {
				try {
					if (fc != null) 	fc.close();
				} catch (Exception e) {
				}

				try {
					if (fis != null) 	fis.close();
				} catch (Exception e) {
				}
			}
		// 11 : 버퍼 참조
		} else if (attach.getReferType() == Attach.RT_STREAM) {
			// The size field is written before the bounds check, but a failed check returns an
			// error, so SubmitReq never sends that partial packet.
			NetByte.encodeString( attach.getAttachStream().length  + "", mWriteBuffer, pos,  6 );
			pos += 6;
			int len = attach.getAttachStream().length;
			// Comparing len with the remaining space, rather than adding pos + len, keeps the test
			// free of int overflow.
			if (len > mWriteBuffer.length - pos) {
				setErrMsg(new StringBuilder("can't copy attach to buffer. size=[").append(len).append("] buffersize=[").append(mWriteBuffer.length).append("]").toString());
				return E_INVALID_ATTACH;
			}
			System.arraycopy(attach.getAttachStream(), 0, mWriteBuffer, pos, len);
			pos += len;
		} else {
			setErrMsg("attach reference is not set");
			return E_INVALID_ATTACH;
		}

		return (pos - start_pos);
	}

	// 11
	public boolean SubmitRes(String vMsgSeq, String vCode) {
		// The body is 22+4+6 = 32 bytes.
		NetByte.clear(mWriteBuffer, 0 , 50);

		int pos = mHeaderLen;
		NetByte.encodeString( vMsgSeq, mWriteBuffer, pos , 22);
		pos += 22;
		NetByte.encodeString( vCode, mWriteBuffer, pos,	 4 );
		pos += 4;
		NetByte.encodeString(	"", mWriteBuffer, pos,	 6 ); //reserved
		pos += 6;

		setHeader(T_SUBMIT_RES, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	// 20
	public boolean ReportReq(	String vMsgSeq, String vCode,
								String vPhone, String vOprSenddate, String vDoneDate,
								String vTelecom) {
		// The body is 22+4+15+14+14+5+6 = 80 bytes, so the packet is 88 bytes and fits in the 100
		// cleared bytes.
		NetByte.clear(mWriteBuffer, 0 , 100);

		int pos = mHeaderLen;
		NetByte.encodeString( vMsgSeq, mWriteBuffer, pos,  22 );
		pos += 22; //MsgSeq
		NetByte.encodeString( vCode, mWriteBuffer,  pos,  4 );
		pos += 4; //Code 코드.
		NetByte.encodeString( vPhone, mWriteBuffer, pos,  15 ); //수신전화번호
		pos += 15;
		NetByte.encodeString( vOprSenddate, mWriteBuffer, pos,  14 );
		pos += 14;
		NetByte.encodeString( vDoneDate, mWriteBuffer, pos,  14 ); //완료 일자
		pos += 14;
		NetByte.encodeString( vTelecom, mWriteBuffer, pos,  5 );
		pos +=  5;
		NetByte.encodeString(	"", mWriteBuffer, pos,	 6 );
		pos +=	6;

		setHeader(T_REPORT_REQ, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	//	21
	public boolean ReportRes(String vMsgSeq, String vCode) {
		// The body is 22+4+6 = 32 bytes.
		NetByte.clear(mWriteBuffer, 0 , 50);

		int pos = mHeaderLen;
		NetByte.encodeString( vMsgSeq, mWriteBuffer, pos,  22 );
		pos += 22;
		NetByte.encodeString( vCode	, mWriteBuffer, pos,	 4 );
		pos += 4;
		NetByte.encodeString(	"", mWriteBuffer, pos,  6 );
		pos += 6;

		setHeader(T_REPORT_RES, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	/**
	 * The body is 15+5+12 = 32 bytes.
	 */
	public boolean Ping(String vUserID, String vUserPwd) {
		NetByte.clear(mWriteBuffer, 0 , 50);

		int pos = mHeaderLen;
		NetByte.encodeString( vUserID, mWriteBuffer, pos,  15 ); // 사업자ID
		pos += 15;
		NetByte.encodeString( vUserPwd, mWriteBuffer, pos,  5 ); // 사업자Pwd
		pos += 5;
		NetByte.encodeString(	"", mWriteBuffer, pos,	 12 );
		pos += 12;

		setHeader(T_PING, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	/**
	 * The body is 4+4 = 8 bytes.
	 */
	public boolean Pong( String vCode ) {
		NetByte.clear(mWriteBuffer, 0 , 50);

		int pos = mHeaderLen;
		NetByte.encodeString( vCode, mWriteBuffer, pos,		 4 );
		pos += 4;
		NetByte.encodeString(	"", mWriteBuffer, pos,		 4 );
		pos += 4;

		setHeader(T_PONG, pos - mHeaderLen );

		return write( mWriteBuffer, 0 , pos );
	}

	public String waitMessage() {
		int rcv_cnt = 0;

		// Buffer and schema are reset first, so if the header read fails, getString reports an
		// unset schema instead of returning stale fields.
		NetByte.clear(mReadBuffer);
		mReadSchema = null;

		setErrMsg("");

		// Any negative count ends the wait before a type is decoded.
		rcv_cnt = read(mReadBuffer, 0, mHeaderLen);
		if (rcv_cnt < 0) {
			// -100 : 읽기 시간 초과
			if (rcv_cnt == -100) return ERROR_TIMEOUT;
			return ERROR_SOCKET;
		}

		String header_type = NetByte.decodeString(mReadBuffer, 0	 ,  2);

		// The type code also serves as the schema key, so an unknown code is rejected, and the raw
		// header is put into the error message in hex.
		mReadSchema = mHtSchema.get(header_type);
		if (mReadSchema == null) {
			setErrMsg(new StringBuilder("unknown header type=[").append(header_type).append("] header=[").append(Hex.getHexStr(mReadBuffer, 0, mHeaderLen)).append("]").toString());
			return ERROR_PACKET;
		}

		// Only submit requests have a variable-length body; every other type is read as exactly
		// its schema size.
		if (T_SUBMIT_REQ.equals(header_type) ) {
			if (parseSubmitReq() < 0) {
				return ERROR_PACKET;
			}
		} else        if (parseFiexdPDU(header_type) < 0) {
			return ERROR_PACKET;
		}

		// Returns the type code on success, so callers compare it with the T_ constants, as Auth
		// does.
		return header_type;

	}

	/**
	 * Schema of the last received packet; getString offsets are relative to it. It stays set even
	 * when reading the body fails.
	 */
	YNSSchema mReadSchema = null;

	int parseFiexdPDU(String header_type) {
		int rcv_len = 0;

		// The body starts at offset 8 and is read as mReadSchema.size() bytes.
		rcv_len = read(mReadBuffer, mHeaderLen, mReadSchema.size());
		if (rcv_len < 0) return -1;

		return 0;
	}

	/**
	 * Reads a submit request body in stages, each checked against the space left in the read
	 * buffer: the fixed fields, then MsgLen bytes of data, a 2-byte attachment count, and for each
	 * attachment its name and size followed by the content. Returns 0 on success, or a negative
	 * code with mAttchList holding the attachments parsed so far.
	 */
	int parseSubmitReq() {
		int rcv_len = 0;
		int read_size = mHeaderLen;

		int len = 0;
		mAttchList.clear();

		// The fixed part has to be read first because MsgLen is decoded from it through getString.
		rcv_len = read(mReadBuffer, read_size, mReadSchema.size());

		if (rcv_len < 0) return -1;

		read_size += rcv_len;

		//--- BODY ---
		int msg_len = Util.atoi (getString(ARREOMMSField.MsgLen));

		// A MsgLen larger than the space left after the fixed part is refused before reading, so
		// the read can't run past the end of the buffer.
		if (msg_len < 0 || msg_len > mReadBuffer.length - read_size) {
			setErrMsg(new StringBuilder("MSG_LEN is invalid=[").append(getString(ARREOMMSField.MsgLen)).append("]").toString());
			return -1;
		}

		rcv_len = read(mReadBuffer, read_size, msg_len);

		if (rcv_len < 0) return -1;

		read_size += rcv_len;

		//--- ATTACH count ---

		len = 2;

		if (len > mReadBuffer.length - read_size) {
			setErrMsg("packet exceeds read buffer");
			return -1;
		}

		rcv_len = read(mReadBuffer, read_size, len);

		if (rcv_len < 0) return -1;

		read_size += rcv_len;

		//--- ATTACH ---

		int pos = read_size - len;
		String value = NetByte.decodeString(mReadBuffer, pos, len);
		int attach_count = Util.atoi(value);
		// A count that parses below zero gets -101, the only failure code here other than -1.
		if (attach_count < 0) {
			setErrMsg(new StringBuilder("attach count is invalid=[").append(value).append("]").toString());
			return -101;
		}
		pos += len;

		for (int i = 0; i < attach_count; i++) {

			if (mAttachSchema.size() > mReadBuffer.length - read_size) {
				setErrMsg("packet exceeds read buffer");
				return -1;
			}

			rcv_len = read(mReadBuffer, read_size, mAttachSchema.size());

			if (rcv_len < 0) return -1;

			read_size += rcv_len;

			//.. Attach add

			Attach attach    = new Attach();

			len = mAttachSchema.length(ARREOMMSField.AttachName);

			attach.setAttachName(NetByte.decodeString(mReadBuffer, pos, len));
			pos += len;

			len = mAttachSchema.length(ARREOMMSField.AttachSize);

			String size_value = NetByte.decodeString(mReadBuffer, pos, len);
			attach.setAttachSize(Util.atoi(size_value));
			pos += len;
			// The start position records where the content lands in mReadBuffer, so saveAttach can
			// write it out later from there.
			attach.setStartPos(pos);

			// A size that is negative or larger than the space left is refused before its bytes
			// are read.
			if (attach.getAttachSize() < 0 || attach.getAttachSize() > mReadBuffer.length - read_size) {
				setErrMsg(new StringBuilder("attach size is invalid=[").append(size_value).append("]").toString());
				return -1;
			}

			rcv_len = read(mReadBuffer, read_size, attach.getAttachSize());

			if (rcv_len < 0) return -1;

			read_size += rcv_len;
			pos += attach.getAttachSize();

			mAttchList.add(attach);
		}

		return 0;
	}

	/**
	 * Writes an attachment's bytes straight from mReadBuffer, so it has to be called before the
	 * next waitMessage overwrites the buffer. Returns -1 for an index out of range or a failed
	 * write, and 0 on success.
	 */
	public int saveAttach(int idx, String filename) {
		FileOutputStream fos = null;

		if (idx < 0 || idx >= mAttchList.size()) {
			setErrMsg(new StringBuilder("can't find attach. with idx=[").append(idx).append("]").toString());
			return -1;
		}

		try {
			Attach attch = mAttchList.get(idx);

			fos   = new FileOutputStream(new File(filename));
			fos.write(mReadBuffer, attch.getStartPos(), attch.getAttachSize());

			// Closed here on success; the finally block also closes the stream when the write
			// throws.
			fos.close();
		} catch (Exception e) {
			setErrMsg(new StringBuilder("save data fail. err=[").append(e.getMessage()).append("]").toString());
			return -1;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) { }
		}

		return 0;
	}

	public int getInt(String title) {
		return Util.atoi(getString(title));
	}

	/**
	 * Returns explanatory text rather than null when no schema is set or the title is not in it;
	 * otherwise decodes the field at the schema's position and length within mReadBuffer.
	 */
	public String getString(String title) {
		if (mReadSchema == null ) return "read schema is not set.";

		int index = mReadSchema.index(title);
		if (index < 0)        return new StringBuilder("title=[").append(title).append("] is not set").toString();

		return NetByte.decodeString(mReadBuffer, mReadSchema.position(index), mReadSchema.length(index));
	}

	/**
	 * Builds a text dump of the last read packet: its header type, then each schema field and its
	 * getString value, one per line.
	 */
	public String getPacketContent(String mode) {
		String s_res = "";

		YNSSchema schema = mReadSchema;

		if (schema == null) {
			return "schema is not set";
		}

		s_res += new StringBuilder("header=[").append(schema.headerType()).append("]").append(Util.getLineSeparator()).toString();

		for (int i = 0; i < schema.count(); i++) {
			s_res += new StringBuilder("field=[").append(schema.title(i)).append("] value=[").append(getString(schema.title(i))).append("]").append(Util.getLineSeparator()).toString();
		}

		return s_res;
	}
}
