/*
 * Stringの置き換え用
 */
public class StringReplacer {
    private String result;

    // コンストラクタ
    public StringReplacer(String src, String oldChar, String newChar) {
	result = replaceString(src, oldChar, newChar);
    }

    public String toString() {
	return result;
    }

    // 文字置き換え操作
    public static String replaceString(String src, String oldChar, String newChar) {
	StringBuffer buf = new StringBuffer();
	int psFrom = 0;
	int idx = src.indexOf(oldChar);
	while (idx != -1) {
	    buf.append(src.substring(psFrom, idx));
	    buf.append(newChar);
	    psFrom = idx + oldChar.length();
	    idx = src.indexOf(oldChar, psFrom);
	}
	if (psFrom < src.length()) buf.append(src.substring(psFrom));
	return buf.toString();
    }
}
