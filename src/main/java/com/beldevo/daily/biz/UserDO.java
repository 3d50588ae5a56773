/*
 * Plain holder for one user's account, nick, password, picture address and sign. Each field is a
 * String with a getter and setter that neither checks nor copies the value, so any field may be
 * null until it is set.
 */
package com.beldevo.daily.biz;

public class UserDO {
	private String account;
	private String nick;
	private String password;
	private String imgurl;
	private String sign;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
