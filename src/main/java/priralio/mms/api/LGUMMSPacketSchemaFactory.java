/*
 * Builds the table of packet layouts for this MMS protocol. makeSchemaTable runs one block per
 * packet type on a single reused YNSSchemaMaker. Each block calls reset(), sets the header length
 * and header type, adds fields in order with a size and a type name, and then stores the finished
 * YNSSchema under its headerType(). The 22 keys are case-sensitive and distinct, so "a" and "A",
 * for example, are different packets. main builds the table and logs each schema through
 * Util.llog.
 */
package priralio.mms.api;

import java.util.Enumeration;
import java.util.Hashtable;

import yoyozo.net.spec.YNSSchema;
import yoyozo.net.spec.YNSSchemaMaker;
import yoyozo.util.Util;

/**
 * LGT Packet 스키마 데이터를 생성하여 Hashtable객체로 리턴한다.
 *
 */
public class LGUMMSPacketSchemaFactory {


	/**
	 * 스키마를 생성하여 headerType을 키로 하는 Hashtable로 리턴한다.
	 */
	static public Hashtable<String,YNSSchema> makeSchemaTable() {
		
		// Keyed by each schema's headerType(). A put with a key already present replaces the
		// earlier schema, so header types must stay distinct across blocks.
		Hashtable<String,YNSSchema>htSchema = new Hashtable<String,YNSSchema>();
		// One maker serves every block. A new block should follow the same sequence of reset,
		// headerLen, headerType, add, getYNSSchema and put before the next block reuses the maker.
		YNSSchemaMaker smaker = new YNSSchemaMaker();
		
		// Header length shared by every protocol packet block below. Only the "mmsrcv" and
		// "attach" layouts set 0 instead.
		int header_len = 11; 
		
		YNSSchema schema;

		// Healthy Check Req 패킷
		{
			// Health check request: no fields are added after the header settings, so this layout
			// has no body fields.
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("I");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}

		// Healthy Check Res 패킷
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("J");
			
			// Code has size 5 here, 1 in "b", "f", "F", "h", "H", "i" and "j", and 4 in "d", "D",
			// "e" and "E". The size of a Code value therefore depends on the packet type it
			// belongs to.
			smaker.add(LGUMMSField.Code             , 5,  "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Auth Package Req
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("a");
			
			// Auth request "a": sizes sum to 1+20+20+1+50 = 92, and UserPwd is declared "BYTE"
			// rather than "VARCHAR". The "A" variant differs by a 32-sized UserPwd and an extra
			// AuthEncode field placed before BodyEncode.
			smaker.add(LGUMMSField.SessionType       , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.UserID      	, 20 ,  "VARCHAR", "");
			smaker.add(LGUMMSField.UserPwd         , 20 ,  "BYTE",    "");
			
			smaker.add(LGUMMSField.BodyEncode       , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.Version  	       , 50 ,  "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}

		// Auth Package Res
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("b");
			
			// Reply to "a": CryptKey has size 32 and type "BYTE", whereas the "B" reply declares
			// it with size 256 and type "VARCHAR".
			smaker.add(LGUMMSField.Code             , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.CryptKey          , 32 ,  "BYTE",    "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Auth Package Req (SHA256 계정)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("A");
			
			// Sizes sum to 1+20+32+1+1+50 = 105, and AuthEncode sits between UserPwd and
			// BodyEncode in the add order.
			smaker.add(LGUMMSField.SessionType       , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.UserID      	, 20 ,  "VARCHAR", "");
			smaker.add(LGUMMSField.UserPwd         , 32 ,  "BYTE",    "");
			smaker.add(LGUMMSField.AuthEncode      , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.BodyEncode       , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.Version  	       , 50 ,  "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}

		// Auth Package Res (SHA256 계정)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("B");
			
			smaker.add(LGUMMSField.Code             , 1  ,  "VARCHAR", "");
			smaker.add(LGUMMSField.CryptKey          , 256 ,  "VARCHAR",    "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// SMS Submit Req 패킷 or MMS Submit Req 패킷
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("c");
			
			// Submit request "c": sizes sum to 20+1+1+4+20+20+60+2000+16+4 = 2146. MsgData sits
			// inline at 2000, ahead of Callback and ListCount.
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.MsgType        , 1 , "VARCHAR", "");
			smaker.add(LGUMMSField.TextType        , 1 , "VARCHAR", "");
			smaker.add(LGUMMSField.ContentsType      , 4, "VARCHAR", "");
			smaker.add(LGUMMSField.SubUserID          , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.SubmitReqReserved  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Subject          , 60, "VARCHAR", "");
			smaker.add(LGUMMSField.MsgData         , 2000, "VARCHAR", "");
			
			smaker.add(LGUMMSField.Callback      , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.ListCount     , 4 , "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// SUBMIT MSG Response
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("d");
			
			smaker.add(LGUMMSField.MsgSeq, 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code, 4, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// SUBMIT Detail Request
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("C");
			
			// Detail request "C" shares its first seven fields with "c" but has no MsgData field.
			// It adds Receiver, Sender and MsgDataLen instead, for a total of 126+16+16+16+4 =
			// 178.
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.MsgType        , 1 , "VARCHAR", "");
			smaker.add(LGUMMSField.TextType        , 1 , "VARCHAR", "");
			smaker.add(LGUMMSField.ContentsType      , 4, "VARCHAR", "");
			smaker.add(LGUMMSField.SubUserID          , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.SubmitReqReserved  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Subject          , 60, "VARCHAR", "");
			
			smaker.add(LGUMMSField.Callback      , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Receiver     , 16 , "VARCHAR", "");
			smaker.add(LGUMMSField.Sender     , 16 , "VARCHAR", "");
			smaker.add(LGUMMSField.MsgDataLen     , 4 , "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}


		// SUBMIT Detail Response
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("D");
			
			smaker.add(LGUMMSField.MsgSeq, 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code, 4, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}

		// Submit Data Response (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("e");
			
			// Result "e" and monitoring "E" declare identical fields, totalling 20+16+4+16+4 = 60.
			// Their replies "f" and "F" also match each other, each with a 1-sized Code.
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Phone      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 4, "VARCHAR", "");
			smaker.add(LGUMMSField.DoneDate      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Telecom      	  , 4, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Submit Data Response (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("f");
			
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Submit Monitoring (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("E");
			
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Phone      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 4, "VARCHAR", "");
			smaker.add(LGUMMSField.DoneDate      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Telecom      	  , 4, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Submit Monitoring (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("F");
			
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// MO Monitoring (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("g");
			
			// The "g" fields total 50+20+20+60+4+3+14+2 = 173. "G" has the same fields without the
			// trailing AttachCount, so it totals 171.
			smaker.add(LGUMMSField.MessageID      	  , 50, "VARCHAR", "");
			smaker.add(LGUMMSField.Receiver      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Sender      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Subject      	, 60, "VARCHAR", "");
			smaker.add(LGUMMSField.ContentsType  , 4, "VARCHAR", "");
			smaker.add(LGUMMSField.NetCode  , 3, "VARCHAR", "");
			smaker.add(LGUMMSField.ResDate  , 14, "VARCHAR", "");
			smaker.add(LGUMMSField.AttachCount  , 2, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// MO Monitoring (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("h");
			
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// MO Monitoring Data
		{
		smaker.reset();
		smaker.headerLen(header_len);
		smaker.headerType("G");
		
		smaker.add(LGUMMSField.MessageID      	  , 50, "VARCHAR", "");
		smaker.add(LGUMMSField.Receiver      	  , 20, "VARCHAR", "");
		smaker.add(LGUMMSField.Sender      	  	  , 20, "VARCHAR", "");
		smaker.add(LGUMMSField.Subject      	, 60, "VARCHAR", "");
		smaker.add(LGUMMSField.ContentsType  , 4, "VARCHAR", "");
		smaker.add(LGUMMSField.NetCode  , 3, "VARCHAR", "");
		smaker.add(LGUMMSField.ResDate  , 14, "VARCHAR", "");
		
		schema = smaker.getYNSSchema();
		htSchema.put(schema.headerType(), schema);
		}
		
		// MO Monitoring (Result)
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("H");
			
			smaker.add(LGUMMSField.MsgSeq      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// 결과 코드만 담는 패킷
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("i");
			
			// "i" and "j" are identical one-field layouts that differ only in their key.
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// 결과 코드만 담는 패킷
		{
			smaker.reset();
			smaker.headerLen(header_len);
			smaker.headerType("j");
			
			smaker.add(LGUMMSField.Code      	  , 1, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Submit Monitoring Data (헤더 없음)
		{
			smaker.reset();
			// A zero header length makes this a body-only layout. Its key is a word rather than a
			// one-letter code like the packet blocks above. Sizes sum to 16+16+5*32+5*16 = 272.
			smaker.headerLen(0);
			smaker.headerType("mmsrcv");
			
			smaker.add(LGUMMSField.Receiver      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Sender      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace1      	  , 32, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace2      	  , 32, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace3      	  , 32, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace4      	  , 32, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace5      	  , 32, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace6      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace7      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace8      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace9      	  , 16, "VARCHAR", "");
			smaker.add(LGUMMSField.Replace10      	  , 16, "VARCHAR", "");
			
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		// Submit Mms Attach Info
		{
			smaker.reset();
			smaker.headerLen(0);
			// Headerless attachment record with sizes 1+20+10 = 31, keyed "attach".
			smaker.headerType("attach");
			
			smaker.add(LGUMMSField.AttachType      	  , 1, "VARCHAR", "");
			smaker.add(LGUMMSField.AttachName      	  , 20, "VARCHAR", "");
			smaker.add(LGUMMSField.AttachSize      	  , 10, "VARCHAR", "");
			schema = smaker.getYNSSchema();
			htSchema.put(schema.headerType(), schema);
		}
		
		// Returned with 22 entries, one per block. A new table is built on every call, so each
		// caller gets its own table.
		return htSchema;
	}
	
	/**
	 * Logs every schema for inspection. Hashtable enumeration order is unspecified, so the output
	 * need not follow the block order above. Any exception is printed rather than rethrown.
	 */
	static public void main(String args[]) {
		try {
			Hashtable<String,YNSSchema>ht_schema = new Hashtable<String,YNSSchema>();
			ht_schema = LGUMMSPacketSchemaFactory.makeSchemaTable();
			
			Enumeration<String>keys = ht_schema.keys();
			while(keys.hasMoreElements()) {
				Util.llog(ht_schema.get(keys.nextElement()));
			}
		} catch(Exception e) { e.printStackTrace();}
	}
}
