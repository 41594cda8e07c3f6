/*
 * yoyozo 라이브러리의 yoyozo.log.Logx 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.log;

import java.util.regex.Matcher;

public class Logx extends Log {

	public Logx(String dir, String name, String time_format) {
		super(dir, name, "", time_format);
	}

	public void info(String msg) {
		log(msg);
	}

	/**
	 * msg 의 {} 를 args 로 차례대로 채운다.
	 */
	public void warn(String msg, String[] args) {
		for (String arg : args) msg = msg.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
		warning(msg);
	}
}
