package priralio.mms.api.element;

import java.io.File;
import java.util.Arrays;

import priralio.mms.api.LGUContentType;

/**
 * Holds one attachment, given either as a file path or as bytes in memory. referType records which
 * of the two was set last.
 */
public class Attach {
	//멀티파트의 헤더에 넣어야 할 속성값
	//멀티파트를 만들기 위해서 반드시 설정해야하는 속성
	/**
	 * 	컨텐츠의 타입 
	 */
	String attachType;
	/**
	 * 	첨부파일의 이름
	 */
	String attachName;
	/**
	 * 	첨부파일의 실제 사이즈 
	 */
	int attachSize;

	/**
	 * 	첨부파일의 위치
	 */
	int startPos;

	public int getStartPos() {
		return startPos;
	}
	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	/**
	 * Stays RT_UNDEFINED until setAttachFileName succeeds or setAttachStream receives a non-null
	 * array.
	 */
	int referType = RT_UNDEFINED;
	String attachFileName;
	byte[] attachStream;
	/**
	 * 미정 
	 */
	public static final int RT_UNDEFINED = -1; // not define
	/**
	 * 파일 
	 */
	public static final int RT_FILENAME = 10; // fileName
	/**
	 * 메모리 
	 */
	public static final int RT_STREAM = 11; // byte stream
	
	/**
	 * 정적HTML 
	 */
	public final static String AT_HTML    = "H"; // html file
	/**
	 * 텍스트 
	 */
	public final static String AT_TEXT    = "T"; // text file (plain/text)
	/**
	 * 이미지 
	 */
	public final static String AT_IMAGE   = "I"; // image file
	/**
	 * 오디오(폰벨) 
	 */
	public final static String AT_AUDIO   = "A"; // music file
	/**
	 * 무빙 
	 */
	public final static String AT_MOVIE   = "M"; // movie file
	/**
	 * 음성(LGT) 
	 */
	public final static String AT_LGT     = "L"; // LGT vm file
	/**
	 * 음성(KT) 
	 */
	public final static String AT_KT      = "K"; // KT vm file	
	/**
	 * 음성(SKT) 
	 */
	public final static String AT_SKT     = "S"; // SKT vm file
	
	

	public String getAttachType() {
		return attachType;
	}
	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	public int getAttachSize() {
		return attachSize;
	}
	/**
	 * Neither setAttachFileName nor setAttachStream fills attachSize, so it must be set
	 * separately.
	 */
	public void setAttachSize(int attachSize) {
		this.attachSize = attachSize;
	}
	public int getReferType() {
		return referType;
	}
	public void setReferType(int referType) {
		this.referType = referType;
	}
	public String getAttachFileName() {
		return attachFileName;
	}
	public void setAttachFileName(String attachFileName) {
		this.attachFileName = attachFileName;
		try {
			// The name must be set before the type, because the type is looked up from
			// getAttachName(). A null path makes new File throw NullPointerException. The name
			// then becomes "", and the type and referType keep their old values.
			setAttachName( (new File(attachFileName)).getName()); 
			setAttachType(LGUContentType.contentType(getAttachName()));
			setReferType(RT_FILENAME);
		} catch (Exception e) {
			setAttachName(""); 
		}
	}
	public byte[] getAttachStream() {
		return attachStream;
	}
	public void setAttachStream(byte[] attachStream) {
		// Passing null clears the bytes but keeps the previous referType.
		if( attachStream != null ){
			setReferType(RT_STREAM);
		}
		this.attachStream = attachStream;
	}
	
	/**
	 * Attach Description
	 */
	@Override
	public String toString() {
		// Prints every byte of attachStream, so the text grows with the size of the attachment.
		return "Attach [attachType="+ attachType
		+ ", attachName="+ attachName
		+ ", attachSize="+ attachSize 
		+ ", startPos="+ startPos 
		+ ", referType="+ referType 
		+ ", attachFileName="+ attachFileName 
		+ ", attachStream="+ Arrays.toString(attachStream) + "]";
	}

}
