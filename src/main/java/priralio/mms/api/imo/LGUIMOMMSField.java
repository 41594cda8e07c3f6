/*
 * Field-name constants used as keys into the packet schemas; the trailing-space padding is cut off
 * by trim(), so each constant equals its bare name.
 */
package priralio.mms.api.imo;

public class LGUIMOMMSField {
	public static final String HeaderType   = "HeaderType       ".trim(); // 4
	public static final String UserID       = "UserID           ".trim(); // 16
	public static final String UserPwd      = "UserPwd          ".trim(); // 16
	public static final String Result       = "Result           ".trim(); // 5
	public static final String Dummy        = "Dummy          ".trim(); // 16 reserved.
	public static final String Phone        = "Phone            ".trim(); // 32L
	public static final String MsgSeq       = "MsgSeq           ".trim(); // 16L
	public static final String DoneDate     = "DoneDate         ".trim(); // 16L
	public static final String Telecom      = "Telecom          ".trim(); // 통신사						     7L
		

}
