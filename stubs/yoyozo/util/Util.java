/*
 * yoyozo 라이브러리의 yoyozo.util.Util 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.util;

import java.util.Hashtable;

public class Util {

	public static void log(String msg) {
		System.out.println(Timex.toFormat("[HH:mm:ss:SSS] ") + msg);
	}

	public static void llog(Object o) {
		log(String.valueOf(o));
	}

	/**
	 * @return 정수값, null 이거나 숫자가 아니면 -1
	 */
	public static int atoi(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * key=value 형식의 인자를 Hashtable 로 만든다.
	 */
	public static Hashtable<String, String> parseArguments(String[] args) {
		Hashtable<String, String> ht_args = new Hashtable<String, String>();
		for (String arg : args) {
			int idx = arg.indexOf('=');
			if (idx > 0) ht_args.put(arg.substring(0, idx), arg.substring(idx + 1));
		}
		return ht_args;
	}

	public static String getLineSeparator() {
		return System.lineSeparator();
	}

	/**
	 * 바이트 길이가 bytes 를 넘지 않도록 글자 단위로 자른다.
	 */
	public static String cutString(String s, int bytes) {
		if (s == null) return "";
		int end = s.length();
		while (s.substring(0, end).getBytes().length > bytes) end--;
		return s.substring(0, end);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
