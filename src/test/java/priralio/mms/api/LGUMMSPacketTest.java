/*
 * Exercises LGUMMSPacket at both ends. testSend is run against SimMMSRelay, with its acks scraped
 * from captured output and its reports collected over a separate report session. Two submits with
 * file and in-memory attachments go over one accepted socket pair, and MO requests with 20 KB
 * images are sent in cipher mode 1. Finally, the error results of submit, saveAttach and Auth are
 * checked with no peer. The socket-pair tests run both packets in one thread: the client writes a
 * whole message, then the server side reads and parses it.
 */
package priralio.mms.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import priralio.mms.TestSupport;
import priralio.mms.api.element.Attach;
import priralio.mms.api.element.MMSRcv;
import priralio.mms.api.test.testSend;
import priralio.mms.sim.SimMMSRelay;

import yoyozo.util.Util;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LGUMMSPacketTest {
	@TempDir
	Path mDir;

	/**
	 * The replace value is copied into an ArrayList because List.of alone gives an immutable list.
	 */
	static MMSRcv receiver(String phone, String replace) {
		MMSRcv rcv = new MMSRcv();
		rcv.setReceiver(phone);
		rcv.setSender("0211112222");
		rcv.setReplace(new ArrayList<String>(List.of(replace)));
		return rcv;
	}

	static Attach streamAttach(String name, byte[] data) {
		Attach attach = new Attach();
		attach.setAttachName(name);
		attach.setAttachStream(data);
		return attach;
	}

	/**
	 * Deterministic filler where byte i is (i * 31 + seed) cut to 8 bits. For example, seed 1
	 * gives 1, 32, 63, and at i = 9 it gives 280 - 256 = 24.
	 */
	static byte[] data(int size, int seed) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) data[i] = (byte)(i * 31 + seed);
		return data;
	}

	@Test
	void simulatorAcksTestSendAndReportsItsMessagesToTheReportSession() throws Exception {
		int port = TestSupport.startServer(p -> new SimMMSRelay().execute(Util.parseArguments(new String[] {"port=" + p})));
		String out = TestSupport.captureOut(() -> testSend.main(new String[] {"ip=127.0.0.1", "port=" + port, "id=lgu-test", "pwd=p", "count=3"}));

		// testSend prints one line per ack as DAK K=[key] R=[code]. Every code must be 1000, and
		// the keys are kept in a set so they can be matched against the reports.
		Matcher m = Pattern.compile("DAK K=\\[(\\d+)\\] R=\\[(\\d*)\\]").matcher(out);
		Set<String> acked = new HashSet<String>();
		int acks = 0;
		while (m.find()) {
			assertEquals("1000", m.group(2));
			acked.add(m.group(1));
			acks++;
		}
		assertEquals(3, acks, out);

		LGUMMSPacket net = new LGUMMSPacket("127.0.0.1", port);
		// Reports are read on a new SESS_TYPE_REPORT connection under the same id, not on the
		// connection testSend used for submitting.
		assertEquals(LGUMMSPacket.AUTH_CODE_SUCCESS, net.Auth(LGUMMSPacket.SESS_TYPE_REPORT, "lgu-test", "p", "test"));
		net.setSoTimeOut(15000);
		Set<String> reported = new HashSet<String>();
		// 보고를 하나 받아 응답해야 다음 보고가 온다
		while (reported.size() < acked.size()) {
			assertEquals(LGUMMSPacket.T_REPORT_REQ, net.waitMessage(), net.getErrMsg());
			assertEquals("01012345678", net.getString(LGUMMSField.Phone));
			// A repeated report key only re-adds to the set, so the loop ends once as many
			// distinct keys have been seen as were acked.
			reported.add(net.getString(LGUMMSField.MsgSeq));
			assertTrue(net.ReportRes(net.getString(LGUMMSField.MsgSeq), "0"));
		}
		// Set equality requires the reported keys to be exactly the acked ones, with none missing
		// or extra.
		assertEquals(acked, reported);
		net.close();
	}

	@Test
	void submitWithAttachmentsTwiceOnOneConnectionGivesBackEachMessage() throws Exception {
		// The backlog of 1 on loopback lets makeSocket complete before accept is called, so one
		// thread can open both ends.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			LGUMMSPacket client = new LGUMMSPacket("127.0.0.1", ss.getLocalPort());
			assertTrue(client.makeSocket(1000));
			// The accepted socket becomes the parsing end. Its 5 s read timeout makes a stalled
			// parse fail the test rather than hang it.
			LGUMMSPacket server = new LGUMMSPacket(ss.accept());
			server.setSoTimeOut(5000);
			for (int n = 1; n <= 2; n++) {
				// Sizes are 7000 and then 14000 bytes. The second round only parses correctly if
				// the first message, attachments included, was consumed exactly.
				byte[] file_data = data(7000 * n, n);
				Path file = mDir.resolve("img" + n + ".jpg");
				Files.write(file, file_data);
				Attach file_attach = new Attach();
				file_attach.setAttachFileName(file.toString());
				byte[] stream = ("stream-" + n).getBytes();

				// The file attachment is listed first, so on the receiving side index 0 is the
				// file and index 1 the stream.
				assertEquals(LGUMMSPacket.E_SUCCESS, client.SubmitReq("seq" + n, "1", "p", "MMS", "sub", "subject" + n, "body" + n, "0211112222",
						List.of(receiver("0101234000" + n, "r" + n)), List.of(file_attach, streamAttach("s" + n + ".txt", stream))));

				assertEquals(LGUMMSPacket.T_SUBMIT_REQ, server.waitMessage(), server.getErrMsg());
				assertEquals("seq" + n, server.getString(LGUMMSField.MsgSeq));
				assertEquals("body" + n, server.getString(LGUMMSField.MsgData));
				assertEquals(1, server.getReceivers().size());
				assertEquals("0101234000" + n, server.getReceivers().get(0).getReceiver());
				assertEquals("r" + n, server.getReceivers().get(0).getReplace().get(0));
				assertEquals(2, server.getAttachments().size());
				// Only the base name of the file travels, not the temp directory path it was read
				// from.
				assertEquals("img" + n + ".jpg", server.getAttachments().get(0).getAttachName());
				assertEquals("T", server.getAttachments().get(1).getAttachType());
				assertArrayEquals(file_data, TestSupport.saved(server::saveAttach, 0));
				assertArrayEquals(stream, TestSupport.saved(server::saveAttach, 1));
			}
			client.close();
		}
	}

	@Test
	void moReqWithAttachmentOver5KBIsParsedByTheReceiver() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			LGUMMSPacket client = new LGUMMSPacket("127.0.0.1", ss.getLocalPort());
			assertTrue(client.makeSocket(1000));
			LGUMMSPacket server = new LGUMMSPacket(ss.accept());
			server.setSoTimeOut(5000);
			// 암호화 모드에서도 "g" 는 나누어 보내지 않으므로 평문 그대로 보낸다
			client.setmCipherMode(1);
			for (int n = 1; n <= 2; n++) {
				// Gives 20001 and 20002 bytes, well over 5 KB, with a different seed each round so
				// stale data from round 1 cannot pass round 2.
				byte[] image = data(20000 + n, n);
				Attach attach = streamAttach("mo" + n + ".jpg", image);
				attach.setAttachType(Attach.AT_IMAGE);
				assertEquals(LGUMMSPacket.E_SUCCESS, client.MoReq("MO" + n, "01012345678", "0211112222", "subject", "MMS", "LGT",
						"20261210120000", List.of(attach)), client.getErrMsg());

				assertEquals(LGUMMSPacket.T_MO_REQ, server.waitMessage(), server.getErrMsg());
				assertEquals("MO" + n, server.getString(LGUMMSField.MessageID));
				assertEquals("0211112222", server.getString(LGUMMSField.Sender));
				assertEquals("LGT", server.getString(LGUMMSField.NetCode));
				assertEquals("20261210120000", server.getString(LGUMMSField.ResDate));
				// AttachCount from the fixed fields and the parsed attachment list must agree.
				assertEquals(1, server.getInt(LGUMMSField.AttachCount));
				assertEquals(1, server.getAttachments().size());
				assertArrayEquals(image, TestSupport.saved(server::saveAttach, 0));
			}
			client.close();
		}
	}

	@Test
	void submitSaveAndAuthErrorPaths() throws Exception {
		int closed_port;
		try (ServerSocket ss = new ServerSocket(0)) {
			closed_port = ss.getLocalPort();
		}
		LGUMMSPacket net = new LGUMMSPacket("127.0.0.1", closed_port);
		// With no receivers, E_NO_RECEIVER is the expected result, even though nothing has been
		// connected.
		assertEquals(LGUMMSPacket.E_NO_RECEIVER, net.SubmitReq("seq", "1", "p", "MMS", "sub", "subject", "body", "0211112222", null, null));

		// A file attachment whose path does not exist must be refused, and the error message has
		// to name the file.
		Attach missing = new Attach();
		missing.setAttachFileName(mDir.resolve("none.jpg").toString());
		assertEquals(LGUMMSPacket.E_INVALID_ATTACH, net.SubmitReq("seq", "1", "p", "MMS", "sub", "subject", "body", "0211112222",
				List.of(receiver("01012345678", "")), List.of(missing)));
		assertTrue(net.getErrMsg().contains("none.jpg"), net.getErrMsg());
		// A stream of exactly MAX_BUFFER_SIZE bytes is refused too, so an attachment must be
		// smaller than the buffer.
		assertEquals(LGUMMSPacket.E_INVALID_ATTACH, net.SubmitReq("seq", "1", "p", "MMS", "sub", "subject", "body", "0211112222",
				List.of(receiver("01012345678", "")), List.of(streamAttach("big.jpg", new byte[LGUMMSPacket.MAX_BUFFER_SIZE]))));

		// No message has been read on net, so attachment 0 does not exist and saveAttach gives -1.
		assertEquals(-1, net.saveAttach(0, mDir.resolve("out").toString()));
		// Nothing listens on closed_port any more, so Auth must end in AUTH_CODE_CANT_CONNECT.
		assertEquals(LGUMMSPacket.AUTH_CODE_CANT_CONNECT, net.Auth(LGUMMSPacket.SESS_TYPE_SUBMIT, "id", "pwd", "test"));
	}
}
