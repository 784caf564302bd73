import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class SmtpClient extends NetworkClient {
    int port_num;
    String server_name;

    /**
     * The constructor only stores the server and port. Connecting happens in sendMail.
     */
    SmtpClient(String sn, int pn) {
	// SMTP用サーバ名とポート番号を受け取る。
	server_name = sn;          // サーバ名を保存
	port_num = pn;	           // ポート番号（ふつうは２５）を保存
    }

    // コマンドの送信と結果の判定
    public boolean sendCommandAndResultCheck(String command, int result_code) {
	send (command);	            // コマンドの送信
	if (resultCheck (result_code))    // 結果の判定
	    return true;	// 正常に終了した
	return false;
    }

    // 期待した結果が識別番号（retval)と一致するか判定する。
    // 一致したらtrue、しなければfalseを戻す。
    public boolean resultCheck(int retval) {
	String recv = receive();             // 受信

	// The first three characters of the reply are the code. A shorter or non-numeric reply throws.
	// On a mismatch the connection is closed before false returns.
	if (Integer.parseInt(recv.substring(0, 3)) == retval) {
	    return true;                // 結果が一致
	} else {
	    disconnect();               // サーバとの切断
	    return false;
	}
    }

    // mailをサーバに送信する。
    public boolean sendMail(String from, String to, String subject, String body) {
	// サーバに接続する。
	if (!connect(server_name, port_num))	// サーバに接続
	    return false;

	// サーバからの返事のチェック
	if (!resultCheck(220)) return false;

	// HELOコマンドを送る
	try {
	    String hostname = InetAddress.getLocalHost().getHostName();
	    if (!sendCommandAndResultCheck("HELO " + hostname, 250)) {
		return false;
	    }
	} catch (UnknownHostException e) {
	    e.printStackTrace(); return false;
	}

	// MAIL FROM:を送る。
	if (!sendCommandAndResultCheck("MAIL FROM:<" + from + ">", 250))
	    return false;

	// 宛先はカンマ区切りで複数指定できる。
	for (StringTokenizer t = new StringTokenizer(to); t.hasMoreTokens();) {
	    // The first call switches the delimiter from whitespace to a comma. Spaces around each
	    // address are dropped.
	    String p = t.nextToken(",").trim();
	    if (!sendCommandAndResultCheck("RCPT TO:<" + p + ">", 250))
		return false;
	}

	// データを送る
	if (!sendCommandAndResultCheck("DATA", 354))   // DATAコマンドの送信
	    return false;
	send("X-Mailer: 電話受付メモ Ver.0.1");
	send("Subject: " + subject);
	send("From: " + from);
	send("To: " + to);

	// The blank line separates the headers from the body.
	send("");
	// A body line that begins with a dot gets one more dot, which the server takes away.
	send(StringReplacer.replaceString("\n" + body, "\n.", "\n..").substring(1));
	// A line holding only a dot ends the message data.
	send(".");
	if (!resultCheck(250)) return false;

	// QUITコマンドの送信
	if (!sendCommandAndResultCheck("QUIT", 221))
	    return false;

	// サーバとの接続を切る。
	disconnect();
	return true;
    }
}
