/*
 * Main window for taking phone memos and sending them by IP Messenger. The constructor loads
 * settings from the properties file, binds a UDP socket on the configured port, starts a daemon
 * thread in run() that watches that socket for receipts, then lays out the form. Send starts a
 * SendMsg thread with the same socket; a receipt whose number is still in Msgtable clears
 * SendFlag. Closing the window stores the settings and closes the socket, which ends the receive
 * loop.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Hashtable;
import java.util.Properties;

/*
 * 電話受付メモのメインウィンドウ
 * 宛先とメモを入力し、IP Messengerで相手のPCに送信する。
 */
public class JTelMemoFrame extends Frame implements ActionListener, WindowListener, Runnable {
    private static final String PROP_FILE = "jtelmemo.properties";
    public Properties prop;
    public Checkbox fushocheck;
    // パケット番号 → 宛先
    public Hashtable Msgtable;
    // 相手からRECVMSGが届くとfalseになる
    public volatile boolean SendFlag;
    /**
     * Shared by the receive thread and each SendMsg; stays null if binding fails, which the close
     * handler checks.
     */
    private DatagramSocket socket;
    private TextField hostfield;
    private TextArea memoarea;
    private Button sendbutton, addrbutton;

    public JTelMemoFrame(String title) {
	super(title);
	Msgtable = new Hashtable();

	// 設定ファイルの読み込み（無ければ空のまま）
	prop = new Properties();
	try {
	    // A missing or unreadable file is ignored, leaving prop empty so lookups fall back to
	    // their defaults.
	    Reader in = new InputStreamReader(new FileInputStream(PROP_FILE), "UTF-8");
	    prop.load(in);
	    in.close();
	} catch (IOException e) {
	}

	// IP Messengerのパケット受信
	try {
	    // Port defaults to 2425; a non-numeric value throws NumberFormatException, which this
	    // catch does not take, while a bind failure is printed and leaves no receive thread.
	    socket = new DatagramSocket(Integer.parseInt(prop.getProperty("port", "2425")));
	    Thread th = new Thread(this);
	    th.setDaemon(true);
	    th.start();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	setSize(400, 330);
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setLayout(null);

	Label label = new Label("宛先");
	label.setBounds(30, 40, 50, 22);
	add(label);

	hostfield = new TextField();
	hostfield.setBounds(85, 40, 200, 22);
	add(hostfield);

	fushocheck = new Checkbox("不在");
	fushocheck.setBounds(300, 40, 70, 22);
	add(fushocheck);

	memoarea = new TextArea();
	memoarea.setBounds(30, 70, 340, 210);
	add(memoarea);

	sendbutton = new Button("送信");
	sendbutton.setBounds(85, 290, 100, 22);
	sendbutton.addActionListener(this);
	add(sendbutton);

	addrbutton = new Button("アドレス帳");
	addrbutton.setBounds(215, 290, 100, 22);
	addrbutton.addActionListener(this);
	add(addrbutton);

	addWindowListener(this);
	show();
    }

    // 受信スレッド：RECVMSGが届いたら再送を止める
    public void run() {
	byte[] buf = new byte[8192];
	// Closing the socket makes receive throw; isClosed then ends the loop and suppresses the stack
	// trace.
	while (!socket.isClosed()) {
	    try {
		// A new packet each pass resets its length to the full buffer; the parsing constructor
		// copies the text out before the buffer is reused.
		DatagramPacket dp = new DatagramPacket(buf, buf.length);
		socket.receive(dp);
		IPMsgPacket pk = new IPMsgPacket(dp);
		// RECVMSGの付加部は受け取ったパケットの番号
		if ((pk.getCommand() & 0xffL) == 0x21L
		    && Msgtable.remove(pk.getExtra()) != null) {
		    SendFlag = false;
		}
	    } catch (Exception e) {
		if (!socket.isClosed()) e.printStackTrace();
	    }
	}
    }

    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource() == sendbutton) {
	    String host = hostfield.getText();
	    // Set before the thread starts, so a quick receipt clearing the flag cannot be overwritten
	    // afterwards by this assignment.
	    SendFlag = true;
	    // The destination port is fixed at 2425 whatever port this window listens on.
	    new SendMsg(this, socket, new IPMsgAddress(host, 2425),
			memoarea.getText(), host).start();
	} else if (ae.getSource() == addrbutton) {
	    new MailAddressDialog(this, 1);
	}
    }

    // 設定を保存して終了する
    public void windowClosing(WindowEvent ae) {
	try {
	    Writer out = new OutputStreamWriter(new FileOutputStream(PROP_FILE), "UTF-8");
	    prop.store(out, null);
	    out.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	if (socket != null) socket.close();
	dispose();
    }
    public void windowClosed(WindowEvent ae) {
    }
    public void windowActivated(WindowEvent ae) {
    }
    public void windowDeactivated(WindowEvent ae) {
    }
    public void windowDeiconified(WindowEvent ae) {
    }
    public void windowIconified(WindowEvent ae) {
    }
    public void windowOpened(WindowEvent ae) {
    }
}
