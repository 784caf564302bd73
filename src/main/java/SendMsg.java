/*
 * Thread that sends one memo to a single peer over the frame's shared UDP socket. It first sends
 * an entry notice, then sends the message packet up to five times, 500 ms apart, stopping as soon
 * as tmemo.SendFlag reads false. If every try ran and the flag is still true, it asks whether to
 * mail the memo instead and opens MailDialog; otherwise it reports that the memo was sent. Finally
 * it sends the same entry packet again with command 2 as the exit notice.
 */
import java.net.DatagramSocket;
import java.net.InetAddress;

/* 
 * メッセージ送信用スレッド
 */
public class SendMsg extends Thread 
{
    private DatagramSocket dsock;
    private JTelMemoFrame tmemo;
    private IPMsgAddress iaddr;
    private String msg;
    private String sendname;

    public SendMsg (JTelMemoFrame tm,
		    DatagramSocket ds,
		    IPMsgAddress ia,
		    String m,
		    String sn) 
    {
	dsock = ds;
	tmemo = tm;
	iaddr = ia;
	msg = m;
	sendname = sn;
    }

    public void run ()
    {
	try {
	    /* 相手に送信するpacketの組み立て */
	    String nickname =
		tmemo.prop.getProperty("firstname", "へのへの")
		+ tmemo.prop.getProperty("secondname", "もへじ");
	    String groupname = tmemo.prop.getProperty("group", "無所属");
	    IPMsgPacket spk = 
		new IPMsgPacket(1L,
				InetAddress.getLocalHost().getHostName(),
				1L,
				nickname,
				groupname);

	    IPMsgSend ims = new IPMsgSend(dsock);
	    /* 相手にBR_ENTRYを通知する */
	    ims.send(spk, iaddr);

	    /* 相手に送信するpacketの組み立て */
	    // SENDMSG | SENDCHECKOPT、不在チェック時はSECRETOPTを追加
	    long mode =  0x20L | 0x100L;
	    if (tmemo.fushocheck.getState())
		mode |= 0x200L;
	    IPMsgPacket mpk = new IPMsgPacket(1L,
				  InetAddress.getLocalHost().getHostName(),
				  mode,
				  msg,
				  "0");

	    // メッセージハッシュに既に存在するかのチェックは行っていない
	    tmemo.Msgtable.put(Long.toString(mpk.getPacketNo()), sendname);

	    // i is declared outside the loop so that its value afterwards shows whether the loop broke
	    // early (less than 5) or ran every try (5).
	    int i = 0;
	    /* SENDMSGを送信 */
	    for (i=0; i<5; i++)
	    {
		// The flag is checked before each send: if it is already false at i = 2, only two packets
		// go out and the success path is taken.
		if (tmemo.SendFlag == false) break; 
		ims.send(mpk, iaddr);
		sleep(500);
	    }

	    // i reaches 5 only when every try ran. An answer during the last wait still counts as sent.
	    if (i == 5 && tmemo.SendFlag) {
		/* タイムアウト */
		CheckDialog ckdlg =
		    new CheckDialog(tmemo, "選択",
				    "相手先から返答がありません。\n" +
				    "メール送信を行ないますか？",
				    300, 130);

		boolean flag = ckdlg.showDialog();
		if (flag) {
		    new MailDialog(tmemo,
				   "メール送信",
				   msg);
		}
	    } else {
		new InfoDialog(tmemo, "インフォメーション",
			       "送信しました。", 300, 100);
	    }

	    /* 相手にBR_EXITを通知する。*/
	    spk.setCommand(2L);
	    ims.send(spk, iaddr);
	} catch (Exception e)
	{       
	    // Any exception, including an interrupted sleep, skips the remaining steps, including the
	    // exit notice.
	    e.printStackTrace();
	}
    }
}
