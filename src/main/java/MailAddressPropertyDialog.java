/*
 * Modal AWT dialog that creates an address group (mode 1), adds a mail address (mode 2) or edits
 * one (mode 3), for the MailAddressDialog passed in. The constructor builds the layout for the
 * mode, centres the dialog and calls show(). Because the dialog is modal, show() blocks until
 * dispose(). On OK, actionPerformed checks the fields and writes straight into the owner: group
 * names go into its grouplist, and addresses go into its AllAddress vector, followed by
 * refreshList(). OK disposes the dialog in every mode, even after an error message was raised.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

/*
 * メールアドレス用のプロパティダイアログクラス
 */
public class MailAddressPropertyDialog extends Dialog implements ActionListener,
						   WindowListener {
    private JTelMemoFrame frame;
    /**
     * Holds the same Vector reference as madlg.AllAddress, taken in the constructor;
     * actionPerformed reads madlg.AllAddress directly.
     */
    private Vector allAddress;
    /**
     * Only 1 selects the group layout; 2 and 3 share the address layout, and 3 also prefills it
     * from maddr.
     */
    private int mode;		//GRPの時は1、新規アドレスの時は2, 修正の時は3
    /**
     * The entry being edited; it must be non-null in mode 3, where it is read for prefilling and
     * later removed from AllAddress.
     */
    private MailAddress maddr;
    private MailAddressDialog madlg;
    private Choice grpchoice;
    /**
     * grpfield is built only in mode 1, the other two fields only in modes 2 and 3, so the unused
     * ones stay null.
     */
    private TextField usernamefield, mailaddrfield, grpfield;
    private Button OKbutton, CANCELbutton;

    /*
     * コンストラクタ
     */
    public MailAddressPropertyDialog(JTelMemoFrame frame,
				     MailAddressDialog madlg,
				     MailAddress maddr,
				     int mode) {
	super(frame, "メールアドレス", true);
	if(mode == 1) setTitle("グループ");
	else setTitle("メールアドレス");

	this.frame = frame;
	this.maddr = maddr;
	// madlg is dereferenced here, so it must not be null.
	this.allAddress = madlg.AllAddress;

	this.mode = mode;
	this.madlg = madlg;

	// The layout must be built first, because getSize() below reads the size that the create
	// method sets.
	if(mode == 1) {
	    createGrpWindow();
	} else {
	    createAddrWindow();
	}
	addWindowListener(this);

	// 画面中央にダイアログを出す。
	Dimension wsize = getSize();
	Dimension ssize = getToolkit().getScreenSize();
	Point wpoint = new Point();
	// For example, a 1024x768 screen and a 320x180 dialog give the origin (352, 294).
	wpoint.translate((ssize.width - wsize.width)/2, 
			 (ssize.height - wsize.height)/2);
	// The clamp keeps the origin at 0 or more when the dialog is larger than the screen.
	wpoint.x = Math.max(0, Math.min(wpoint.x, ssize.width - wsize.width));
	wpoint.y = Math.max(0, Math.min(wpoint.y, ssize.height - wsize.height));
	setLocation(wpoint.x, wpoint.y);
	setResizable(false);
	// The constructor returns only after the dialog is disposed, because the dialog is modal.
	show();
    }

    /*
     * メールアドレス作成用ウィンドウ作成
     */
    private void createAddrWindow() {
	setSize(320, 180);
	setBackground(Color.lightGray);
	setForeground(Color.black);
	// With a null layout, every component below keeps the absolute bounds it is given.
	setLayout(null);

	Label grouplabel = new Label("グループ:");
	grouplabel.setBounds(30, 30, 100, 22);
	add(grouplabel);

	grpchoice = new Choice();
	grpchoice.setBounds(140, 30, 150, 22);
	// The choice is filled before select() so that the stored group can match an item.
	makeGroupChoice();
	if(mode == 3) grpchoice.select(maddr.getGroup());
	add(grpchoice);

	Label namelabel = new Label("名前:");
	namelabel.setBounds(30, 70, 100, 22);
	add(namelabel);

	usernamefield = new TextField();
	usernamefield.setBounds(140, 70, 150, 22);
	if(mode == 3) usernamefield.setText(maddr.getUsername());
	add(usernamefield);

	Label mailaddrlabel = new Label("メールアドレス:");
	mailaddrlabel.setBounds(30, 100, 100, 22);
	add(mailaddrlabel);

	mailaddrfield = new TextField();
	mailaddrfield.setBounds(140, 100, 150, 22);
	if(mode == 3) mailaddrfield.setText(maddr.getMailaddress());
	add(mailaddrfield);

	OKbutton = new Button("OK");
	OKbutton.setBounds(55, 140, 100, 22);
	OKbutton.addActionListener(this);
	add(OKbutton);

	CANCELbutton = new Button("キャンセル");
	CANCELbutton.setBounds(165, 140, 100, 22);
	CANCELbutton.addActionListener(this);
	add(CANCELbutton);
    } 

    /*
     * メールアドレスのグループ名作成用ウィンドウ作成
     */
    private void createGrpWindow() {
	// It is shorter than the address window because there is only one input row above the buttons.
	setSize(320, 110);
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setLayout(null);

	Label grouplabel = new Label("グループ:");
	grouplabel.setBounds(30, 30, 100, 22);
	add(grouplabel);

	grpfield = new TextField();
	grpfield.setBounds(140, 30, 150, 22);
	add(grpfield);

	OKbutton = new Button("OK");
	OKbutton.setBounds(55, 70, 100, 22);
	OKbutton.addActionListener(this);
	add(OKbutton);

	CANCELbutton = new Button("キャンセル");
	CANCELbutton.setBounds(165, 70, 100, 22);
	CANCELbutton.addActionListener(this);
	add(CANCELbutton);
    } 

    /*
     * イベント処理用
     */
    public void actionPerformed(ActionEvent ae) {
	if(ae.getSource() == OKbutton) {
	    if(mode == 1) {
		// An empty group name raises an error message instead of adding anything.
		if(!grpfield.getText().equals("")) {
		    //グループ名が既存のものかチェック
		    Enumeration enumeration =  madlg.AllAddress.elements();
		    // The flag stays true only if the name is neither the group of an existing address nor
		    // already an item in grouplist.
		    boolean flag = true;
		    while (enumeration.hasMoreElements()) {
			MailAddress maddr = (MailAddress)enumeration.nextElement();
			if (grpfield.getText().equals(maddr.getGroup())) {
			    flag = false;
			    break;
			}
		    }
		    // アドレスのまだないグループも一覧で確かめる
		    String[] groups = madlg.grouplist.getItems();
		    // This second pass catches groups that have no addresses yet, so no name is added to
		    // grouplist twice.
		    for (int i = 0; i < groups.length; i++)
			if (grpfield.getText().equals(groups[i])) flag = false;
		    if (flag) {
			// A duplicate name is dropped silently, with no message.
			madlg.grouplist.add(grpfield.getText());
		    }
		} else {
		    String msg =
			"入力されていない項目があります。\n" +
			"もう一度確認の上、\n" + 
			"「OK」ボタンを押下してください。";
		    new InfoDialog(frame, "エラー通知", msg, 300, 140);
		}
	    } else if (mode == 2) {
		// getSelectedItem() is null when grouplist is empty, so no address can be added before a
		// group exists.
		if(grpchoice.getSelectedItem() != null &&
		   !usernamefield.getText().equals("") &&
		   !mailaddrfield.getText().equals("")) {
		    MailAddress maddr =
			new MailAddress(grpchoice.getSelectedItem(),
					usernamefield.getText(),
					mailaddrfield.getText());
		    //既存のユーザアドレスを検索
		    Enumeration enumeration =  madlg.AllAddress.elements();
		    boolean flag = true;
		    while (enumeration.hasMoreElements()) {
			MailAddress m_addr = (MailAddress)enumeration.nextElement();
			String grp = m_addr.getGroup();
			String nam = m_addr.getUsername();
			// Duplicates are keyed on group plus username only: "a"/"Sato" clashes with an
			// existing "a"/"Sato" whatever the address, but "b"/"Sato" is accepted.
			if(grp.equals(grpchoice.getSelectedItem()) &&
			   nam.equals(usernamefield.getText())) {
			    flag = false;
			    break;
			}
		    }
		    if (flag) {
			madlg.AllAddress.add(maddr);
			madlg.refreshList();
		    } else {
			String msg =
			    "同名のアドレスが存在します。\n" +
			    "もう一度確認の上、\n" + 
			    "「OK」ボタンを押下してください。";
			new InfoDialog(frame, "エラー通知", msg, 300, 140);
		    }
		} else {
		    String msg =
			"入力されていない項目があります。\n" +
			"もう一度確認の上、\n" + 
			"「OK」ボタンを押下してください。";
		    new InfoDialog(frame, "エラー通知", msg, 300, 140);
		}
	    } else if (mode == 3) {
		// The edit path has no duplicate check, so an edit can produce the same group and name as
		// another entry.
		if(grpchoice.getSelectedItem() != null &&
		   !usernamefield.getText().equals("") &&
		   !mailaddrfield.getText().equals("")) {
		    // Vector.remove(Object) drops the first element equal to maddr; the replacement is
		    // then appended at the end of the vector.
		    madlg.AllAddress.remove(maddr);
		    MailAddress m_md = 
			new MailAddress(grpchoice.getSelectedItem(),
					usernamefield.getText(),
					mailaddrfield.getText());
		    madlg.AllAddress.add(m_md);
		    madlg.refreshList();
		} else {
		    String msg =
			"入力されていない項目があります。\n" +
			"もう一度確認の上、\n" + 
			"「OK」ボタンを押下してください。";
		    new InfoDialog(frame, "エラー通知", msg, 300, 140);
		}
	    }
	    // The dialog closes even after a validation error, so the user has to reopen it to try
	    // again.
	    dispose();
	} else if (ae.getSource() == CANCELbutton){
	    //キャンセルボタン押下時
	    dispose();
	}

    }

    public void windowClosing(WindowEvent ae) {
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

    /*
     * グループメニュー作成用
     */
    private void makeGroupChoice() {
	// Clearing first means repeated calls never duplicate items; the order follows grouplist.
	grpchoice.removeAll();

	String [] items = madlg.grouplist.getItems();
	for(int i = 0; i < items.length; i++) {
	    grpchoice.add(items[i]);
	}
    }
}
