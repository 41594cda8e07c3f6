/*
 * yoyozo 라이브러리의 yoyozo.util.NetByte 대용 (stand-in for the yoyozo utility library).
 * 고정 길이 필드를 버퍼에 쓰고 읽는다. 남는 자리는 공백으로 채운다.
 */
package yoyozo.util;

import java.util.Arrays;

public class NetByte {

	public static void clear(byte[] buffer) {
		Arrays.fill(buffer, (byte)0);
	}

	public static void clear(byte[] buffer, int offset, int len) {
		Arrays.fill(buffer, offset, offset + len, (byte)0);
	}

	public static void encodeString(String value, byte[] buffer, int offset, int len) {
		byte[] bytes = value == null ? new byte[0] : value.getBytes();
		int n = Math.min(bytes.length, len);
		System.arraycopy(bytes, 0, buffer, offset, n);
		Arrays.fill(buffer, offset + n, offset + len, (byte)' ');
	}

	/**
	 * @return 뒤의 공백과 0 을 뺀 문자열
	 */
	public static String decodeString(byte[] buffer, int offset, int len) {
		int end = offset + len;
		while (end > offset && (buffer[end - 1] == ' ' || buffer[end - 1] == 0)) end--;
		return new String(buffer, offset, end - offset);
	}
}
