/*
 * Plain mutable holder for one account's identity, credentials, birthday and auth state, with
 * public fields also reachable through getters and setters.
 */
package com.bravitor.account.listener;

public class YDAccountModel {
	/**
	 * Every string field starts as an empty string, so a model built by the no-arg constructor
	 * returns empty text, not null, until a setter passes null.
	 */
	public String uid = "";
	public String accountName = "";
	public String password= "";
	public String phoneNumber = "";

	public String birthday = "";
	public int authState = 0;
	/**
	 * The token is the only private field and no constructor sets it; it can be read or changed
	 * only through getToken and setToken.
	 */
	private String token = "";
	
	public YDAccountModel(){}
	public YDAccountModel(String accountName, String password, String phoneNumber) {
		this.accountName = accountName;
		this.password = password;
		this.phoneNumber = phoneNumber;
	}

	public YDAccountModel(String uid, String accountName, String password, String phoneNumber) {
		this.uid = uid;
		this.accountName = accountName;
		this.password = password;
		this.phoneNumber = phoneNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public int getAuthState() {
		return authState;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPassword() {
		return password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAuthState(int authState) {
		this.authState = authState;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// The text covers uid, name, password and phone only; birthday, auth state and token are
		// left out.
		return "YDAccountModel{" +
				"uid ='" + uid + '\''+
				"accountName='" + accountName + '\'' +
				", password='" + password + '\''+
				", phoneNumber='" + phoneNumber + '\''+
				'}';
	} 
}
