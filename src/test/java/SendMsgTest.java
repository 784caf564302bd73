/*
 * Plays the remote IP Messenger on localhost:2425 while the program listens on 2426. receive()
 * waits up to ten seconds per datagram and splits it into header fields; send() fills host, memo
 * and the absent checkbox, then presses send. The tests follow the packets one send produces, with
 * and without a receipt.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Checkbox;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * 相手のIP Messengerをlocalhost:2425で演じる
 */
public class SendMsgTest {
    private JTelMemoFrame frame;
    private DatagramSocket peer;
    private DatagramPacket last;

    @Before
    public void setUp() throws Exception {
	peer = new DatagramSocket(2425, InetAddress.getByName("localhost"));
	peer.setSoTimeout(10000);
	frame = Ui.start("port=2426\nfirstname=山田\nsecondname=太郎\ngroup=総務\n");
    }

    @After
    public void tearDown() throws Exception {
	Ui.close(frame);
	peer.close();
    }

    // 受信したパケットを version:packetNo:user:host:command:extra に分ける
    private String[] receive() throws Exception {
	last = new DatagramPacket(new byte[8192], 8192);
	peer.receive(last);
	return new String(last.getData(), 0, last.getLength(), "MS932").split(":", 6);
    }

    private void send(String memo, boolean fusho) throws Exception {
	Ui.find(frame, TextField.class, 0).setText("localhost");
	Ui.find(frame, TextArea.class, 0).setText(memo);
	Ui.find(frame, Checkbox.class, 0).setState(fusho);
	Ui.click(frame, "送信");
    }

    @Test
    public void memoReachesRecipient() throws Exception {
	String[][] memos = { { "田中様から電話\n折り返しお願いします", "288" }, { "至急", "800" } };
	for (int i = 0; i < memos.length; i++) {
	    send(memos[i][0], i == 1);
	    String[] entry = receive();
	    assertEquals("1", entry[4]);
	    // The entry packet carries firstname plus secondname, then group, each ended by NUL.
	    assertEquals("山田太郎\0総務\0", entry[5]);

	    String[] msg = receive();
	    assertEquals(memos[i][1], msg[4]);
	    // The split limit keeps the memo's newline and both NUL separators in the last field.
	    assertEquals(memos[i][0] + "\0" + "0\0", msg[5]);
	    // 33 is 0x21, matching the receipt check in the receive thread, and the extra is the
	    // message's packet number, which that check looks up; it goes back to the address the
	    // message came from.
	    byte[] ans = ("1:1:peer:peerhost:33:" + msg[1]).getBytes("MS932");
	    peer.send(new DatagramPacket(ans, ans.length, last.getSocketAddress()));

	    assertEquals("送信しました。", Ui.notice("インフォメーション"));
	    assertEquals("2", receive()[4]);
	}
    }

    @Test
    public void noAnswerOffersMail() throws Exception {
	send("山田様から電話", false);
	Window check = Ui.window("選択");
	Ui.click(check, "はい");
	Window mail = Ui.window("メール送信");
	assertEquals("山田様から電話", Ui.find(mail, TextArea.class, 0).getText());
	Ui.click(mail, "閉じる");

	int tries = 0;
	// Skips the entry packet and counts message packets until the one with command 2 arrives; five
	// repeats are expected when nobody answers.
	for (String cmd = receive()[4]; !cmd.equals("2"); cmd = receive()[4])
	    if (cmd.equals("288")) tries++;
	assertEquals(5, tries);
    }
}
