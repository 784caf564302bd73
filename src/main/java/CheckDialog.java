/*
 * Asks a modal yes/no question: showDialog blocks in show() until a button or the close box
 * disposes the dialog, then returns result, which stays false unless yes was the button pressed.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/*
 * はい／いいえを選ぶダイアログ
 */
public class CheckDialog extends InfoDialog {
    private Button NObutton;
    private boolean result = false;

    public CheckDialog(Frame owner, String title, String message,
		       int width, int height) {
	super(owner, title, message, width, height, "はい");
	// Yes at width/2-90 and no at width/2+10, each 80 wide, leave a 20-pixel gap between them;
	// width 300 puts them at x=60 and x=160.
	OKbutton.setLocation(width/2 - 90, height - 35);

	NObutton = new Button("いいえ");
	NObutton.setBounds(width/2 + 10, height - 35, 80, 22);
	NObutton.addActionListener(this);
	add(NObutton);
    }

    // ダイアログを表示し、「はい」ならtrueを返す
    public boolean showDialog() {
	show();
	return result;
    }

    public void actionPerformed(ActionEvent ae) {
	result = (ae.getSource() == OKbutton);
	dispose();
    }
}
