/*
 * yoyozo 라이브러리의 yoyozo.net.spec.YNSSchemaMaker 대용 (stand-in for the yoyozo utility library).
 */
package yoyozo.net.spec;

public class YNSSchemaMaker {
	YNSSchema mSchema = new YNSSchema();

	public void reset() {
		mSchema = new YNSSchema();
	}

	public void headerLen(int len) {
		mSchema.mHeaderLen = len;
	}

	public void headerType(String type) {
		mSchema.mHeaderType = type;
	}

	public void add(String title, int len, String type, String init_value) {
		mSchema.mTitles.add(title);
		mSchema.mLengths.add(len);
		mSchema.mTypes.add(type);
	}

	public YNSSchema getYNSSchema() {
		return mSchema;
	}
}
