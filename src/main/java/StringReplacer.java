/*
 * Stringの置き換え用
 */
public class StringReplacer {
    private String result;

    // コンストラクタ
    public StringReplacer(String src, String oldStr, String newStr) {
	// The replacement runs once at construction; toString() returns the stored result.
	result = replaceString(src, oldStr, newStr);
    }

    public String toString() {
	return result;
    }

    // 文字置き換え操作
    public static String replaceString(String src, String oldStr, String newStr) {
	StringBuffer buf = new StringBuffer();
	int psFrom = 0;
	int idx = src.indexOf(oldStr);
	// Matches are found left to right without overlap: replacing "aa" with "b" in "aaa" gives
	// "ba".
	while (idx != -1) {
	    buf.append(src.substring(psFrom, idx));
	    buf.append(newStr);
	    psFrom = idx + oldStr.length();
	    idx = src.indexOf(oldStr, psFrom);
	}
	// This copies the text after the last match, or the whole string when nothing matched.
	if (psFrom < src.length()) buf.append(src.substring(psFrom));
	return buf.toString();
    }
}
