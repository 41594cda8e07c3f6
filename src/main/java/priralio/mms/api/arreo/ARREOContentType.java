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
			// With no dot, lastIndexOf gives -1, so the whole name is the extension ("jpg" is the
			// same as "x.jpg"). The match ignores case ("A.JPG" gives "I"). A null filename throws
			// inside the try and returns null.
			String ext = filename.substring(filename.lastIndexOf(".") + 1);
			if ("jpg".equalsIgnoreCase(ext)) return "I";
			if ("sis".equalsIgnoreCase(ext)) return "I";
			if ("bmp".equalsIgnoreCase(ext)) return "I";
			if ("skm".equalsIgnoreCase(ext)) return "M";
			if ("mmf".equalsIgnoreCase(ext)) return "A";
			if ("k3g".equalsIgnoreCase(ext)) return "M";
			if ("skvm".equalsIgnoreCase(ext)) return "M";
			if ("txt".equalsIgnoreCase(ext)) return "T";
			else return null;
		} catch (Exception e) {
			// Unknown extensions and any exception both give null, so callers must treat null as
			// "not a supported type".
			return null;
		}
	}
}
