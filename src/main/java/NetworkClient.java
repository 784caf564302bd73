/*
 * Line-based TCP client: connect opens the socket and wraps it in an ISO-2022-JP reader and
 * writer, send writes one CRLF-terminated line, receive reads one reply line, and disconnect
 * closes the socket. connect must succeed first, since the other methods use the fields it sets.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/*
 * サーバとTCPで１行ずつやりとりする（SmtpClientの基底クラス）
 * 日本語の件名と本文が読めるよう、ISO-2022-JPで送受信する。
 */
public class NetworkClient {
    private static final String ENCODING = "ISO-2022-JP";
    private Socket socket;
    private BufferedReader in;
    private Writer out;

    // サーバに接続する。接続できなければfalse
    public boolean connect(String host, int port) {
	try {
	    socket = new Socket(host, port);
	    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ENCODING));
	    out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), ENCODING));
	    return true;
	} catch (IOException e) {
	    return false;
	}
    }

    // １行送信する。複数行の文字列も改行をCRLFにして送る
    public void send(String line) {
	try {
	    // Flushed on every call so the server has the line before the caller waits in receive.
	    out.write(StringReplacer.replaceString(line, "\n", "\r\n") + "\r\n");
	    out.flush();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    // サーバからの返事を１行受信する
    public String receive() {
	try {
	    // Null at end of stream as well as after an IOException.
	    return in.readLine();
	} catch (IOException e) {
	    e.printStackTrace();
	    return null;
	}
    }

    public void disconnect() {
	try {
	    socket.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
}
