package priralio.mms.api.test;

import yoyozo.util.Util;

public class test {

	public static void main(String[] args) {
		try {
			Object o = new Object();
			
			o = "a";
			// o was just set to a String, so this first branch is the one taken.
			if(o instanceof String){
				o = new String[1];
			}else if(o instanceof String[]){
				Util.llog("string array");
			}
		} catch (Exception e) {
		}
	}

}
