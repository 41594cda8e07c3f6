package priralio.mms.sim;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import priralio.mms.api.arreo.ARREOMMSField;
import priralio.mms.api.arreo.ARREOMMSPacket;

import yoyozo.util.Util;

/**
 * Simulator server: checks each connection's bind ("30"), answers "0000" and gives the session its
 * own receiver thread.
 */
public class SimMMSARREORelay {

	/**
	 * Pending reports per user id, each keyed by MsgSeq.
	 */
	public Hashtable<String, Hashtable<String, Hashtable<String, String>>> mReport
		= new Hashtable<String, Hashtable<String, Hashtable<String,String>>>();
	
	public void execute(Hashtable<String,String> ht_args) throws Exception{	
		
		int port = Util.atoi(ht_args.get("port"));
		ServerSocket server_socket= new ServerSocket(port); 
		
		Socket sock=null;
		Util.log(getClass().getSimpleName() +" starts. with port=["+port+"]");
		while(true){
			sock = server_socket.accept();
			if(sock == null ){
				break;
			}
			Util.llog(sock);
			// Runs on the accept thread, so the next client waits until this one's bind is read.
			distributor(sock);
		}
	}

	/**
	 * Synchronized so sessions with the same id share one table; never returns null.
	 */
	public synchronized Hashtable<String, Hashtable<String, String>> getReport(String id) {
		Hashtable<String, Hashtable<String, String>> report = mReport.get(id);
		if(report == null){
			report = new Hashtable<String, Hashtable<String, String>>();
			mReport.put(id, report);
		}
		return report;
	}

	void distributor(Socket sock) throws Exception{
		
		String type;
		String id;
		ARREOMMSPacket net  =  null;
		net = new ARREOMMSPacket(sock);
    	type = net.waitMessage();
    	if(!"30".equals(type)){
    		Util.llog("[ERROR] invalid header type=["+type+"] err=["+net.getErrMsg()+"]");  
    		net.close();
    		return;
    	}
    	// SessionType과 UserID를 읽고 BindRes 패킷을 보냅니다.
    	net.getString(ARREOMMSField.SessionType);
    	id = net.getString(ARREOMMSField.UserID);
    	net.BindRes("0000");
    	
    	new Thread(new SimMMSARREORelayReceiver(this, id, net)).start();
    	
	}
	
    public static void main(String[] args) {
    	try {
			new SimMMSARREORelay().execute(Util.parseArguments(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }	
	
}
