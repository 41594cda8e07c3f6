/*
 * Field titles used to look up values in a received packet's schema, as in
 * getString(ARREOMMSField.Code). trim() strips the padding, so each constant equals its bare
 * title. The trailing numbers give the byte width that the packet writer encodes for that field.
 */
package priralio.mms.api.arreo;

public class ARREOMMSField {
	public static final String	HeaderType		= "HeaderType       ".trim();   // 2
	public static final String	Reserved		= "Reserved         ".trim();   // 4
	public static final String	SessionType		= "SessionType      ".trim();
	public static final String	UserID			= "UserID           ".trim();   // 15
	public static final String	UserPwd			= "UserPwd          ".trim();   // 5
	public static final String	Code			= "Code             ".trim();   // 4

	public static final String	MsgSeq			= "MsgSeq           ".trim();  	// 22
	public static final String	Phone			= "Phone            ".trim();  	// 15
	public static final String	Callback		= "Callback         ".trim();  	// 15
	public static final String	Subject			= "Subject          ".trim();  	// 120
	public static final String	MsgType			= "MsgType          ".trim();  	// 1
	public static final String	MsgData			= "MsgData          ".trim();  	// per length

	public static final String  MsgLen        	= "MsgLen          ".trim(); 	// 4

	public static final String	Version			= "Version          ".trim();  	// 10
	public static final String	OprSendDate		= "OprSendDate         ".trim(); 	// 14
	public static final String	DoneDate		= "DoneDate         ".trim();  	// 14
	public static final String	Telecom			= "Telecom          ".trim();  	// 5
	
	/**
	 * AttachName and AttachSize are looked up in the attach schema for each attachment entry: a
	 * 60-byte name, then a 6-byte size, then the content.
	 */
	public static final String	AttachName		= "AttachName".trim();  	// 60
	public static final String	AttachSize		= "AttachSize".trim();  	// 6	

}
