package priralio.mms.sim;

import java.util.Enumeration;
import java.util.Hashtable;

import priralio.mms.api.arreo.ARREOMMSField;
import priralio.mms.api.arreo.ARREOMMSPacket;

import yoyozo.log.Log;
import yoyozo.util.SpeedGun;
import yoyozo.util.Timex;
import yoyozo.util.Util;

/**
 * One per bound session: turns each submit into a pending report and sends reports back between
 * receives.
 */
class SimMMSARREORelayReceiver implements Runnable{
	SimMMSARREORelay mRelay = null;
	String mID = "";
	Hashtable<String, Hashtable<String, String>> mReports = null;
	ARREOMMSPacket mNet = null;
	Log mLog = null;

	public SimMMSARREORelayReceiver(SimMMSARREORelay relay, String id, ARREOMMSPacket net){
		mRelay=relay;
		mID = id;
		mNet = net;
		mLog = new Log(".",logFileName(mID),"","[HH:mm:ss:SSS]");
		mLog.setOption(mLog.getOptions() | 0x10);
		mLog.log(getClass().getSimpleName()+" starts. id=["+ mID +"]");
	}
	
	/**
	 * Slashes become underscores so the id stays a single file name in the current directory.
	 */
	private static String logFileName(String id){
		return id == null ? "" : id.replaceAll("[/\\\\]", "_");
	}
	
	boolean bReportSent = false;

	@Override
	public void run() {
		Util.sleep(3000);
		mReports = mRelay.getReport(mID);
		if(mReports==null){
			mLog.warning("unregistered id=["+mID+"]");
			mNet.close();
			return;
		}
		int n_res;
		while(true){
			// At most one report is sent per pass, before the next receive.
			if(mReports.size() >0 && !bReportSent){ 
				n_res = sendReport();
			}
			n_res = processRecv();
			if(n_res<0){
				break;
			}
		}
		mNet.close();
	}

	/**
	 * Codes and carriers rotate; e.g. the 7th report gets mCodeList[6%5]="2002" and
	 * mTelcoList[6%3]="SKT".
	 */
	String[] mCodeList = {"1000","2002","3006","2000","3000"};
	int mCodeListPos = 0;
	
	String[] mTelcoList = {"SKT","KTF","LGT"};
	int mTelcoListPos = 0;
	
	int sendReport(){
		int n_res = 0;
		Enumeration<String> keys = mReports.keys();
		Hashtable<String,String> report = null;
		
		if(keys.hasMoreElements()){
			String key = keys.nextElement();
			report = mReports.get(key);
			
			// Hashtable enumeration order is unspecified, so reports need not go out in submit
			// order.
			mNet.ReportReq(report.get(ARREOMMSField.MsgSeq), 
					mCodeList[mCodeListPos++%mCodeList.length],
					report.get(ARREOMMSField.Phone), Timex.toFormat14(), Timex.toFormat14(),
					mTelcoList[mTelcoListPos++%mTelcoList.length]);
			// Removed once sent, so each report is sent at most once.
			mReports.remove(key);
		}

		return n_res;
	}

	
	SpeedGun sg = new SpeedGun();
	String mLastSentKey="";
	
	int processRecv(){
		String type = mNet.waitMessage();
		// "21" is the report ack.
		if("21".equals(type)){
			String msg_seq = mNet.getString(ARREOMMSField.MsgSeq);
			return 1;
		}else if("10".equals(type)){
			return handleSubmitReq();
		}else if("40".equals(type)){
			mNet.Pong("0000");
			if(sg.getRunningTime()>1000){
				mLog.log("DELAY....["+sg.getRunningTime()+"]");
			}
			return 0;
		}else if("ERROR_TIMEOUT".equals(type)){
			
		}else{
			mLog.log("[WARN] invalid type=["+type+"] err=["+mNet.getErrMsg()+"]");  
			// -1 ends the run loop and closes the connection.
			return -1;
		}
		// A timeout falls through to here and keeps the session open.
		return 0;
	}
	
	/**
	 * Stores the report before acking with "1000"; a repeated MsgSeq replaces the pending one.
	 */
	int handleSubmitReq(){
		
		Hashtable<String, String> report = new Hashtable<String, String>();
		String msg_key = mNet.getString(ARREOMMSField.MsgSeq);
		mLog.log("DLV K=["+ msg_key +"]");
		report.put(ARREOMMSField.MsgSeq, msg_key);
		report.put(ARREOMMSField.Phone, mNet.getString(ARREOMMSField.Phone));
		mReports.put(msg_key, report);
		mNet.SubmitRes(msg_key, "1000");
		mLog.log("DAK K=["+msg_key+"]");
		return 0;
	}
}
