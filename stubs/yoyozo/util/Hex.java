/*
 * yoyozo 라이브러리의 yoyozo.util.Hex 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.util;

public class Hex {

	public static String getHexStr(byte[] buffer, int offset, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + len; i++) sb.append(String.format("%02X", buffer[i]));
		return sb.toString();
	}
}
