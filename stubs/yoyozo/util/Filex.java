/*
 * yoyozo 라이브러리의 yoyozo.util.Filex 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.util;

import java.io.File;

public class Filex {

	/**
	 * @return 파일 크기, 파일이 없으면 -1
	 */
	public static long getSize(String filename) {
		if (filename == null || !new File(filename).isFile()) return -1;
		return new File(filename).length();
	}
}
