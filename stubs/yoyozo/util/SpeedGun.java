/*
 * yoyozo 라이브러리의 yoyozo.util.SpeedGun 대용 (stand-in for the yoyozo utility library).
 * start() 와 stop() 사이의 시간(ms)을 잰다. stop() 전이면 지금까지의 시간.
 */
package yoyozo.util;

public class SpeedGun {
	long mStart = System.currentTimeMillis();
	long mStop = mStart;

	public void start() {
		mStart = System.currentTimeMillis();
	}

	public void stop() {
		mStop = System.currentTimeMillis();
	}

	public long getRunningTime() {
		return (mStop >= mStart ? mStop : System.currentTimeMillis()) - mStart;
	}
}
