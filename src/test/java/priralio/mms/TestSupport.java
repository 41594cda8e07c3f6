/*
 * Helpers for the packet tests. startServer runs a server body in a daemon thread on a free port
 * and returns once a connection to it succeeds. captureOut gathers what a job prints to
 * System.out. saved pulls one parsed attachment out through a saveAttach callback into a temp file
 * and returns its bytes.
 */
package priralio.mms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

/**
 * 테스트용 서버 기동, 표준출력 수집, 첨부 저장
 */
public class TestSupport {

	public interface Server {
		void run(int port) throws Exception;
	}

	/**
	 * 빈 포트에서 서버를 daemon 스레드로 띄우고 접속될 때까지 기다린다.
	 */
	public static int startServer(Server server) throws Exception {
		int port;
		// Port 0 makes the system choose a free port, and the socket is closed again so the server
		// thread can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Thread t = new Thread(() -> {
			try {
				server.run(port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		// Retries every 100 ms; the failed connect at i = 51 (the 52nd try) is rethrown, so the
		// server gets about five seconds to come up.
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				return port;
			} catch (Exception e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	public static String captureOut(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bout, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return bout.toString();
	}

	/**
	 * saveAttach 로 저장한 파일의 내용
	 */
	public static byte[] saved(BiFunction<Integer, String, Integer> save_attach, int idx) throws Exception {
		Path file = Files.createTempFile("attach", ".bin");
		try {
			// saveAttach must give 0, and the temp file is deleted even when this assertion fails.
			assertEquals(0, save_attach.apply(idx, file.toString()));
			return Files.readAllBytes(file);
		} finally {
			Files.delete(file);
		}
	}
}
