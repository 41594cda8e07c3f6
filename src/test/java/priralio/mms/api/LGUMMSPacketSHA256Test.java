/*
 * Drives one encrypted submit session against SHA256Relay. It authenticates with ENCRYPT_TRUE,
 * installs the returned session key, then checks that a service request, a submit carrying a
 * 3000-byte attachment, its ack and its report all round-trip. A plain session on a second
 * connection submits in between to show that encryption mode is held per connection. A final
 * service request shows the relay stayed in step after the report response.
 */
package priralio.mms.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import lguplus.SHA256Relay;
import priralio.mms.TestSupport;
import priralio.mms.api.element.Attach;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LGUMMSPacketSHA256Test {

	@Test
	void encryptedSessionGetsTheAckAndReportOfItsMessageFromTheRelay() throws Exception {
		int port = TestSupport.startServer(SHA256Relay::execute);
		LGUMMSPacket net = new LGUMMSPacket("127.0.0.1", port);
		assertEquals(0, net.Auth(LGUMMSPacket.SESS_TYPE_SUBMIT, "sha-test", "sha256-password", "0", LGUMMSPacket.ENCRYPT_TRUE, "test"), net.getErrMsg());
		// The bind response carries the session key in CryptKey; it has to be installed before any
		// encrypted body is sent or read, since the relay switches to encryption right after
		// answering the bind.
		assertEquals(0, net.setSessionKey(net.getString(LGUMMSField.CryptKey).getBytes()));
		net.setSoTimeOut(5000);
		assertTrue(net.ServiceReq());
		assertEquals(LGUMMSPacket.T_SERVICE_RES2, net.waitMessage(), net.getErrMsg());

		Attach attach = new Attach();
		attach.setAttachName("a.jpg");
		attach.setAttachStream(new byte[3000]);
		assertEquals(LGUMMSPacket.E_SUCCESS, net.SubmitReq("S0001", "1", "p", "MMS", "sub", "subject", "암호화 본문", "0211112222",
				List.of(LGUMMSPacketTest.receiver("01012345678", "")), List.of(attach), 1), net.getErrMsg());

		// 다른 연결의 평문 세션은 이 세션의 암호화 모드를 바꾸지 않는다
		LGUMMSPacket plain = new LGUMMSPacket("127.0.0.1", port);
		assertEquals(0, plain.Auth(LGUMMSPacket.SESS_TYPE_SUBMIT, "sha-plain", "sha256-password", "0", LGUMMSPacket.ENCRYPT_FALSE, "test"), plain.getErrMsg());
		assertEquals(LGUMMSPacket.E_SUCCESS, plain.SubmitReq("P0001", "1", "p", "MMS", "sub", "subject", "평문 본문", "0211112222",
				List.of(LGUMMSPacketTest.receiver("01012345678", "")), null, 0), plain.getErrMsg());
		assertEquals(LGUMMSPacket.T_SUBMIT_RES2, plain.waitMessage(), plain.getErrMsg());
		assertEquals("P0001", plain.getString(LGUMMSField.MsgSeq));
		plain.close();

		// The relay writes the ack and the report for S0001 back to back, so both are already
		// queued on net. Each body must be decrypted before its fields can be read.
		assertEquals(LGUMMSPacket.T_SUBMIT_RES2, net.waitMessage(), net.getErrMsg());
		assertEquals(0, net.decryptContent(), net.getErrMsg());
		assertEquals("S0001", net.getString(LGUMMSField.MsgSeq));
		assertEquals("1000", net.getString(LGUMMSField.Code));

		assertEquals(LGUMMSPacket.T_REPORT_REQ2, net.waitMessage(), net.getErrMsg());
		assertEquals(0, net.decryptContent(), net.getErrMsg());
		assertEquals("S0001", net.getString(LGUMMSField.MsgSeq));
		assertEquals("01012345678", net.getString(LGUMMSField.Phone));
		// The explicit T_REPORT_RES2 selects the response type; the relay reads it, logs MsgSeq
		// and Code, and loops for the next header.
		assertTrue(net.ReportRes("S0001", "0", LGUMMSPacket.T_REPORT_RES2));

		// "F" 를 제대로 읽은 relay 는 다음 요청에도 답한다
		assertTrue(net.ServiceReq());
		assertEquals(LGUMMSPacket.T_SERVICE_RES2, net.waitMessage(), net.getErrMsg());
		net.close();
	}
}
