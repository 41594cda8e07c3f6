/*
 * Checks LGUIMOMMSPacket from the receiving side. testRecvIMO binds to IMOReportServer, which
 * pushes two reports, and the printed output must show the bind result and each report's fields in
 * order. A second test sends one ReportReq to a raw socket and checks the length given in the
 * packet header.
 */
package priralio.mms.api.imo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import lguplus.IMOReportServer;
import priralio.mms.TestSupport;
import priralio.mms.api.test.testRecvIMO;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LGUIMOMMSPacketTest {

	@Test
	void testRecvIMOBindsAndAcksEveryReportOfTheStandIn() throws Exception {
		// Each line lists result, user id, phone, msg seq, done date and telecom, the same order
		// in which the printed fields are expected.
		List<String> reports = List.of("0,imo-test,01012345678,M0001,20261210120000,LGT", "2002,imo-test,01098765432,M0002,20261210120100,SKT");
		int port = TestSupport.startServer(p -> new IMOReportServer(reports).execute(p));
		// 모든 리포트가 응답되어야 서버가 끊고 testRecvIMO 가 끝난다
		String out = TestSupport.captureOut(() -> testRecvIMO.main(new String[] {"ip=127.0.0.1", "port=" + port, "id=imo-test", "pwd=p"}));

		String ls = System.lineSeparator();
		// The expected text is built with System.lineSeparator so the comparison matches the
		// printed output on any platform.
		assertTrue(out.contains("header=[1]" + ls + "field=[Result] value=[0]" + ls), out);
		for (String report : reports) {
			String[] f = report.split(",");
			assertTrue(out.contains("header=[4]" + ls + "field=[Result] value=[" + f[0] + "]" + ls + "field=[UserID] value=[" + f[1] + "]" + ls
					+ "field=[Phone] value=[" + f[2] + "]" + ls + "field=[MsgSeq] value=[" + f[3] + "]" + ls
					+ "field=[DoneDate] value=[" + f[4] + "]" + ls + "field=[Telecom] value=[" + f[5] + "]" + ls), out);
		}
		assertTrue(out.contains("report count=2"), out);
	}

	@Test
	void reportRequestHeaderGivesTheLengthOfItsBody() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			LGUIMOMMSPacket server = new LGUIMOMMSPacket("127.0.0.1", ss.getLocalPort());
			assertTrue(server.makeSocket(1000));
			try (Socket peer = ss.accept()) {
				peer.setSoTimeout(5000);
				assertTrue(server.ReportReq("0", "imo-test", "01012345678", "M0001", "20261210120000", "LGT"));
				// Closing the sending side ends the stream, so readAllBytes returns exactly the
				// one packet.
				server.close();
				byte[] packet = peer.getInputStream().readAllBytes();
				// The first 4 bytes hold the type and the next 4 the body length. A packet of n
				// bytes must therefore declare n - 8.
				assertEquals("4", new String(packet, 0, 4).trim());
				assertEquals(packet.length - 8, Integer.parseInt(new String(packet, 4, 4).trim()));
			}
		}
	}
}
