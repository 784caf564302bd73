/*
 * Checks the mail dialog: one test runs a GreenMail SMTP server on localhost port 25 and checks a
 * missing recipient and delivery to each comma-separated address; others check a missing server
 * setting and the dialog size carried to the next dialog. The memo holds a line of just a dot and
 * a line starting with a dot, which must arrive unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import java.awt.TextField;
import java.awt.Window;
import org.junit.After;
import org.junit.Test;

public class MailDialogTest {
    private JTelMemoFrame frame;

    private Window open(String settings) throws Exception {
	frame = Ui.start(settings);
	return Ui.mailDialog(frame, "一行目\n.\n.二行目");
    }

    @After
    public void tearDown() throws Exception {
	Ui.close(frame);
    }

    @Test
    public void mailGoesToEachRecipient() throws Exception {
	GreenMail smtp = new GreenMail(new ServerSetup(25, "localhost", "smtp"));
	smtp.start();
	try {
	    Window dlg = open("port=2426\nsmtpserver=localhost\nmailaddress=me@example.com\n");
	    Ui.click(dlg, "メール送信");
	    assertEquals("送信先が入力されていません。", Ui.notice("エラー"));

	    // The space after the comma must be tolerated, and each address must get exactly one
	    // message.
	    Ui.find(dlg, TextField.class, 0).setText("a@example.com, b@example.com");
	    Ui.click(dlg, "メール送信");
	    assertEquals("メール送信しました。", Ui.notice("インフォメーション"));
	    for (String to : new String[] { "a@example.com", "b@example.com" }) {
		Object[] got = smtp.findReceivedMessages(u -> u.getEmail().equals(to), m -> true).toArray();
		assertEquals(1, got.length);
		// The whole message is read as one character per raw byte; re-encoding as ISO-8859-1
		// recovers those bytes so they can be decoded as ISO-2022-JP.
		String mail = new String(GreenMailUtil.getWholeMessage((MimeMessage) got[0]).getBytes("ISO-8859-1"), "ISO-2022-JP");
		assertTrue(mail, mail.contains("Subject: 電話受付メモ"));
		assertTrue(mail, mail.contains("一行目\r\n.\r\n.二行目"));
	    }
	} finally {
	    smtp.stop();
	}
    }

    @Test
    public void missingServerOrSettingIsReported() throws Exception {
	Window dlg = open("port=2426\nmailaddress=me@example.com\n");
	Ui.find(dlg, TextField.class, 0).setText("a@example.com");
	Ui.click(dlg, "メール送信");
	assertTrue(Ui.notice("エラー通知").startsWith("SMTPサーバが定義されていません。"));

	// A change to prop is used on the next click; with no GreenMail server started in this test,
	// the send is expected to fail.
	frame.prop.setProperty("smtpserver", "localhost");
	Ui.click(dlg, "メール送信");
	assertEquals("メール送信に失敗しました。", Ui.notice("インフォメーション"));
    }

    @Test
    public void sizeIsKeptForNextDialog() throws Exception {
	Window dlg = open("port=2426\n");
	dlg.setSize(420, 500);
	Ui.click(dlg, "閉じる");
	Ui.gone(dlg);
	Window next = Ui.mailDialog(frame, "");
	assertEquals(420, next.getWidth());
	assertEquals(500, next.getHeight());
	Ui.click(next, "閉じる");
    }
}
