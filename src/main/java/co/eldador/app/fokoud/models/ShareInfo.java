/*
 * Sharing details: email content, a link and an SMS text, with types listing four share channels.
 * getText returns the SMS text, or null when no SMS part is present.
 */
package co.eldador.app.fokoud.models;

import java.util.ArrayList;
import java.util.List;

public class ShareInfo {

	public EmailInfo email;
	
	private SmsInfo sms;
	private String link;
	private List<String> types;
	
	public ShareInfo() {
		types = new ArrayList<String>();
		types.add("sms");
		types.add("email");
		types.add("social");
		types.add("link");
	}
	
	public String getLink() {
		return link;
	}
	
	public String getText() {
		if(sms == null) return null;
		return sms.text;
	}

	private class SmsInfo {
		private String text;
	}
	
	public static class EmailInfo {
		public String subject;
		public String html;
	}
}
