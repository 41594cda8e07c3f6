package priralio.mms.sim;

import java.util.Hashtable;

import priralio.mms.api.LGUMMSField;
import priralio.mms.api.LGUMMSPacket;

import yoyozo.log.Logx;
import yoyozo.util.SpeedGun;

/**
 * Serves non-"R" sessions: acks each submit "c" with "1000" and queues a report for the receiver
 * session of the same id.
 */
class SimMMSRelaySender implements Runnable{
	SimMMSRelay mRelay = null;
	String mID = "";
	Hashtable<String, Hashtable<String, String>> mReports = null;
	LGUMMSPacket mNet = null;
	Logx mLog = null;
	
	public SimMMSRelaySender(SimMMSRelay relay, String id, LGUMMSPacket net){
		mRelay=relay;
		mID = id;
		mNet = net;
		mLog = new Logx(".",logFileName(mID)+"-rpt","[HH:mm:ss:SSS]");
		mLog.info(getClass().getSimpleName()+" starts. id=["+ mID +"]");
		// The same table object that the receiver session gets from getReport.
		mReports = mRelay.getReport(mID);
	}
	
	private static String logFileName(String id){
		return id == null ? "" : id.replaceAll("[/\\\\]", "_");
	}
	
	@Override
	public void run() {
		String type;
		SpeedGun sg = new SpeedGun();
		while(true){
			type = mNet.waitMessage();
	    	if("c".equals(type)){

	    		handleSubmitReq();

	    	}else if("i".equals(type)){
				String code = mNet.getString(LGUMMSField.Code);
				mLog.info("ping...["+code+"]");
				sg.start();
				mNet.Pong(code);
				sg.stop();
				mLog.info("pong...["+code+"]");
				if(sg.getRunningTime()>1000){
					mLog.info("DELAY....["+sg.getRunningTime()+"]");
				}
	    		
			}else if("ERROR_TIMEOUT".equals(type)){
				
			}else{
	    		mLog.info("[WARN] invalid type=["+type+"] err=["+mNet.getErrMsg()+"]");  
	    		// Any type other than submit, ping or timeout closes the session.
	    		mNet.close();
	    		return;
	    	}			
		}
	}
	
	int handleSubmitReq(){
		
		Hashtable<String, String> report = new Hashtable<String, String>();
		String msg_key = mNet.getString(LGUMMSField.MsgSeq);
		mLog.info("DLV K=["+ msg_key +"]");
		report.put(LGUMMSField.MsgSeq, msg_key);
		// Only the first receiver is recorded, so a multi-receiver submit yields one report.
		report.put(LGUMMSField.Phone, mNet.getReceivers().get(0).getReceiver());
		// Stored before SubmitRes; a repeated MsgSeq replaces the pending report.
		mReports.put(msg_key, report);
		mNet.SubmitRes(msg_key, "1000");
		mLog.info("DAK K=["+msg_key+"]");
		return 0;
	}
}
