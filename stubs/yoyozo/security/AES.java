/*
 * yoyozo 라이브러리의 yoyozo.security.AES 대용 (stand-in for the yoyozo utility library).
 * javax.crypto 로 암복호화한다.
 */
package yoyozo.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	String mTransformation;
	SecretKeySpec mKey = null;
	String mErrMsg = "";

	public AES(String transformation) {
		mTransformation = transformation;
	}

	public int setKey(byte[] key) {
		try {
			mKey = new SecretKeySpec(key, "AES");
			return 0;
		} catch (Exception e) {
			mErrMsg = "invalid key. err=[" + e.getMessage() + "]";
			return -1;
		}
	}

	public byte[] encrypt(byte[] data, IvParameterSpec iv) {
		return doFinal(Cipher.ENCRYPT_MODE, data, iv);
	}

	public byte[] decrypt(byte[] data, IvParameterSpec iv) {
		return doFinal(Cipher.DECRYPT_MODE, data, iv);
	}

	byte[] doFinal(int mode, byte[] data, IvParameterSpec iv) {
		try {
			Cipher cipher = Cipher.getInstance(mTransformation);
			cipher.init(mode, mKey, iv);
			return cipher.doFinal(data);
		} catch (Exception e) {
			mErrMsg = e.toString();
			return null;
		}
	}

	public String getErrMsg() {
		return mErrMsg;
	}
}
