package priralio.mms.api.test;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import priralio.mms.api.LGUMMSField;
import priralio.mms.api.LGUMMSPacket;
import priralio.mms.api.element.Attach;
import priralio.mms.api.element.MMSRcv;

import yoyozo.util.SpeedGun;
import yoyozo.util.Timex;
import yoyozo.util.Util;

/**
 * Sender-session test: binds as "S", sends count submits one after another and logs the total
 * elapsed time.
 */
public class testSend {

	LGUMMSPacket net;
	boolean b_res;
	int n_res;
	String header_type;
	

	/**
	 * Ten lines with placeholders #1# to #10#, one per line.
	 */
	public String replaceText(){
		StringBuffer sb = new StringBuffer();
		for(int i=1;i<=10;i++){
			sb.append("변경할넘"+i+"->[#"+i+"#]").append("\r\n");
		}
		return sb.toString();
	}
	
	/**
	 * Ten replacement values, the same count as the placeholders built by replaceText.
	 */
	ArrayList<String> getReplaceItems(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i=1;i<=10;i++){
			list.add("변신아이템-->"+i);
		}
		return list;
	}
	public void start(Hashtable<String, String> ht_args) {	
		net = new LGUMMSPacket(ht_args.get("ip"), Util.atoi(ht_args.get("port")));

		b_res = net.makeSocket(0);
		if(!b_res){
			Util.llog("can't connect to server. err=[" + net.getErrMsg() + "]");
			return;
		}
		b_res = net.BindReq("S", ht_args.get("id"),
					ht_args.get("pwd"), "0","0","test");
		if(!b_res){
			Util.llog("BindReq fail. err=[" + net.getErrMsg() + "]");
			return;
		}
		// count is read before the bind response arrives; the response check still gates any
		// submit.
		int count = Util.atoi(ht_args.get("count"));
		// wait session info
		header_type = net.waitMessage();
		if(!"b".equals(header_type)){
			Util.llog("BindRes fail. err=[" + net.getErrMsg() + "]");
			return;
		}	
		Util.llog(net.getPacketContent("read"));
		
		SpeedGun sg = new SpeedGun();
		sg.start();
		// A failed submit returns -1, and the loop goes on with the next number.
		for(int i=0;i<count;i++){
			Submit(i);
		}
		sg.stop();
		net.close();
		Util.llog(sg.getRunningTime());
	}

	/**
	 * Submits one message to a fixed receiver, then blocks for its ack, so only one submit is ever
	 * in flight.
	 */
	int Submit(int num){
		List<MMSRcv> rcv_list = new ArrayList<MMSRcv>();
		MMSRcv rcv = new MMSRcv();
		rcv.setReceiver("01012345678");
		rcv.setSender("0211112222");
		rcv.setReplace(getReplaceItems());
		
		rcv_list.add(rcv);
    	
    	Attach attach = null;
    	List<Attach> attach_list = new ArrayList<Attach>();
    	replaceText();
		
	    n_res = net.SubmitReq(
	    		System.currentTimeMillis()+"","1","p","TXT","SubUserID",
				Timex.toFormat("HH:mm:ss")+"[LG유플러스]MMS테스트",	// subject
				Timex.toFormat("HH:mm:ss")+"[LG유플러스]MMS테스트 내용입니다.",
				"0211112222",rcv_list,attach_list);
				
		// A negative result means the request was not sent.
		if(n_res<0){
			Util.llog("SubmitReq fail. n_res=["+n_res+"] err=[" + net.getErrMsg() +"]");
			return -1;
		}
	
		Util.llog("DLV K=[1]");
		
		// dak wait
	    header_type = net.waitMessage();
		// Only "d" counts as the ack; anything else fails this submit.
		if(!"d".equals(header_type)){
		    Util.llog("[ERROR] invalid ack type=["+header_type+"] err=["+net.getErrMsg()+"]");  
		    return -1;
		}
		Util.llog(net.getPacketContent("read"));
		Util.llog("DAK K=["+net.getString(LGUMMSField.MsgSeq)+"] R=["+net.getString(LGUMMSField.Code)+"]");
		
		return 0;
	}
	
	public static void main(String[] args){
		try {
			new testSend().start(Util.parseArguments(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
