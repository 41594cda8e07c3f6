/*
 * yoyozo 라이브러리의 yoyozo.util.Timex 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Timex {

	public static String toFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String toFormat14() {
		return toFormat("yyyyMMddHHmmss");
	}
}
