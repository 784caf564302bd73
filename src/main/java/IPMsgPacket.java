/*
 * Builds outgoing IP Messenger packets and parses incoming ones. The sending constructor takes a
 * fresh number from nextPacketNo and the current user name, and getBytes renders the
 * colon-separated text; the parsing constructor fills only command and extra from a received
 * datagram.
 */
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;

/*
 * IP Messengerのパケット
 * version:packetNo:user:host:command:extra\0extra2\0 をMS932で送受信する。
 * コマンド番号は下位８ビット、それより上はオプション。
 */
public class IPMsgPacket {
    private static final String ENCODING = "MS932";
    private static long lastPacketNo = 0;
    private long version;
    private long packetNo;
    private String user;
    private String host;
    private long command;
    private String extra;
    private String extra2;

    public IPMsgPacket(long version, String host, long command,
		       String extra, String extra2) {
	this.version = version;
	this.packetNo = nextPacketNo();
	this.user = System.getProperty("user.name");
	this.host = host;
	this.command = command;
	this.extra = extra;
	this.extra2 = extra2;
    }

    // 受信したパケットのコマンドと付加部を読む
    public IPMsgPacket(DatagramPacket dp) throws UnsupportedEncodingException {
	// The limit of 6 keeps any colons in the tail inside items[5]; fewer than six fields throws
	// ArrayIndexOutOfBoundsException, and a non-numeric command throws NumberFormatException.
	String[] items = new String(dp.getData(), dp.getOffset(), dp.getLength(),
				   ENCODING).split(":", 6);
	command = Long.parseLong(items[4]);
	extra = items[5].split("\0")[0];
    }

    // 同じ秒に作られたパケットにも別の番号を振る
    private static synchronized long nextPacketNo() {
	// Seconds since the epoch, but never below one more than the last number: three packets made
	// in second 1000 get 1000, 1001 and 1002; synchronized so two threads cannot take the same
	// number.
	lastPacketNo = Math.max(System.currentTimeMillis() / 1000, lastPacketNo + 1);
	return lastPacketNo;
    }

    public long getPacketNo() {
	return packetNo;
    }

    public long getCommand() {
	return command;
    }

    public void setCommand(long command) {
	this.command = command;
    }

    public String getExtra() {
	return extra;
    }

    public byte[] getBytes() throws UnsupportedEncodingException {
	return (version + ":" + packetNo + ":" + user + ":" + host + ":"
		+ command + ":" + extra + "\0" + extra2 + "\0").getBytes(ENCODING);
    }
}
