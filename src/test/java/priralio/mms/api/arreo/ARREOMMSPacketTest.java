/*
 * Tests ARREOMMSPacket. It runs a bind, submit, ack and report cycle against SimMMSARREORelay, and
 * two attachment-bearing submits over one accepted socket pair read back by a server-side packet.
 * It also checks the refusal of 1 MB attachments with no connection made, and Auth's result when
 * the peer answers the bind with code 9999. Only the bind test needs a second thread, because Auth
 * blocks until its peer answers.
 */
package priralio.mms.api.arreo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import priralio.mms.TestSupport;
import priralio.mms.api.element.Attach;
import priralio.mms.sim.SimMMSARREORelay;

import yoyozo.util.Util;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ARREOMMSPacketTest {
	@TempDir
	Path mDir;

	@Test
	void simulatorBindsAcksTheSubmitAndReportsIt() throws Exception {
		int port = TestSupport.startServer(p -> new SimMMSARREORelay().execute(Util.parseArguments(new String[] {"port=" + p})));
		ARREOMMSPacket net = new ARREOMMSPacket("127.0.0.1", port);
		assertEquals(0, net.Auth("arreo-test", "p", "test"), net.getErrMsg());
		// The 15 s read timeout must cover waiting for both the ack and the report that follows
		// it.
		net.setSoTimeOut(15000);

		// A null attachment list is accepted and sends a message without attachments.
		assertEquals(0, net.SubmitReq("A0001", "01012345678", "0222223333", "subject", "c", "body", null));
		assertEquals(ARREOMMSPacket.T_SUBMIT_RES, net.waitMessage(), net.getErrMsg());
		assertEquals("A0001", net.getString(ARREOMMSField.MsgSeq));
		assertEquals("1000", net.getString(ARREOMMSField.Code));

		// The report for A0001 comes back on this same connection, right after the ack.
		assertEquals(ARREOMMSPacket.T_REPORT_REQ, net.waitMessage(), net.getErrMsg());
		assertEquals("A0001", net.getString(ARREOMMSField.MsgSeq));
		assertEquals("01012345678", net.getString(ARREOMMSField.Phone));
		assertTrue(net.ReportRes("A0001", "1000"));
		net.close();
	}

	@Test
	void submitWithAttachmentsTwiceOnOneConnectionGivesBackEachMessage() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ARREOMMSPacket client = new ARREOMMSPacket("127.0.0.1", ss.getLocalPort());
			assertTrue(client.makeSocket(1000));
			ARREOMMSPacket server = new ARREOMMSPacket(ss.accept());
			server.setSoTimeOut(5000);
			for (int n = 1; n <= 2; n++) {
				// Sizes are 3000 and then 6000 bytes of (i * 7 + n) filler, so each round differs
				// in both length and content.
				byte[] file_data = new byte[3000 * n];
				for (int i = 0; i < file_data.length; i++) file_data[i] = (byte)(i * 7 + n);
				Path file = mDir.resolve("img" + n + ".jpg");
				Files.write(file, file_data);
				Attach file_attach = new Attach();
				file_attach.setAttachFileName(file.toString());
				byte[] stream = ("stream-" + n).getBytes();
				Attach stream_attach = new Attach();
				stream_attach.setAttachName("s" + n + ".txt");
				stream_attach.setAttachStream(stream);

				assertEquals(0, client.SubmitReq("A000" + n, "01012345678", "0222223333", "subject", "c", "body" + n,
						List.of(file_attach, stream_attach)));

				assertEquals(ARREOMMSPacket.T_SUBMIT_REQ, server.waitMessage(), server.getErrMsg());
				assertEquals("A000" + n, server.getString(ARREOMMSField.MsgSeq));
				assertEquals(2, server.getAttachments().size());
				// Only the file name travels, not the temp directory path.
				assertEquals("img" + n + ".jpg", server.getAttachments().get(0).getAttachName());
				assertArrayEquals(file_data, TestSupport.saved(server::saveAttach, 0));
				assertArrayEquals(stream, TestSupport.saved(server::saveAttach, 1));
			}
			client.close();
		}
	}

	@Test
	void submitRefusesAnAttachmentThatDoesNotFitTheWriteBuffer() throws Exception {
		// Neither makeSocket nor Auth is called. SubmitReq must reject the 1 MB file from its size
		// alone and report E_INVALID_ATTACH.
		ARREOMMSPacket net = new ARREOMMSPacket("127.0.0.1", 1);
		Path file = mDir.resolve("big.jpg");
		Files.write(file, new byte[1024 * 1024]);
		Attach file_attach = new Attach();
		file_attach.setAttachFileName(file.toString());
		assertEquals(ARREOMMSPacket.E_INVALID_ATTACH, net.SubmitReq("A0001", "01012345678", "0222223333", "subject", "c", "body", List.of(file_attach)));
		// The error message must name the refused file.
		assertTrue(net.getErrMsg().contains("big.jpg"), net.getErrMsg());

		Attach stream_attach = new Attach();
		stream_attach.setAttachName("big.txt");
		stream_attach.setAttachStream(new byte[1024 * 1024]);
		// A 1 MB in-memory stream is refused the same way.
		assertEquals(ARREOMMSPacket.E_INVALID_ATTACH, net.SubmitReq("A0002", "01012345678", "0222223333", "subject", "c", "body", List.of(stream_attach)));
	}

	@Test
	void authReturnsTheErrorOfARefusedBind() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The peer thread answers a bind with BindRes("9999"). Its exceptions are dropped, so
			// a broken peer shows up only as failed assertions in the main thread.
			Thread peer = new Thread(() -> {
				try {
					ARREOMMSPacket server = new ARREOMMSPacket(ss.accept());
					server.setSoTimeOut(5000);
					if (ARREOMMSPacket.T_BIND_REQ.equals(server.waitMessage())) server.BindRes("9999");
				} catch (Exception e) {
				}
			});
			// Daemon, so a peer still blocked in accept or waitMessage cannot keep the JVM alive.
			peer.setDaemon(true);
			peer.start();
			ARREOMMSPacket net = new ARREOMMSPacket("127.0.0.1", ss.getLocalPort());
			assertEquals(-30, net.Auth("arreo-test", "p", "test"));
			// The refusal code sent by the peer must reach the caller through getErrMsg.
			assertTrue(net.getErrMsg().contains("9999"), net.getErrMsg());
		}
	}
}
