/*
 * yoyozo 라이브러리의 yoyozo.log.Log 대용 (stand-in for the yoyozo utility library).
 * dir/name+postfix.log 파일에 시각을 붙여 한 줄씩 쓴다.
 */
package yoyozo.log;

import java.io.File;
import java.io.FileWriter;

import yoyozo.util.Timex;

public class Log {
	File mFile;
	String mTimeFormat;
	int mOptions = 0;

	public Log(String dir, String name, String postfix, String time_format) {
		mFile = new File(dir, name + postfix + ".log");
		mTimeFormat = time_format;
	}

	public int getOptions() {
		return mOptions;
	}

	public void setOption(int options) {
		mOptions = options;
	}

	public synchronized void log(String msg) {
		try (FileWriter fw = new FileWriter(mFile, true)) {
			fw.write(Timex.toFormat(mTimeFormat) + " " + msg + System.lineSeparator());
		} catch (Exception e) {
			System.err.println("can't write log=[" + mFile + "] err=[" + e.getMessage() + "]");
		}
	}

	public void warning(String msg) {
		log("[WARN] " + msg);
	}
}
