/*
 * Builds the lookup table of fixed-length packet layouts for the IMO MMS link, one YNSSchema per
 * message type, keyed by the type string. LGUIMOMMSPacket decodes the first 4 header bytes of an
 * incoming packet and uses that string to fetch the schema. It then reads that schema's size()
 * worth of body bytes after the 8-byte header and decodes fields by the schema's positions and
 * lengths.
 */
package priralio.mms.api.imo;

import java.util.Enumeration;
import java.util.Hashtable;

import yoyozo.net.spec.YNSSchema;
import yoyozo.net.spec.YNSSchemaMaker;
import yoyozo.util.Util;

public class LGUIMOMMSPacketSchemaFactory {
	
	/**
	 * Returns a new table on each call, keyed by headerType(), so a second schema with the same
	 * type would replace the first.
	 */
	public static Hashtable<String, YNSSchema> makeSchemaTable() {
		Hashtable<String, YNSSchema> htSchema = new Hashtable<String, YNSSchema>();
		YNSSchemaMaker maker = new YNSSchemaMaker();
		YNSSchema schema;
		int header_len = 8;
		
		// 정적메시지 등록
		//******************************************************************************************************************************************************
		// static
		//******************************************************************************************************************************************************
		maker.reset();
		// 8 matches mHeaderLen in LGUIMOMMSPacket: a 4-byte type followed by a 4-byte body length.
		maker.headerLen(header_len);
		maker.headerType(LGUIMOMMSPacket.T_BIND_REQ);
		// 16 + 16 = 32, the body length BindReq writes at header offset 4.
		maker.add(LGUIMOMMSField.UserID   , 16, "VARCHAR", "");
		maker.add(LGUIMOMMSField.UserPwd  , 16, "VARCHAR", "");
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		maker.reset();
		maker.headerLen(header_len);
		maker.headerType(LGUIMOMMSPacket.T_BIND_RES);
		// 5 + 16 = 21, matching the "21" that BindRes writes.
		maker.add(LGUIMOMMSField.Result   , 5 , "VARCHAR","");
		maker.add(LGUIMOMMSField.Dummy    , 16, "VARCHAR","");
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		maker.reset();
		maker.headerLen(header_len);
		maker.headerType(LGUIMOMMSPacket.T_REPORT_REQ);
		// 5+32+32+16+16+7 = 108, the length ReportReq writes.
		maker.add(LGUIMOMMSField.Result     , 5 , "VARCHAR", "");
		maker.add(LGUIMOMMSField.UserID     , 32, "VARCHAR", "");
		maker.add(LGUIMOMMSField.Phone      , 32, "VARCHAR", "");
		maker.add(LGUIMOMMSField.MsgSeq     , 16, "VARCHAR", "");
		maker.add(LGUIMOMMSField.DoneDate   , 16, "VARCHAR", "");
		maker.add(LGUIMOMMSField.Telecom    , 7 , "VARCHAR", "");
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		maker.reset();
		maker.headerLen(header_len);
		maker.headerType(LGUIMOMMSPacket.T_REPORT_RES);
		maker.add(LGUIMOMMSField.Result    , 5 , "VARCHAR", "");
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		maker.reset();
		maker.headerLen(header_len);
		// Ping and pong have no body fields; Ping() and Pong() send only the 8 header bytes with
		// length "0".
		maker.headerType(LGUIMOMMSPacket.T_PING);
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		maker.reset();
		maker.headerLen(header_len);
		maker.headerType(LGUIMOMMSPacket.T_PONG);
		schema = maker.getYNSSchema();
		htSchema.put(schema.headerType(), schema );
		
		
		return htSchema;
	}

	/**
	 * Dumps each schema through Util.llog; Hashtable key order is unspecified.
	 */
	public static void main(String[] args) {
		try {
			Hashtable<String, YNSSchema> ht_schema  = new Hashtable<String, YNSSchema>();

			ht_schema = makeSchemaTable();
			Enumeration<String> keys = ht_schema.keys();
			while (keys.hasMoreElements()) {
				Util.llog(ht_schema.get(keys.nextElement()));
		    }
		}
		catch (Exception e) {
                        e.printStackTrace();
                }
	}

}
