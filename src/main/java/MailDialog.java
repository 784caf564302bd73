/*
 * Modal dialog that composes a memo mail: a To field, a subject and a read-only body given by the
 * caller, sent through SmtpClient on port 25. Its size is read from frame.prop (mailwidth and
 * mailheight, default 300x400). The size is written back when the dialog is closed with the Close
 * button or the window close box, so the next dialog opens at the same size. The To button opens
 * MailAddressDialog in mode 2 and copies the address it returns. componentResized re-runs the
 * layout formulas of the constructor on every resize.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class MailDialog extends Dialog implements ActionListener, WindowListener,ComponentListener {
    private JTelMemoFrame frame;
    private TextField tofield;
    private TextField subfield;
    private TextArea msgarea;
    private Button tobutton;
    private Button OKbutton, CANCELbutton;
    /**
     * The current size, which drives every setBounds formula.
     */
    private int width, height;

    public MailDialog(JTelMemoFrame frame, String title, String msg) {
	super(frame, title, true);
	this.frame = frame;

	// parseInt throws NumberFormatException if the stored property is not numeric.
	width = Integer.parseInt(frame.prop.getProperty("mailwidth", "300"));
	height = Integer.parseInt(frame.prop.getProperty("mailheight", "400"));
	setSize(width, height);
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setLayout(null);

	tobutton = new Button("宛先");
	tobutton.setBounds(30, 30, 50, 22);
	tobutton.addActionListener(this);
	add(tobutton);

	tofield = new TextField();
	// There is an 85 px left offset and a 30 px right margin, so the field width is width - 115.
	tofield.setBounds(85, 30, width - 115, 22);
	add(tofield);

	Label sublabel = new Label("件名");
	sublabel.setBounds(30, 60, 50, 22);
	add(sublabel);

	subfield = new TextField();
	subfield.setText("電話受付メモ");
	subfield.setBounds(85, 60, width - 115, 22);
	add(subfield);

	msgarea = new TextArea();
	msgarea.setBackground(Color.lightGray);
	msgarea.setForeground(Color.black);
	msgarea.setEditable(false);
	// The body ends 50 px above the bottom, which leaves room for the buttons at height - 40.
	msgarea.setBounds(30, 90, width - 60, height - 140);
	msgarea.setText(msg);
	add(msgarea);

	OKbutton = new Button("メール送信");
	// The two 100 px buttons with a 10 px gap span 210 px and are centred: width 300 gives x = 45
	// and x = 155.
	OKbutton.setBounds((width - 210)/2, height - 40, 100, 22);
	OKbutton.addActionListener(this);
	add(OKbutton);

	CANCELbutton = new Button("閉じる");
	CANCELbutton.setBounds((width - 210)/2 + 110, height - 40, 100, 22);
	CANCELbutton.addActionListener(this);
	add(CANCELbutton);

	addWindowListener(this);
	addComponentListener(this);

	// 画面中央にダイアログを出す。
	Dimension wsize = getSize();
	Dimension ssize = getToolkit().getScreenSize();
	Point wpoint = new Point();
	wpoint.translate((ssize.width - wsize.width)/2, 
			 (ssize.height - wsize.height)/2);
	wpoint.x = Math.max(0, Math.min(wpoint.x, ssize.width - wsize.width));
	wpoint.y = Math.max(0, Math.min(wpoint.y, ssize.height - wsize.height));
	setLocation(wpoint.x, wpoint.y);

	// show() blocks until dispose(), because the dialog is modal.
	show();
    }
    public void actionPerformed(ActionEvent ae) {
	if(ae.getSource() == OKbutton) {
	    // An empty To field aborts before the server settings are checked, and the dialog stays
	    // open.
	    if(tofield.getText().equals("")) {
		new InfoDialog(frame, "エラー",
			       "送信先が入力されていません。",
			       300, 100);
		return;
	    }

	    String subject = subfield.getText();
	    // A blank subject falls back to the same default subject.
	    if(subject.equals("")) {
		subject = "電話受付メモ";
	    }
	    // メール送信の主要部分
	    String temp;
	    String smtpserver = frame.prop.getProperty("smtpserver", "nothing");
	    // The default "nothing" and an empty string both mean that no server is configured.
	    if(smtpserver.equals("") || smtpserver.equals("nothing")) {
		String msg=
		    "SMTPサーバが定義されていません。\n" +
		    "メール送信できませんでした。";
		new InfoDialog(frame, "エラー通知", msg , 300, 140);
		return;
	    }
	    String mailaddr = frame.prop.getProperty("mailaddress", "nothing");
	    if(mailaddr.equals("") || mailaddr.equals("nothing")) {
		String msg=
		    "あたなのメールアドレスが定義されていません。\n" +
		    "メール送信できませんでした。";
		new InfoDialog(frame, "エラー通知", msg, 300, 140);
		return;
	    }
	    SmtpClient cl = new SmtpClient(smtpserver, 25);
	    // The body is always the caller's text, because msgarea is not editable.
	    if (cl.sendMail(mailaddr, tofield.getText(), subject, msgarea.getText())) {
		temp = "メール送信しました。";
	    } else {
		temp = "メール送信に失敗しました。";
	    }
	    new InfoDialog(frame, "インフォメーション", temp, 300, 100);
	    // The dialog is disposed after success or failure alike; this path does not save the size.
	    dispose();
	} else if (ae.getSource() == CANCELbutton) {
	    // Only the Close button and the close box persist the current size.
	    width = getWidth();
	    height = getHeight();
	    frame.prop.setProperty("mailwidth", Integer.toString(width));
	    frame.prop.setProperty("mailheight", Integer.toString(height));

	    dispose();
	} else if(ae.getSource() == tobutton) {
	    MailAddressDialog maddrdlg =
		new MailAddressDialog(frame, 2);
	    // The current To text is passed in, and a null result leaves the field unchanged.
	    String addr = maddrdlg.showDialog(tofield.getText());
	    if(addr != null) {
		tofield.setText(addr);
	    }
	}
    }

    public void windowClosing(WindowEvent ae) {
	width = getWidth();
	height = getHeight();
	frame.prop.setProperty("mailwidth", Integer.toString(width));
	frame.prop.setProperty("mailheight", Integer.toString(height));

	dispose();
    }

    public void windowClosed(WindowEvent ae) {
	return;
    }
    public void windowActivated(WindowEvent ae) {
	return;
    }
    public void windowDeactivated(WindowEvent ae) {
	return;
    }
    public void windowDeiconified(WindowEvent ae) {
	return;
    }
    public void windowIconified(WindowEvent ae) {
	return;
    }
    public void windowOpened(WindowEvent ae) {
	return;
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
	width = getWidth();
	height = getHeight();
	// Sizes below the minimum are reset to 270 and 300, not to 150 and 200: dragging to 140x250
	// gives 270x250.
	if(width < 150) width = 270;
	if(height < 200) height = 300;

	setSize(width, height);
	tofield.setBounds(85, 30, width - 115, 22);
	subfield.setBounds(85, 60, width - 115, 22);
	msgarea.setBounds(30, 90, width - 60, height - 140);
	OKbutton.setBounds((width - 210)/2, height - 40, 100, 22);
	CANCELbutton.setBounds((width - 210)/2 + 110, height - 40, 100, 22);
    }

    public void componentShown(ComponentEvent e) {
    }
}
