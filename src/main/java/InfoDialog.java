/*
 * Modal message dialog laid out by absolute coordinates: each newline-separated line of the
 * message becomes a Label, and a centred button closes it. The public constructor shows it at once
 * and returns only after it is disposed; the protected one builds without showing, so a subclass
 * can add its own buttons first and show it itself.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;

/*
 * お知らせ用ダイアログ（メッセージは\nで改行、OKボタンで閉じる）
 */
public class InfoDialog extends Dialog implements ActionListener, WindowListener {
    protected Button OKbutton;

    public InfoDialog(Frame owner, String title, String message,
		      int width, int height) {
	this(owner, title, message, width, height, "OK");
	show();
    }

    // CheckDialog用：表示はしない
    protected InfoDialog(Frame owner, String title, String message,
			 int width, int height, String oklabel) {
	super(owner, title, true);
	setSize(width, height);
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setLayout(null);

	// メッセージを１行ずつラベルにする
	StringTokenizer st = new StringTokenizer(message, "\n");
	// StringTokenizer skips empty tokens, so blank lines vanish: a, an empty line, then b gives
	// two labels at y=30 and y=50.
	for (int y = 30; st.hasMoreTokens(); y += 20) {
	    Label label = new Label(st.nextToken());
	    label.setBounds(20, y, width - 40, 20);
	    add(label);
	}

	OKbutton = new Button(oklabel);
	// (width-80)/2 centres the 80-pixel button; width 300 gives x=110.
	OKbutton.setBounds((width - 80)/2, height - 35, 80, 22);
	OKbutton.addActionListener(this);
	add(OKbutton);

	addWindowListener(this);
	// 画面中央にダイアログを出す。
	setLocationRelativeTo(null);
	setResizable(false);
    }

    public void actionPerformed(ActionEvent ae) {
	dispose();
    }

    public void windowClosing(WindowEvent ae) {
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
