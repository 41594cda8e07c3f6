/*
 * yoyozo 라이브러리의 yoyozo.net.spec.YNSSchema 대용 (stand-in for the yoyozo utility library).
 * 고정 길이 패킷의 헤더 타입과 필드(이름, 길이) 목록.
 */
package yoyozo.net.spec;

import java.util.ArrayList;

public class YNSSchema {
	String mHeaderType = "";
	int mHeaderLen = 0;
	ArrayList<String> mTitles = new ArrayList<String>();
	ArrayList<Integer> mLengths = new ArrayList<Integer>();
	ArrayList<String> mTypes = new ArrayList<String>();

	public String headerType() {
		return mHeaderType;
	}

	public int count() {
		return mTitles.size();
	}

	/**
	 * @return 헤더를 뺀 본문 길이
	 */
	public int size() {
		int size = 0;
		for (int len : mLengths) size += len;
		return size;
	}

	/**
	 * @return 필드 순번, 없으면 -1
	 */
	public int index(String title) {
		return mTitles.indexOf(title);
	}

	public String title(int index) {
		return mTitles.get(index);
	}

	public int length(int index) {
		return mLengths.get(index);
	}

	public int length(String title) {
		return length(index(title));
	}

	/**
	 * @return 헤더를 포함한 버퍼 처음부터의 위치
	 */
	public int position(int index) {
		int pos = mHeaderLen;
		for (int i = 0; i < index; i++) pos += mLengths.get(i);
		return pos;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("header=[" + mHeaderType + "] header_len=[" + mHeaderLen + "] size=[" + size() + "]");
		for (int i = 0; i < count(); i++) {
			sb.append(System.lineSeparator()).append("  field=[").append(title(i)).append("] pos=[").append(position(i))
				.append("] len=[").append(length(i)).append("] type=[").append(mTypes.get(i)).append("]");
		}
		return sb.toString();
	}
}
