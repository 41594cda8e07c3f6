/*
 * A load-test sender that connects, binds, and then submits count_to_send messages one at a time.
 * Each submit must get its type 11 response before the next is sent. Between sends it also
 * acknowledges reports, answers pings and keeps the link alive. start calls SendAndReceive
 * repeatedly. Shared fields carry the state between calls: the submit gate, the keys awaiting a
 * report, and two timers.
 */
package priralio.mms.api.arreo.test;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import priralio.mms.api.arreo.ARREOMMSField;
import priralio.mms.api.arreo.ARREOMMSPacket;
import priralio.mms.api.element.Attach;

import yoyozo.util.SpeedGun;
import yoyozo.util.Timex;
import yoyozo.util.Util;

public class testARREOSend {

	public void start (Hashtable<String, String> ht_args) {
		Util.llog(ht_args);

		// 1. make packet processor.
		net = new ARREOMMSPacket(ht_args.get("ip"), Util.atoi(ht_args.get("port")));
		// With a count of zero, no submit is ever made, and the loop only receives.
		mCountToSend = Util.atoi(ht_args.get("count_to_send"));

		// 2. connect to server
		if (!net.makeSocket(0)) {
			Util.llog("can't connect to server. err=[" + net.getErrMsg() + "]");
			return;
		}

		// 3. send BindReq
		b_res = net.BindReq(ht_args.get("id"), ht_args.get("pwd"), "test");
		if (!b_res) {
			Util.llog("BindReq fail. err=[" + net.getErrMsg() + "]");
			return;
		}

		// 4. wait for BindRes
		header_type = net.waitMessage();
		if (!"31".equals(header_type)) {
			Util.llog("BindRes fail. err=[" + net.getErrMsg() + "]");
			return;
		}

		// 5. send msg & wait
		while (SendAndReceive() >= 0);

		// Reached only on a failed submit or an unexpected wait result. After the last send, the
		// loop keeps receiving reports.
		net.close();
	}

	SpeedGun mSendTimeGun = new SpeedGun();
	SpeedGun mReportTimeGun = new SpeedGun();
	/**
	 * Set by a successful Submit and cleared by the type 11 response. This keeps at most one
	 * submit outstanding.
	 */
	boolean isExpectSubmitResponse = false;

	/**
	 * Holds keys that were sent but have no report yet. The idle log shows its size.
	 */
	Hashtable<String, String> mHtMsgKey = new Hashtable<String, String>();

	int mSendCount = 0;
	int mCountToSend = 0;

	/**
	 * Returns -1 on failure. Otherwise it returns handleReceive's result: 0 for other traffic, 1
	 * for a submit response, 2 for a report.
	 */
	int SendAndReceive() {
		int n_res = 0;
		if (mSendCount < mCountToSend) {
			mSendTimeGun.stop();
		}

		if (isExpectSubmitResponse == false && mSendCount < mCountToSend) {
			// Both timers start with the first submit, so they measure from the first send.
			if (mSendCount == 0) {
				mSendTimeGun.start();
				mReportTimeGun.start();
			}

			n_res = Submit();

			if (n_res < 0)
				return -1;
		}

		return handleReceive();
	}

	int handleReceive() {
		int n_res = 0;
		// receive msg
		net.setSoTimeOut(1000);
		// The one-second timeout lets the idle branch run for pings and progress logging.
		header_type = net.waitMessage();

		if ("20".equals(header_type)) {
			Util.llog("RPT K=[" + net.getString(ARREOMMSField.MsgSeq) + "] " +
					"D=[" + net.getString(ARREOMMSField.Phone) + "] " +
					"TS=[" + net.getString(ARREOMMSField.OprSendDate) + "] " +
					"T=[" + net.getString(ARREOMMSField.DoneDate) + "] " +
					"R=[" + net.getString(ARREOMMSField.Code) + "]");
			// Removes the key by the report's MsgSeq; a key that was never sent leaves the table
			// unchanged.
			mHtMsgKey.remove(net.getString(ARREOMMSField.MsgSeq));
			if (mHtMsgKey.size() < 1) {
				mReportTimeGun.stop();
			}

			mReportTimeGun.stop();
			net.ReportRes(net.getString(ARREOMMSField.MsgSeq), "1000");
			Util.llog("RAK K=[" + net.getString(ARREOMMSField.MsgSeq) + "] R=[1000]");
			return 2;
		}
		else if ("11".equals(header_type)) {
			Util.llog("DAK K=[" + net.getString(ARREOMMSField.MsgSeq) + "] R=[" + net.getString(ARREOMMSField.Code) + "]");
			isExpectSubmitResponse = false;
			return 1;
		}
		else if ("40".equals(header_type)) { // PingReq
			net.Pong("0");
		}
		else if ("41".equals(header_type)) { // PingRes
		}
		else if ("ERROR_TIMEOUT".equals(header_type)) {
			// Pings only after more than 5 seconds without traffic, but logs progress on every
			// idle second.
			if (System.currentTimeMillis() - net.getLastUsedTime() > 5000) {
				net.Ping("xx", "xx");
			}
			Util.llog(
				"Report Count=[" + mHtMsgKey.size() + "] " +
				"SendTime=[" + mSendTimeGun.getRunningTime() + "] " +
				"ReportTime=[" + mReportTimeGun.getRunningTime() + "] " +
				"SendCount=[" + mSendCount + "]"
				);
		}
		else {
			Util.llog("socket fail...type=[" + header_type + "] err=[" + net.getErrMsg() + "]");
			// This -1 ends the loop in start.
			return -1;
		}

		return n_res;
	}

	String header_type;
	ARREOMMSPacket net;
	int n_res;
	boolean b_res;

	int Submit() {
		// send msg..

		List<Attach> attach_list = null;
		Attach attach = null;
		attach_list = new ArrayList<Attach>();

		// The int sum is evaluated before the string append. If the time parses to 10530 and
		// mSendCount is 7, the key is "10537", not "105307".
		String msgkey = Util.atoi(Timex.toFormat("mmddss")) + mSendCount + "";
		String phone = "01012345678";
		// Sends type "c" with an empty attachment list; a negative result means the send failed.
		n_res = net.SubmitReq(
				msgkey,
				phone,
				"0222223333",
				"[\uc0d8\ud50c\uc0f5 \uc774\ubca4\ud2b8]\uc548\ub0b4 \ubb38\uc790\uc785\ub2c8\ub2e4...",
				"c",
				getColorMessage("xx"),
				attach_list);

		if (n_res < 0) {
			Util.llog("SubmitReq fail. n_res=[" + n_res + "] err=[" + net.getErrMsg() + "]");
			return -1;
		}
		else
			Util.llog("DLV K=[" + msgkey + "] D=[" + phone + "]");

		// The key is recorded and the gate closed only after a successful send.
		mHtMsgKey.put(msgkey, "1");
		isExpectSubmitResponse = true;

		mSendCount++;

		return 0;
	}

	/**
	 * Returns the given prefix followed by fixed markup text.
	 */
	String getColorMessage(String xx) {
		String test_msg = "";
		test_msg += xx;
		test_msg += "<font color=\"black\">\uac80\uc815\uc0c9</font>";
		test_msg += "<Br>";
		test_msg += "<font color=\"red\">\ube68\uac04\uc0c9</font>";
		test_msg += "<br>";
		test_msg += "<FONT color=\"blue\">\ud30c\ub780\uc0c9</font>";
		test_msg += "# URL Sample";
		test_msg += "<font Color=\"black\">\uc88b\uc740 \uc0c1\ud488\uc774 \ub098\uc654\uc2b5\ub2c8\ub2e4. \uad6c\ub9e4\ub97c \uc6d0\ud558\uc2dc\uba74 \uc544\ub798 \uc9c4\ud589\uc744 \ub530\ub974\uc138\uc694</font>";
		test_msg += "<BR>";
		test_msg += "<a href=http://m.shop.jsp accesskey=\"1\">1 \ubc88\uc744 \ub204\ub974\uc2dc\uba74 \uc1fc\ud551 \ud398\uc774\uc9c0\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.</a>";

		return test_msg;
	}

	public static void main (String[] args) {
		try {
			new testARREOSend().start(Util.parseArguments(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
