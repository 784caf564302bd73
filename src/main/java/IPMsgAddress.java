/*
 * Holds a destination host name and port; the name is resolved anew on every getInetAddress call,
 * which throws UnknownHostException when it cannot be resolved.
 */
import java.net.InetAddress;
import java.net.UnknownHostException;

/*
 * IP Messengerの送信先（相手のホストとポート）
 */
public class IPMsgAddress {
    private String host;
    private int port;

    public IPMsgAddress(String host, int port) {
	this.host = host;
	this.port = port;
    }

    public InetAddress getInetAddress() throws UnknownHostException {
	return InetAddress.getByName(host);
    }

    public int getPort() {
	return port;
    }
}
