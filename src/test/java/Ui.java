/*
 * Test helpers that start the program, wait for windows by title and press buttons by posting
 * events. Waiting is by polling: window and gone check every 100 ms for up to 100 rounds.
 * Components are gathered depth-first in container order, so an index passed to find depends on
 * that order.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/*
 * テスト用：プログラムを起動し、ウィンドウを探してボタンを押す
 */
class Ui {
    // 設定ファイルを書いて（nullなら前のまま）Main.mainで起動する
    static JTelMemoFrame start(String settings) throws Exception {
	if (settings != null) {
	    Writer out = new OutputStreamWriter(new FileOutputStream("jtelmemo.properties"), "UTF-8");
	    out.write(settings);
	    out.close();
	}
	Main.main(new String[0]);
	// getFrames also lists frames from earlier starts, so only a showing JTelMemoFrame counts.
	for (Frame f : Frame.getFrames())
	    if (f instanceof JTelMemoFrame && f.isShowing()) return (JTelMemoFrame) f;
	throw new AssertionError("no main window");
    }

    // プログラムと同じく、メール送信ダイアログを別スレッドから開く
    static Window mailDialog(JTelMemoFrame frame, String memo) throws Exception {
	// Runs on its own thread so the test can continue even if the constructor does not return
	// while the dialog is open.
	new Thread(() -> new MailDialog(frame, "メール送信", memo)).start();
	return window("メール送信");
    }

    // 残ったダイアログを片付けてから閉じる
    static void close(Window w) throws Exception {
	// Leftover dialogs are disposed first; the closing event then runs the frame's own handler,
	// which saves settings and closes the socket.
	for (Window d : Window.getWindows()) if (d != w) d.dispose();
	post(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	gone(w);
    }

    static void gone(Window w) throws Exception {
	// Returns silently after about ten seconds if the window is still showing.
	for (int i = 0; i < 100 && w.isShowing(); i++) Thread.sleep(100);
    }

    // 表示中のウィンドウをタイトルで待つ
    static Window window(String title) throws Exception {
	for (int i = 0; i < 100; i++) {
	    for (Window w : Window.getWindows()) {
		String t = w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle();
		if (w.isShowing() && title.equals(t)) return w;
	    }
	    Thread.sleep(100);
	}
	String all = "";
	for (Window w : Window.getWindows()) if (w.isShowing()) all += w + "\n";
	throw new AssertionError("no window " + title + all);
    }

    // お知らせのメッセージを読んでOKを押す
    static String notice(String title) throws Exception {
	Window w = window(title);
	String msg = "";
	for (Component c : all(w, Label.class)) msg += ((Label) c).getText() + "\n";
	click(w, "OK");
	return msg.trim();
    }

    static void click(Container c, String label) throws Exception {
	for (Component b : all(c, Button.class))
	    if (((Button) b).getLabel().equals(label)) {
		post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
		return;
	    }
	throw new AssertionError("no button " + label);
    }

    // イベントを送り、処理が始まるまで待つ
    static void post(java.awt.AWTEvent e) throws Exception {
	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	// The queue is first in, first out, so the empty task runs after the posted event reaches its
	// listener; a handler sitting in a modal dialog keeps events flowing, so this can return while
	// that dialog is still open.
	EventQueue.invokeAndWait(() -> {});
    }

    // 種類ごとの部品を画面の順に集める
    static <T extends Component> T find(Container c, Class<T> type, int n) {
	return type.cast(all(c, type).get(n));
    }

    static List<Component> all(Container c, Class<?> type) {
	List<Component> found = new ArrayList<>();
	for (Component k : c.getComponents()) {
	    if (type.isInstance(k)) found.add(k);
	    if (k instanceof Container) found.addAll(all((Container) k, type));
	}
	return found;
    }
}
