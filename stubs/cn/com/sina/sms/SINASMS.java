/*
 * Stand-in for the SMS billing client, which cannot be had here. It sends nothing and only
 * answers from the MIDlet's descriptor (the JAD); SmsSender, beside it, answers unpaid.
 */
package cn.com.sina.sms;

import javax.microedition.midlet.MIDlet;

public class SINASMS {
	private final MIDlet midlet;

	public SINASMS(MIDlet midlet) {
		this.midlet = midlet;
	}

	// {order code, service number}
	public String[] requestSMS(int count) {
		return new String[] {this.midlet.getAppProperty("SINA_ORDER_CODE"), this.midlet.getAppProperty("SINA_SERVICE_NUMBER")};
	}

	public String getChannelFirst() {
		return this.midlet.getAppProperty("SINA_CHANNEL_1ST");
	}

	public String getChannelSecond() {
		return this.midlet.getAppProperty("SINA_CHANNEL_2ND");
	}

	public String getInterChannel() {
		return this.midlet.getAppProperty("SINA_INTER_CHANNEL");
	}

	public String getSINA() {
		return this.midlet.getAppProperty("SINA_ID");
	}
}
