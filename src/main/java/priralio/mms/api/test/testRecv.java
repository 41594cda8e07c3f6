package priralio.mms.api.test;

import java.util.Hashtable;

import priralio.mms.api.LGUMMSField;
import priralio.mms.api.LGUMMSPacket;

import yoyozo.util.SpeedGun;
import yoyozo.util.Util;

/**
 * Receiver-session test client: binds as "R", logs and acknowledges each report, answers server
 * pings, and pings the server after 5 s idle.
 */
public class testRecv {
    public void start(Hashtable<String, String> ht_args) {
        boolean b_res = false;
        LGUMMSPacket net = null;

        net = new LGUMMSPacket(ht_args.get("ip"),
                Util.atoi(ht_args.get("port")));

        b_res = net.makeSocket(0);
        if (!b_res) {
            Util.llog("can't connect to server. err=["
                    + net.getErrMsg() + "]");
            return;
        }
        String header_type;
        b_res = net.BindReq("R", ht_args.get("id"), ht_args.get("pwd"),
                "0", "0", "test");
        if (!b_res) {
            Util.llog("BindReq fail. err=[" + net.getErrMsg()
                    + "]");
            return;
        }
        // wait bindres
        header_type = net.waitMessage();
        // "b" is the bind response; any other type ends the test before the loop.
        if (!"b".equals(header_type)) {
            Util.llog("BindRes fail. err=[" + net.getErrMsg()
                    + "]");
            return;
        }
        Util.llog(net.getPacketContent("read"));

        int try_count = 0;
        SpeedGun sg = new SpeedGun();
        
        while (true) {
            // The 1000 ms read timeout makes an idle link still reach the ping check below; a
            // timeout result is ignored.
            net.setSoTimeOut(1000);
            header_type = net.waitMessage();
            if ("e".equals(header_type)) {
            	Util.llog(net.getPacketContent("read"));
                // Each report is acknowledged with its own MsgSeq and code "0".
                net.ReportRes(net.getString(LGUMMSField.MsgSeq), "0");
            }else if("i".equals(header_type)){
            	net.Pong("0");
            }else if("j".equals(header_type)){	// pong
            	sg.stop();
            	Util.llog("pong..["+net.getString(LGUMMSField.Code)+"]");
            	// sg was started when the last ping went out, so this is the ping round trip.
            	if(sg.getRunningTime() > 1000){
            		Util.llog("DELAY!! T=["+sg.getRunningTime()+"]");
            	}
            }else if("ERROR_TIMEOUT".equals(header_type)){

            }else {
                // Any type other than report, ping, pong or timeout closes the session.
                Util.llog("socket fail...type=["+header_type+"] err=[" + net.getErrMsg() + "]");
                net.close();
                return;
            }

            if (System.currentTimeMillis() - net.getLastUsedTime() > 5000L) {
            	sg.start();
            	// Ping codes cycle 0..9, e.g. the 24th ping (try_count 23) sends "3".
            	int ping_num = (try_count%10);
                net.Ping(ping_num + "");
            	Util.llog("ping..["+ping_num+"]");
                try_count++;
            }
        }
    }

    public static void main(String[] args) {
        try {
            new testRecv().start(Util.parseArguments(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
