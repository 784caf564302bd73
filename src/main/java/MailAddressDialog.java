/*
 * Modal address-book dialog that loads group, user and mail-address entries from address.dat into
 * the AllAddress vector, lists the distinct groups, and shows the users of whichever group is
 * clicked. Picking a user adds that user's mail address to a recipient list, which the OK button
 * joins into one comma-separated string returned by showDialog. AllAddress is the single store
 * behind every list: entries are added, edited or removed through it, and the whole vector is
 * written back to the file when the dialog closes by any route.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Registers itself as the listener for every button, the user list, the window and mouse presses
 * on the group list, so all behaviour is dispatched from the methods below.
 */
public class MailAddressDialog extends Dialog implements ActionListener,WindowListener,MouseListener {
	private JTelMemoFrame	frame;
	public	List			grouplist,userlist;
	private	List			tolist;
	private Button			inbutton,upbutton,delbutton,tobutton,todelbutton,ingrpbutton,OKbutton,CANCELbutton;
	/**
	 * Holds every loaded MailAddress, and FileWrite saves exactly this vector, so changes made to
	 * it while the dialog is open persist on close.
	 */
	public	Vector			AllAddress;
	/**
	 * Stays null unless the OK button is pressed while the recipient list has at least one entry.
	 */
	private	String			resStr = null;
	private static final String	ADDRESS_FILE = "address.dat";

	/**
	 * With code 2 the OK button exists; with code 1 the modal dialog is shown at the end of the
	 * constructor, which then blocks until it is disposed.
	 */
	public MailAddressDialog(JTelMemoFrame f,int code) {
		super(f,"アドレス帳",true);
		frame = f;
		AllAddress = new Vector();

		// Must run before the lists are built, because makeGroupList and refreshList read only
		// AllAddress.
		FileRead(ADDRESS_FILE);

		setSize(450,350);
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setLayout(null);

		Label label = new Label("グループ");
		label.setBounds(30,30,100,22);
		add(label);

		grouplist = new List();
		grouplist.setBounds(30,60,150,100);
		grouplist.addMouseListener(this);
		makeGroupList();
		add(grouplist);

		label = new Label("ユーザ");
		label.setBounds(190,30,100,22);
		add(label);

		userlist = new List();
		userlist.setBounds(190,60,150,100);
		userlist.addActionListener(this);
		// No group is selected yet, so this leaves the user list empty until a group is clicked.
		refreshList();
		add(userlist);

		inbutton = new Button("新規追加");
		inbutton.setBounds(350,60,70,22);
		inbutton.addActionListener(this);
		add(inbutton);

		upbutton = new Button("プロパティ");
		upbutton.setBounds(350,90,70,22);
		upbutton.addActionListener(this);
		add(upbutton);

		delbutton = new Button("削除");
		delbutton.setBounds(350,120,70,22);
		delbutton.addActionListener(this);
		add(delbutton);

		ingrpbutton = new Button("グループ追加");
		ingrpbutton.setBounds(30,165,100,22);
		ingrpbutton.addActionListener(this);
		add(ingrpbutton);

		tobutton = new Button(">> To");
		tobutton.setBounds(30,195,50,22);
		tobutton.addActionListener(this);
		add(tobutton);

		tolist = new List();
		tolist.setBounds(85,195,200,100);
		add(tolist);

		todelbutton = new Button("<< 削除");
		todelbutton.setBounds(30,273,50,22);
		todelbutton.addActionListener(this);
		add(todelbutton);

		// Without code 2 OKbutton stays null, so the OK branch in actionPerformed can never match
		// a source.
		if(code==2){
			OKbutton = new Button("入力");
			OKbutton.setBounds(210,300,100,22);
			OKbutton.addActionListener(this);
			add(OKbutton);
		}

		CANCELbutton = new Button("閉じる");
		CANCELbutton.setBounds(320,300,100,22);
		CANCELbutton.addActionListener(this);
		add(CANCELbutton);

		addWindowListener(this);

		//センタリングする
		Dimension d = getSize();
		Dimension sc = getToolkit().getScreenSize();
		Point pos = new Point();
		// For a 1024x768 screen and this 450x350 dialog the position is (287,209); the clamps
		// below keep the top-left corner on screen when the dialog is larger than the screen.
		pos.translate((sc.width-d.width)/2,(sc.height-d.height)/2);
		pos.x = Math.max(0,Math.min(pos.x,sc.width-d.width));
		pos.y = Math.max(0,Math.min(pos.y,sc.height-d.height));
		setLocation(pos.x,pos.y);

		// サイズ変更させない
		setResizable(false);

		if(code==1) show();
	}

	/**
	 * Fills the recipient list from a comma-separated string, for example "a,b" gives the entries
	 * "a" and "b", then blocks in show() until the dialog is disposed and returns resStr.
	 */
	public String showDialog(String str){

		tolist.removeAll();
		StringTokenizer st1 = new StringTokenizer(str);
		String str1;
		while(st1.hasMoreTokens()){
			str1 = st1.nextToken(",");
			tolist.add(str1);
		}

		show();
		return resStr;
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==OKbutton){

			// Joins the entries in list order, so ["a","b"] becomes "a,b"; an empty list leaves
			// resStr unchanged.
			String[] results=tolist.getItems();
			if(results.length!=0) resStr = results[0];
			for(int j=1;j<results.length;j++){
				resStr = resStr + "," + results[j];
			}

			FileWrite(ADDRESS_FILE);

			dispose();
		}else if(e.getSource()==CANCELbutton){
			FileWrite(ADDRESS_FILE);
			dispose();
		}else if(e.getSource()==inbutton){
			// A fresh entry with "0" in each field is handed to the property dialog in mode 2,
			// which registers a new user.
			MailAddress mailadd = new MailAddress("0","0","0");
			new MailAddressPropertyDialog(frame,this,mailadd,2);//2=登録

		}else if(e.getSource()==upbutton){
			String s1,key;
			if((s1=userlist.getSelectedItem())!=null)
			{
				MailAddress mailadd = new MailAddress("0","0","0");

				// The entry is found by both the selected group and the selected user name; the
				// first match wins, and if none matches the "0" entry is passed instead.
				key=grouplist.getSelectedItem();

				Enumeration em = AllAddress.elements();
				while(em.hasMoreElements()) {
					MailAddress entry = (MailAddress) (em.nextElement());
					if(entry.getGroup().equals(key)) {
						if(entry.getUsername().equals(s1)) {
							mailadd = entry;
							break;
						}
					}
				}
				new MailAddressPropertyDialog(frame,this,mailadd,3);//3=変更
			}
			else
			{
				String message = "ユーザ名が選択されていません。\n" +
							   "もう一度確認の上、\n" +
							   "「プロパティ」ボタンを押下してください。";
				new InfoDialog(frame,"エラー通知",message,300,140);
			}
		}else if(e.getSource()==ingrpbutton){
			MailAddress mailadd = new MailAddress("0","0","0");
			new MailAddressPropertyDialog(frame,this,mailadd,1);//1=グループ登録

		}else if(e.getSource()==delbutton){
			String s1,key;
			if((s1=userlist.getSelectedItem())!=null)
			{
				MailAddress mailadd = new MailAddress("0","0","0");

				key=grouplist.getSelectedItem();

				Enumeration em = AllAddress.elements();
				while(em.hasMoreElements()) {
					MailAddress entry = (MailAddress) (em.nextElement());
					if(entry.getGroup().equals(key)) {
						if(entry.getUsername().equals(s1)) {
							mailadd = entry;
							break;
						}
					}
				}
				// Only the user list is rebuilt, so a group whose last user was removed stays in
				// the group list until the dialog is reopened.
				AllAddress.remove(mailadd);
				refreshList();

			}
			else
			{
				String message = "ユーザ名が選択されていません。\n" +
							   "もう一度確認の上、\n" +
							   "「削除」ボタンを押下してください。";
				new InfoDialog(frame,"エラー通知",message,300,140);
			}
		}else if(e.getSource()==userlist||e.getSource()==tobutton){
			String s1,key;
			boolean f=true;
			if((s1=userlist.getSelectedItem())!=null)
			{
				MailAddress mailadd = new MailAddress("0","0","0");

				key=grouplist.getSelectedItem();

				Enumeration em = AllAddress.elements();
				while(em.hasMoreElements()) {
					MailAddress entry = (MailAddress) (em.nextElement());
					if(entry.getGroup().equals(key)) {
						if(entry.getUsername().equals(s1)) {
							mailadd = entry;
							break;
						}
					}
				}

				//tolistに既に登録済みかどうかの判定
				String[] results=tolist.getItems();
				// Duplicates are detected by mail address, so the same address is never listed
				// twice.
				for(int j=0;j<results.length;j++){
					if(results[j].equals(mailadd.getMailaddress())) {
						f = false;
						break;
					}
				}

				//tolistに新規登録
				if(f){
					//部分ソートする(既存分のみソートし、新規分は末尾に追加)
					Vector vc = new Vector();
					// Existing entries are sorted and the new address is appended unsorted: with
					// [c, a] in the list, adding b gives [a, c, b].
					for(int j=0;j<results.length;j++){
						vc.add(results[j]);
					}
					String[] results2 = sortVector(vc);

					tolist.removeAll();
					for(int j=0;j<results2.length;j++){
						tolist.add(results2[j]);
					}
					tolist.add(mailadd.getMailaddress());
				}

			}
			else
			{
				String message = "ユーザ名が選択されていません。\n" +
							   "もう一度確認の上、\n" +
							   "「削除」ボタンを押下してください。";
				new InfoDialog(frame,"エラー通知",message,300,140);
			}
		}else if(e.getSource()==todelbutton){
			String s1;
			if((s1=tolist.getSelectedItem())!=null)
			{
				// Removes the first entry whose text equals the selected one.
				tolist.remove(s1);
			}
			else
			{
				String message = "宛先が選択されていません。\n" +
							   "もう一度確認の上、\n" +
							   "「削除」ボタンを押下してください。";
				new InfoDialog(frame,"エラー通知",message,300,140);
			}
		}
	}

	/**
	 * Closing from the window frame saves the address book, as the close button does.
	 */
	public void windowClosing(WindowEvent e) { FileWrite(ADDRESS_FILE); dispose(); }
	public void windowClosed(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	/**
	 * Press, release and click on the group list each rebuild the user list from the current group
	 * selection.
	 */
	public void mouseClicked(MouseEvent e) {
		if(e.getSource()==grouplist) refreshList();
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		if(e.getSource()==grouplist) refreshList();
	}
	public void mouseReleased(MouseEvent e) {
		if(e.getSource()==grouplist) refreshList();
	}

	/**
	 * Rewrites the file from AllAddress, one toString line per entry; any failure prints the stack
	 * trace and shows an error dialog instead of throwing.
	 */
	private void FileWrite(String ff){
		File f;
		PrintWriter out;
		MailAddress mailadd;

		try{
			f = new File(ff);

			//ファイルの作成
			f.createNewFile();
			out = new PrintWriter(new BufferedWriter(new FileWriter(ff)));

			//ベクターからの読み出し
			Enumeration em = AllAddress.elements();
			while(em.hasMoreElements()) {
				mailadd = (MailAddress) (em.nextElement());
				out.println(mailadd.toString());
			}
			out.close();
		}catch(Exception e){
			e.printStackTrace();
			new InfoDialog(frame,"エラー通知","アドレス帳を保存できませんでした。",300,100);
		}
	}

	/**
	 * Reads lines of the form group:user:address; createNewFile first ensures an empty file exists
	 * on first run.
	 */
	private void FileRead(String ff) {
		File f;
		BufferedReader buf;
		String str;
		String group,username,mailaddress;

		try{
			f = new File(ff);
			//ファイルの作成
			f.createNewFile();
			buf = new BufferedReader(new FileReader(ff));

			//アドレス帳ファイルの読み出し
			while((str = buf.readLine())!=null){
				StringTokenizer st1 = new StringTokenizer(str);

				//グループ名の取得
				if(st1.hasMoreTokens())group = st1.nextToken(":");
				else group = " ";

				//ユーザー名の取得
				if(st1.hasMoreTokens())username = st1.nextToken(":");
				else username = " ";

				//メールアドレスの取得
				if(st1.hasMoreTokens())mailaddress = st1.nextToken(":");
				else mailaddress = " ";

				//3項目すべてが揃っている場合
				if(!group.equals(" ")&&!username.equals(" ")&&!mailaddress.equals(" ")){
					MailAddress mailadd = new MailAddress(group,username,mailaddress);//MailAddressのインスタンスを生成

					//インスタンスをベクターに保存
					AllAddress.add(mailadd);
				}
			}

			buf.close();

		}catch(Exception e){ e.printStackTrace(); }
	}

	/**
	 * Collects each group name once by a linear search of the names already gathered, then shows
	 * them sorted.
	 */
	private void makeGroupList(){

		grouplist.removeAll();

		String key;
		Vector groupVc = new Vector();
		MailAddress mailadd;
		Enumeration em = AllAddress.elements();
		while(em.hasMoreElements()) {
			mailadd = (MailAddress)(em.nextElement());
			key = mailadd.getGroup();

			boolean f = true;
			Enumeration em2 = groupVc.elements();
			while(em2.hasMoreElements()) {
				if(((String)(em2.nextElement())).equals(key)) {
					f=false;
					break;
				}
			}

			if(f) groupVc.add(key);
		}

		String[] results = sortVector(groupVc);

		for(int i=0;i<results.length;i++){
			grouplist.add(results[i]);
		}
	}

	/**
	 * Lists the sorted user names of the selected group; with no group selected the user list is
	 * left empty.
	 */
	public void refreshList(){
		userlist.removeAll();

		String s1,s2,key;
		Vector userVc = new Vector();
		MailAddress mailadd;

		if((s1=grouplist.getSelectedItem())!=null)
		{
			Enumeration em = AllAddress.elements();
			while(em.hasMoreElements()) {
				mailadd = (MailAddress)(em.nextElement());

				key = mailadd.getGroup();
				s2 = mailadd.getUsername();

				if(s1.equals(key)){
					userVc.add(s2);
				}
			}

			String[] results = sortVector(userVc);

			for(int i=0;i<results.length;i++){
				userlist.add(results[i]);
			}
		}
	}

	/**
	 * Sorts with a Japanese collator at PRIMARY strength, so strings differing only in secondary
	 * or tertiary differences such as case compare equal.
	 */
	private String[] sortVector(Vector vc){

		Collator collator = Collator.getInstance(Locale.JAPAN);
		collator.setStrength(Collator.PRIMARY);

		String[] results=new String[vc.size()];
		Enumeration em = vc.elements();
		int i = 0;
		while(em.hasMoreElements()) {
			results[i++] = (String)(em.nextElement());
		}
		String s;
		int len = results.length;
		// Each pass moves element h right until it fits, keeping the suffix from h sorted: [c,a,b]
		// gives [a,c,b] at h=0, then [a,b,c]; equal items are not swapped, so their order is kept.
		for(int h = len-1;h>=0;h--){
			for(int k = h;k<len-1;k++) {
				int result=collator.compare(results[k],results[k+1]);
				if(result>0) {
					s = results[k+1];
					results[k+1] = results[k];
					results[k] = s;
				}
			}
		}

		return results;
	}

}
