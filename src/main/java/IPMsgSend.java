/*
 * Turns a packet into its MS932 bytes and sends them as a single datagram from the given socket to
 * the address's host and port; a failed name lookup or send surfaces as IOException.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/*
 * IP Messengerのパケットを１つのUDPデータグラムとして送信する
 */
public class IPMsgSend {
    private DatagramSocket dsock;

    public IPMsgSend(DatagramSocket ds) {
	dsock = ds;
    }

    public void send(IPMsgPacket pk, IPMsgAddress ia) throws IOException {
	byte[] data = pk.getBytes();
	dsock.send(new DatagramPacket(data, data.length,
				      ia.getInetAddress(), ia.getPort()));
    }
}
