package priralio.mms.api;

public class LGUContentType {
	
	public static String contentType(String filename) {
		String ext;
		try {
			// With no dot, lastIndexOf gives -1, so the whole name is compared as the extension. A
			// null name throws into the catch and returns null, as does any unlisted extension.
			ext = filename.substring(filename.lastIndexOf(".")+1);
			if ("jpg".equalsIgnoreCase(ext)) return "I";
			if ("sis".equalsIgnoreCase(ext)) return "I";
			if ("bmp".equalsIgnoreCase(ext)) return "I";
			
			if ("skm".equalsIgnoreCase(ext)) return "M"; // 스카이미디
			if ("mmf".equalsIgnoreCase(ext)) return "A"; // mmf
			if ("k3g".equalsIgnoreCase(ext)) return "M"; 
			if ("skvm".equalsIgnoreCase(ext)) return "M"; 
			if ("txt".equalsIgnoreCase(ext)) return "T";
	
			if ("html".equalsIgnoreCase(ext)) return "H";
			if ("htm".equalsIgnoreCase(ext)) return "H";
			
			return null;
		} catch (Exception e) {
			return null;
		}
	}
//	Text - Plain Text = T
//	Voice = A
//	Image = I
//	VCard = V
//	VCalendar = C
//	Video = D
//	HTML = H
//	Multi Media = M
//	EMS = S
//	SharewareURL = Z

}
