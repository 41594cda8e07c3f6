package priralio.mms.api.arreo;

/**
 * 확장자 설정
 *
 */
public class ARREOContentType {
	
	/**
	 * 확장자 설정
	 * @param filename
	 * @return
	 * 	텍스트 : T
     * 	이미지 : I
     * 	애니메이션 : A
     * 	멀티미디어 : M
	 */
	public static String contentType(String filename) {
		try {
			String temp = filename.substring(filename.lastIndexOf(".") + 1);
			if ("jpg".equalsIgnoreCase(temp)) return "I";
			if ("sis".equalsIgnoreCase(temp)) return "I";
			if ("bmp".equalsIgnoreCase(temp)) return "I";
			if ("skm".equalsIgnoreCase(temp)) return "M";
			if ("mmf".equalsIgnoreCase(temp)) return "A";
			if ("k3g".equalsIgnoreCase(temp)) return "M";
			if ("skvm".equalsIgnoreCase(temp)) return "M";
			if ("txt".equalsIgnoreCase(temp)) return "T";
			else return null;
		} catch (Exception e) {
			return null;
		}
	}
}
