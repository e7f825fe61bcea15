/*
 * Holds the device token for a logout XMPP message; getToken and setToken read and write it, and
 * the no-argument constructor passes 0 to XmppMessage.
 */
package com.dramevia.android.xmpp.dao;

import com.dramevia.android.xmpp.XmppMessage;

public class LogoutMsg extends XmppMessage {
	
	public LogoutMsg (int i) {
		super(i);
	};
	
	public LogoutMsg ()	{
		super(0);
	};

	private String deviceToken;
	
	public String getToken()
	{
		return deviceToken;
	}
	
	public void setToken (String token)
	{
		this.deviceToken = token;
	}
}
