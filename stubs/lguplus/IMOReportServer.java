/*
 * LG U+ IMO 리포트 서버 대용 (stand-in for LG U+'s IMO report server, which can't be had here).
 * bind "0" 에 BindRes("0") 로 답하고, reports 파일의 리포트를 한 줄에 하나씩 "4" 로 보내며
 * 각각의 "5" 를 기다린다. "6" 에는 Pong() 으로 답하고, 모든 리포트가 응답되면 접속을 끊는다.
 *
 * 실행: java -cp target/classes lguplus.IMOReportServer port=8901 reports=reports.txt
 * reports 파일 한 줄: result,user id,phone,msg seq,done date,telecom
 */
package lguplus;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;

import priralio.mms.api.imo.LGUIMOMMSField;
import priralio.mms.api.imo.LGUIMOMMSPacket;

import yoyozo.util.Util;

public class IMOReportServer {
	List<String> mReports;

	public IMOReportServer(List<String> reports) {
		mReports = reports;
	}

	public void execute(int port) throws Exception {
		ServerSocket server_socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Util.log(getClass().getSimpleName() + " starts. with port=[" + port + "] reports=[" + mReports.size() + "]");
		while (true) {
			Socket sock = server_socket.accept();
			new Thread(() -> serve(new LGUIMOMMSPacket(sock))).start();
		}
	}

	void serve(LGUIMOMMSPacket net) {
		String type = net.waitMessage();
		if (!LGUIMOMMSPacket.T_BIND_REQ.equals(type)) {
			Util.log("[ERROR] invalid header type=[" + type + "] err=[" + net.getErrMsg() + "]");
			net.close();
			return;
		}
		Util.log("bind id=[" + net.getString(LGUIMOMMSField.UserID) + "]");
		net.BindRes("0");

		for (String line : mReports) {
			String[] f = line.split(",", -1);
			if (f.length != 6) {
				Util.log("[WARN] invalid report=[" + line + "]");
				continue;
			}
			net.ReportReq(f[0], f[1], f[2], f[3], f[4], f[5]);
			// "5" 를 기다린다. 그 사이의 ping 에는 pong 으로 답한다.
			while (LGUIMOMMSPacket.T_PING.equals(type = net.waitMessage())) net.Pong();
			if (!LGUIMOMMSPacket.T_REPORT_RES.equals(type)) {
				Util.log("[ERROR] no report response. type=[" + type + "] err=[" + net.getErrMsg() + "]");
				break;
			}
			Util.log("RAK K=[" + f[3] + "] R=[" + net.getString(LGUIMOMMSField.Result) + "]");
		}
		net.close();
	}

	public static void main(String[] args) {
		try {
			Hashtable<String, String> ht_args = Util.parseArguments(args);
			new IMOReportServer(Files.readAllLines(Paths.get(ht_args.get("reports")))).execute(Util.atoi(ht_args.get("port")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
