package priralio.mms.sim;

import java.util.Enumeration;
import java.util.Hashtable;

import priralio.mms.api.LGUMMSField;
import priralio.mms.api.LGUMMSPacket;

import yoyozo.log.Logx;
import yoyozo.util.SpeedGun;
import yoyozo.util.Timex;
import yoyozo.util.Util;

/**
 * Serves "R" sessions: sends pending reports for its id, otherwise waits for acks and pings.
 */
class SimMMSRelayReceiver implements Runnable{
	SimMMSRelay mRelay = null;
	String mID = "";
	Hashtable<String, Hashtable<String, String>> mReports = null;
	LGUMMSPacket mNet = null;
	Logx mLog = null;

	public SimMMSRelayReceiver(SimMMSRelay relay, String id, LGUMMSPacket net){
		mRelay=relay;
		mID = id;
		mNet = net;
		mLog = new Logx(".",logFileName(mID)+"-snd","[HH:mm:ss:SSS]");
		mLog.info(getClass().getSimpleName()+" starts. id=["+ mID +"]");
	}
	
	private static String logFileName(String id){
		return id == null ? "" : id.replaceAll("[/\\\\]", "_");
	}
	
	public void run() {
		Util.sleep(3000);
		mReports = mRelay.getReport(mID);
		if(mReports==null){
			mLog.warn("unregistered id=[{}]", new String[]{mID});
			mNet.close();
			return;
		}
		int n_res;
		while(true){
			// The table is filled by the sender thread, so its size is checked again on every
			// pass.
			if(mReports.size() >0){ 
				n_res = burstReports();
				if(n_res<0) break;
			}else{
				n_res = handleAck();
				if(n_res<0) break;
			}
		}
		mNet.close();
	}

	String[] mCodeList = {"1000","2002","3006","2000","3000"};
	int mCodeListPos = 0;
	
	String[] mTelcoList = {"SKT","KTF","LGT"};
	int mTelcoListPos = 0;
	
	int burstReports(){
		int n_res = 0;
		Enumeration<String> keys = mReports.keys();
		Hashtable<String,String> report = null;
		
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			report = mReports.get(key);
			
			// Code and carrier rotate per report, e.g. the 4th report uses mCodeList[3]="2000" and
			// mTelcoList[0]="SKT".
			mNet.ReportReq(report.get(LGUMMSField.MsgSeq), report.get(LGUMMSField.Phone),
					mCodeList[mCodeListPos++%mCodeList.length],
					Timex.toFormat14(), mTelcoList[mTelcoListPos++%mTelcoList.length]);
			// Removed before the ack is read, so a report is not resent even if no ack comes.
			mReports.remove(key);
			n_res = handleAck();
			if(n_res!=2) break;
		}

		return n_res;
	}

	SpeedGun sg = new SpeedGun();
	String mLastSentKey="";
	
	/**
	 * Returns 1 for a report ack "f" or a ping "i", 0 on timeout, -1 otherwise, which ends the
	 * session.
	 */
	int handleAck(){
		String type = mNet.waitMessage();
		if("f".equals(type)){
			String msg_seq = mNet.getString(LGUMMSField.MsgSeq);
			return 1;
		}else if("i".equals(type)){
			String code = mNet.getString(LGUMMSField.Code);
			mLog.info("ping...["+code+"]");
			// sg times only the Pong send; over 1000 ms is logged.
			sg.start();
			mNet.Pong(code);
			sg.stop();
			mLog.info("pong...["+code+"]");
			if(sg.getRunningTime()>1000){
				mLog.info("DELAY....["+sg.getRunningTime()+"]");
			}
			return 1;
		}else if("ERROR_TIMEOUT".equals(type)){
			
		}else{
			mLog.info("[WARN] invalid type=["+type+"] err=["+mNet.getErrMsg()+"]");  
			return -1;
		}
		return 0;
	}
}
