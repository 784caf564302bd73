/*
 * アドレス帳の１件（グループ、名前、メールアドレス）
 */
public class MailAddress {
    private String group;
    private String username;
    private String mailaddress;

    public MailAddress(String group, String username, String mailaddress) {
	this.group = group;
	this.username = username;
	this.mailaddress = mailaddress;
    }

    public String getGroup() {
	return group;
    }

    public String getUsername() {
	return username;
    }

    public String getMailaddress() {
	return mailaddress;
    }

    // address.datの１行（グループ:名前:メールアドレス）
    public String toString() {
	// Fields are joined as they are, so a colon inside one yields more than three colon-separated
	// parts, and a null field prints as null.
	return group + ":" + username + ":" + mailaddress;
    }
}
