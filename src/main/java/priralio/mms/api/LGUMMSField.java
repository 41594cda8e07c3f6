/*
 * Holds the field names that LGUMMSPacketSchemaFactory passes to the schema maker, so every packet
 * layout refers to a field by the same string. Each name is a static final String, and the names
 * are grouped loosely by the packet that uses them. Several of them, such as MsgSeq, Code, Subject
 * and Receiver, recur across many packet types with different sizes.
 */
package priralio.mms.api;

public class LGUMMSField {

	/**
	 * Each literal is padded with spaces to line up as a column, and trim() strips that padding,
	 * so the value is the bare name, for example "HeaderType". Because trim() is a method call,
	 * these are not compile-time constants. They are set when the class initializes and are not
	 * inlined into other classes.
	 */
	public final static String HeaderType     	= "HeaderType       ".trim();
	public final static String Reserved     	= "Reserved         ".trim();
	public final static String SessionType    	= "SessionType      ".trim();
	public final static String UserID    		= "UserID           ".trim();
	public final static String UserPwd        	= "UserPwd          ".trim();
	public final static String AuthEncode     	= "AuthEncode       ".trim();
	public final static String BodyEncode     	= "BodyEncode       ".trim();
	public final static String Version 		 	= "Version          ".trim();
	public final static String Code             = "Code             ".trim();

	public final static String CryptKey     	= "CryptKey         ".trim();
	public final static String MsgSeq      		= "MsgSeq           ".trim();
	public final static String MsgType     		= "MsgType          ".trim();
	public final static String TextType     	= "TextType         ".trim();

	public final static String ContentsType  	= "ContentsType     ".trim();
	public final static String SubUserID      	= "SubUserID        ".trim();
	public final static String SubmitReqReserved= "SubmitReqReserved".trim();
	public final static String MsgDataLen    	= "MsgDataLen       ".trim();

	public final static String Callback      	= "Callback         ".trim();
	public final static String ListCount     	= "ListCount        ".trim();
	public final static String MsgData     		= "MsgData          ".trim();
	
	public final static String Phone           	= "Phone            ".trim();
	public final static String DoneDate          = "DoneDate         ".trim();
	public final static String Telecom           = "Telecom          ".trim();
	
	public final static String MessageID        = "MessageID        ".trim();
	public final static String Receiver         = "Receiver         ".trim();
	public final static String Sender           = "Sender           ".trim();
	public final static String Subject          = "Subject          ".trim();

	public final static String NetCode           = "NetCode          ".trim();
	public final static String ResDate           = "ResDate          ".trim();

	/**
	 * Replace1 to Replace10 name the ten slots of the headerless "mmsrcv" layout. Their padding is
	 * shorter, but trim() still yields the bare names.
	 */
	public final static String Replace1        	= "Replace1  ".trim();
	public final static String Replace2         = "Replace2  ".trim();
	public final static String Replace3         = "Replace3  ".trim();
	public final static String Replace4         = "Replace4  ".trim();
	public final static String Replace5         = "Replace5  ".trim();
	public final static String Replace6         = "Replace6  ".trim();
	public final static String Replace7         = "Replace7  ".trim();
	public final static String Replace8         = "Replace8  ".trim();
	public final static String Replace9         = "Replace9  ".trim();
	public final static String Replace10         = "Replace10  ".trim();
	
	/**
	 * These literals carry no padding, so trim() leaves them unchanged. AttachType, AttachName and
	 * AttachSize make up the "attach" layout, and AttachCount ends the "g" layout.
	 */
	public final static String AttachCount      = "AttachCount".trim();
	public final static String AttachType       = "AttachType".trim();
	public final static String AttachName       = "AttachName".trim();
	public final static String AttachSize       = "AttachSize".trim();
    


}
