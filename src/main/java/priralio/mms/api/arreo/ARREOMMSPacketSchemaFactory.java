/*
 * Builds a lookup table of fixed-width packet layouts, one per request or response kind plus one
 * attachment record. A single YNSSchemaMaker is reset, given a header length and a type code, and
 * then given its fields in order with their widths. The finished schema is stored under its own
 * headerType(). main prints every layout.
 */
package priralio.mms.api.arreo;

import java.util.Enumeration;
import java.util.Hashtable;

import yoyozo.net.spec.YNSSchema;
import yoyozo.net.spec.YNSSchemaMaker;
import yoyozo.util.Util;

public class ARREOMMSPacketSchemaFactory {
	/**
	 * Returns a new table on each call. Requests and responses pair by code: 30/31, 10/11, 20/21
	 * and 40/41. A repeated code would replace the earlier entry.
	 */
	public static Hashtable<String, YNSSchema> makeSchemaTable() {
		Hashtable<String, YNSSchema> ht_schema = new Hashtable<String, YNSSchema>();

		YNSSchemaMaker scm = new YNSSchemaMaker();
		// All network message layouts use this header length; only the attachment record uses 0.
		int header_len = 8;

		// ID .. BindReq
		scm.reset();
		// The reset just above clears the previous layout's fields, so they do not carry into this
		// one. The field widths here total 32.
		scm.headerLen(header_len);
		scm.headerType("30");
		scm.add(ARREOMMSField.UserID, 15, "VARCHAR", "");
		scm.add(ARREOMMSField.UserPwd, 5, "VARCHAR", "");
		scm.add(ARREOMMSField.Version, 10, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 2, "VARCHAR", "");
		YNSSchema s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. BindRes
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("31");
		scm.add(ARREOMMSField.Code, 4, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 4, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. SubmitReq
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("10");
		scm.add(ARREOMMSField.MsgSeq, 22, "VARCHAR", "");
		scm.add(ARREOMMSField.Phone, 15, "VARCHAR", "");
		scm.add(ARREOMMSField.Callback, 15, "VARCHAR", "");
		// Subject, at 120, is the widest field, and the field widths in this layout total 177.
		scm.add(ARREOMMSField.Subject, 120, "VARCHAR", "");
		scm.add(ARREOMMSField.MsgType, 1, "VARCHAR", "");
		// The layout ends at MsgLen, so the message text itself is not a field of this schema.
		scm.add(ARREOMMSField.MsgLen, 4, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. SubmitRes
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("11");
		scm.add(ARREOMMSField.MsgSeq, 22, "VARCHAR", "");
		scm.add(ARREOMMSField.Code, 4, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 6, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. RptReq
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("20");
		scm.add(ARREOMMSField.MsgSeq, 22, "VARCHAR", "");
		scm.add(ARREOMMSField.Code, 4, "VARCHAR", "");
		scm.add(ARREOMMSField.Phone, 15, "VARCHAR", "");
		// Both dates are 14 characters wide, and the report layout totals 80.
		scm.add(ARREOMMSField.OprSendDate, 14, "VARCHAR", "");
		scm.add(ARREOMMSField.DoneDate, 14, "VARCHAR", "");
		scm.add(ARREOMMSField.Telecom, 5, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 6, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. RptRes
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("21");
		scm.add(ARREOMMSField.MsgSeq, 22, "VARCHAR", "");
		scm.add(ARREOMMSField.Code, 4, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 6, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. PingReq
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("40");
		scm.add(ARREOMMSField.UserID, 15, "VARCHAR", "");
		scm.add(ARREOMMSField.UserPwd, 5, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 12, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		// ID .. PingRes
		scm.reset();
		scm.headerLen(header_len);
		scm.headerType("41");
		scm.add(ARREOMMSField.Code, 4, "VARCHAR", "");
		scm.add(ARREOMMSField.Reserved, 4, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);
		
		// attachment.
		scm.reset();
		// The zero header length and the non-numeric key keep this record apart from the coded
		// messages. Its field widths total 66.
		scm.headerLen(0);
		scm.headerType("attach");
		scm.add(ARREOMMSField.AttachName, 60, "VARCHAR", "");
		scm.add(ARREOMMSField.AttachSize, 6, "VARCHAR", "");
		s = scm.getYNSSchema();
		ht_schema.put(s.headerType(), s);

		return ht_schema;
	}
	
	public static void main (String[] args) {
		try {
			Hashtable<String, YNSSchema> ht_schema = new Hashtable<String, YNSSchema>();
			ht_schema = makeSchemaTable();
			// Hashtable key enumeration has no defined order, so the layouts print in no fixed
			// order.
			Enumeration<String> e = ht_schema.keys();
			while (e.hasMoreElements())
				Util.llog(ht_schema.get(e.nextElement()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
