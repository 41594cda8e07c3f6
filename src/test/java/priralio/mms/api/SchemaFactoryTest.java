/*
 * Pins the schema tables of the three packet families. It checks the exact set of keys in each
 * table, the sizes of chosen entries, and a few field offsets, so any factory change that shifts a
 * layout fails here.
 */
package priralio.mms.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.Test;

import priralio.mms.api.arreo.ARREOMMSField;
import priralio.mms.api.arreo.ARREOMMSPacketSchemaFactory;
import priralio.mms.api.imo.LGUIMOMMSPacketSchemaFactory;

import yoyozo.net.spec.YNSSchema;

class SchemaFactoryTest {

	@Test
	void tablesHoldEveryHeaderTypeWithTheBodySizesTheWritersUse() {
		Hashtable<String, YNSSchema> lgu = LGUMMSPacketSchemaFactory.makeSchemaTable();
		assertEquals(Set.of("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"mmsrcv", "attach"), lgu.keySet());
		assertEquals(92, lgu.get("a").size());
		assertEquals(105, lgu.get("A").size());
		assertEquals(2146, lgu.get("c").size());
		assertEquals(178, lgu.get("C").size());
		assertEquals(173, lgu.get("g").size());
		assertEquals(272, lgu.get("mmsrcv").size());
		assertEquals(31, lgu.get("attach").size());
		// 위치는 헤더를 포함한다
		YNSSchema c = lgu.get("c");
		// This sums to 2153, which lies past the 2146 that size() gives for c. Positions count the
		// 11 header bytes, while the sizes checked above are body lengths.
		assertEquals(11 + 20 + 1 + 1 + 4 + 20 + 20 + 60 + 2000 + 16, c.position(c.index(LGUMMSField.ListCount)));
		assertEquals(-1, c.index(LGUMMSField.Phone));
		YNSSchema rcv = lgu.get("mmsrcv");
		// mmsrcv positions start at 0 with no header. Replace2 is at 64 and Replace9 at 16 + 16 +
		// 160 + 48 = 240, so the fields between them are not all the same width.
		assertEquals(16 + 16 + 32, rcv.position(rcv.index(LGUMMSField.Replace2)));
		assertEquals(16 + 16 + 5 * 32 + 3 * 16, rcv.position(rcv.index(LGUMMSField.Replace9)));

		Hashtable<String, YNSSchema> arreo = ARREOMMSPacketSchemaFactory.makeSchemaTable();
		assertEquals(Set.of("10", "11", "20", "21", "30", "31", "40", "41", "attach"), arreo.keySet());
		assertEquals(177, arreo.get("10").size());
		assertEquals(80, arreo.get("20").size());
		assertEquals(66, arreo.get("attach").size());
		// Field 20's Code is expected at offset 30.
		assertEquals(8 + 22, arreo.get("20").position(arreo.get("20").index(ARREOMMSField.Code)));

		Hashtable<String, YNSSchema> imo = LGUIMOMMSPacketSchemaFactory.makeSchemaTable();
		assertEquals(Set.of("0", "1", "4", "5", "6", "7"), imo.keySet());
		assertEquals(108, imo.get("4").size());
		assertEquals(21, imo.get("1").size());
	}
}
