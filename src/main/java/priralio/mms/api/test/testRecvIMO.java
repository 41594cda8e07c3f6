package priralio.mms.api.test;

import java.util.Hashtable;

import priralio.mms.api.imo.LGUIMOMMSPacket;

import yoyozo.util.Util;

/**
 * IMO variant of the receiver test: bind response is "1", report "4", ping "6", pong "7".
 */
public class testRecvIMO {
	public void start(Hashtable<String, String> ht_args){
		LGUIMOMMSPacket net = null;
		boolean b_res = false;

	    net = new LGUIMOMMSPacket(ht_args.get("ip"), Util.atoi(ht_args.get("port")));

		b_res = net.makeSocket(0);
		if(!b_res){
			Util.llog("can't connect to server. err=[" + net.getErrMsg() +"]");
			return;
		}
		b_res = net.BindReq(ht_args.get("id"), ht_args.get("pwd"));
		if(!b_res){
			Util.llog("BindReq fail. err=[" + net.getErrMsg() + "]");
			return;
		}
		
	    String header_type = net.waitMessage();
	    // Logged before the type check, so a rejected bind response is still shown.
	    Util.llog(net.getPacketContent("read"));					
		if(!"1".equals(header_type)){
			Util.llog("BindRes fail. err=[" + net.getErrMsg() + "]");
			return;
		}
		
		// wait
		int try_count = 0;
		int report_count = 0;
		while(true){
			// The wait loop is bounded at 10000 passes, after which the socket is closed.
			try_count++;
			if(try_count > 10000){
				break;
			}
			
			header_type = net.waitMessage();
			
			if("4".equals(header_type)){
				net.ReportRes("1000");
				Util.llog(net.getPacketContent("read"));
				report_count++;
				Util.llog("report count="+ report_count);
			}else if("6".equals(header_type)){
				net.Pong();
			}else if("7".equals(header_type)){
				// PONG header_type
			}else if("ERROR_TIMEOUT".equals(header_type)){
				Util.llog("timeout...");
			}else {
				Util.llog("socket fail..."+net.getErrMsg());
				break;
			}
			// Ping only after more than 10 s without traffic.
			if (System.currentTimeMillis() - net.getLastUsedTime() > 10000L) {
				net.Ping();
			}

		}
		net.close();

	}
	
	public static void main(String[] args) {
		try {
			new testRecvIMO().start(Util.parseArguments(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
