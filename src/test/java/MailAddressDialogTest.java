/*
 * Drives the address book dialog through Ui helpers: each test writes address.dat in UTF-8, starts
 * the program on port 2426, then clicks buttons and reads lists and text fields. One test edits a
 * group's users and checks the saved file after each close; the other picks two users and checks
 * the mail dialog's recipient field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;

public class MailAddressDialogTest {
    private JTelMemoFrame frame;

    @After
    public void tearDown() throws Exception {
	Ui.close(frame);
    }

    private String saved() throws Exception {
	// trim drops surrounding newlines, so one entry compares as a single line and an empty book as
	// an empty string.
	return new String(Files.readAllBytes(Paths.get("address.dat")), StandardCharsets.UTF_8).trim();
    }

    private void addressBook(String lines) throws Exception {
	Files.write(Paths.get("address.dat"), lines.getBytes(StandardCharsets.UTF_8));
	frame = Ui.start("port=2426\n");
    }

    // 最初のグループをクリックしてユーザ一覧を出す
    private List chooseGroup(Window book) throws Exception {
	List groups = Ui.find(book, List.class, 0);
	groups.select(0);
	// select() alone fires no listener, so a click is posted at (5,5) to make the dialog list that
	// group's users in the second List.
	Ui.post(new MouseEvent(groups, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	return Ui.find(book, List.class, 1);
    }

    private void chooseUser(Window book, String name) {
	List users = Ui.find(book, List.class, 1);
	for (int i = 0; i < users.getItemCount(); i++)
	    if (users.getItem(i).equals(name)) users.select(i);
    }

    /**
     * Ui.gone only waits and never fails, so this passes whether or not the property dialog closes
     * after an error notice.
     */
    private void property(Container book, String button, String name, String mail, String error) throws Exception {
	Ui.click(book, button);
	Window dlg = Ui.window("メールアドレス");
	Ui.find(dlg, TextField.class, 0).setText(name);
	Ui.find(dlg, TextField.class, 1).setText(mail);
	Ui.click(dlg, "OK");
	if (error != null) assertTrue(Ui.notice("エラー通知").startsWith(error));
	Ui.gone(dlg);
    }

    @Test
    public void addressBookIsEditedAndKept() throws Exception {
	addressBook("");
	Ui.click(frame, "アドレス帳");
	Window book = Ui.window("アドレス帳");
	Ui.click(book, "グループ追加");
	Window grp = Ui.window("グループ");
	Ui.find(grp, TextField.class, 0).setText("営業");
	Ui.click(grp, "OK");
	Ui.gone(grp);
	List users = chooseGroup(book);

	// An empty name is refused, and so is a second 鈴木 with a new mail, so the group ends with two
	// users.
	property(book, "新規追加", "", "nobody@example.com", "入力されていない項目があります。");
	property(book, "新規追加", "佐藤", "sato@example.com", null);
	property(book, "新規追加", "鈴木", "suzuki@example.com", null);
	property(book, "新規追加", "鈴木", "suzuki2@example.com", "同名のアドレスが存在します。");
	assertEquals(2, users.getItemCount());

	chooseUser(book, "佐藤");
	property(book, "プロパティ", "佐藤", "sato2@example.com", null);
	chooseUser(book, "鈴木");
	Ui.click(book, "削除");
	Ui.click(book, "閉じる");
	Ui.gone(book);
	// Only the edited entry remains: 鈴木 was deleted and 佐藤 carries the new mail.
	assertEquals("営業:佐藤:sato2@example.com", saved());

	Ui.click(frame, "アドレス帳");
	book = Ui.window("アドレス帳");
	users = chooseGroup(book);
	assertArrayEquals(new String[] { "佐藤" }, users.getItems());
	// ウィンドウの枠で閉じても保存される
	chooseUser(book, "佐藤");
	Ui.click(book, "削除");
	Ui.post(new WindowEvent(book, WindowEvent.WINDOW_CLOSING));
	Ui.gone(book);
	// Deleting the last user and closing by the window frame still rewrites the file, now empty.
	assertEquals("", saved());
    }

    @Test
    public void chosenAddressesFillMailRecipients() throws Exception {
	addressBook("営業:佐藤:sato@example.com\n営業:鈴木:suzuki@example.com\n");
	Window mail = Ui.mailDialog(frame, "");
	Ui.click(mail, "宛先");
	Window book = Ui.window("アドレス帳");
	chooseGroup(book);
	for (String name : new String[] { "佐藤", "鈴木" }) {
	    chooseUser(book, name);
	    Ui.click(book, ">> To");
	}
	Ui.click(book, "入力");
	Ui.gone(book);
	// Addresses appear in the order added with >> To, joined by a comma with no space.
	assertEquals("sato@example.com,suzuki@example.com", Ui.find(mail, TextField.class, 0).getText());
	Ui.click(mail, "閉じる");
    }
}
