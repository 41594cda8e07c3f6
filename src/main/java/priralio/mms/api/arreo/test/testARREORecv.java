/*
 * A console client that connects with the ip and port arguments and binds with id and pwd. It
 * stops unless the reply is type 31. It then loops forever, logging and acknowledging each report
 * with code 1000, answering ping requests, and timing ping responses. It sends its own ping once
 * the link has been quiet for more than 5 seconds. Any other wait result closes the socket and
 * ends the run.
 */
package priralio.mms.api.arreo.test;

import java.util.Hashtable;

import priralio.mms.api.arreo.ARREOMMSField;
import priralio.mms.api.arreo.ARREOMMSPacket;

import yoyozo.util.SpeedGun;
import yoyozo.util.Util;

public class testARREORecv {
	public void start (Hashtable<String, String> ht_args) {
		
		ARREOMMSPacket net = new ARREOMMSPacket(ht_args.get("ip"), Util.atoi(ht_args.get("port")));
		Util.llog(ht_args);
		if (!net.makeSocket(0)) {
			Util.llog("can't connect to server. err=[" + net.getErrMsg() + "]");
			return;
		}
		else {
			Util.llog("open socket");
		}
		
		boolean b_res = net.BindReq(ht_args.get("id"), ht_args.get("pwd"), "test");
		if (!b_res) {
			Util.llog("BindReq fail. err=[" + net.getErrMsg() + "]");
			return;
		}
		else {
			Util.llog("bind ok");
		}
		
		// Anything other than type 31 aborts the run, including a timeout result.
		String header_type = net.waitMessage();
		if (!"31".equals(header_type)) {
			Util.llog("BindRes fail. err=[" + net.getErrMsg() + "]");
			return;
		}
		else {
			Util.llog(net.getPacketContent("read"));
		}
		
		// wait..
		SpeedGun sg = new SpeedGun();
		int try_count = 0;
		while (true) {
			// A one-second timeout wakes the loop even when nothing arrives, so the keepalive
			// check below still runs.
			net.setSoTimeOut(1000);
			header_type = net.waitMessage();	
			
			if ("20".equals(header_type)) {
				Util.llog(net.getPacketContent("read"));
				net.ReportRes(net.getString(ARREOMMSField.MsgSeq), "1000");
			}
			else if ("40".equals(header_type)) {
				net.Pong("0");
			}
			else if ("41".equals(header_type)) {
				sg.stop();
				Util.llog("pong..[" + net.getString(ARREOMMSField.Code) + "]");
				// sg is started when the ping is sent and stopped when the pong arrives, so this
				// is the round trip in milliseconds.
				if (sg.getRunningTime() > 1000)
					Util.llog("DELAY!! T=[" + sg.getRunningTime() + "]" );
			}
			else if ("ERROR_TIMEOUT".equals(header_type)) {
				// idle, keep waiting
			}
			else {
				Util.llog("socket fail...type=[" + header_type + "] err=[" + net.getErrMsg() + "]");
				net.close();
				return;
			}
			
			
			if (System.currentTimeMillis() - net.getLastUsedTime() > 5000) {
				sg.start();
				// ping_num only labels the log and cycles 0 to 9: a try_count of 23 logs 3.
				int ping_num = try_count % 10;
				net.Ping("xx", "xx");
				Util.llog("ping..[" + ping_num + "]");
				try_count++;
			}
		}
	}
	
	public static void main (String[] args) {
		try {
			new testARREORecv().start(Util.parseArguments(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
