/*
 * Holds one MMS recipient entry: receiver and sender numbers plus replacement strings, through
 * plain getters and setters with no validation.
 */
package priralio.mms.api.element;

import java.util.ArrayList;

public class MMSRcv {
	/**
	 * 	수신번호
	 */
	String receiver;
	/**
	 * 	발신번호
	 */
	String sender;
	/**
	 * 	치환 문자열 (최대 10개)
	 */
	ArrayList<String> replace = new ArrayList<String>();

	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	/**
	 * Returns the list itself, so callers adding items change this object directly.
	 */
	public ArrayList<String> getReplace() {
		return replace;
	}
	/**
	 * Stores the given reference; passing null makes getReplace return null.
	 */
	public void setReplace(ArrayList<String> replace) {
		this.replace = replace;
	}
}
