/*
 * Mails the user's feedback off the calling thread. sendFeedback starts a thread that runs send,
 * which builds one message whose first part is the text and, on request, adds each file in the
 * crash-log folder as an attachment. init must run first, since send reads the server, the address
 * and the subject through the stored context.
 */
package wshz.zenvetia.settings;

import android.content.Context;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import app.zenvetia.R;

/**
 * Sends the user's feedback as one mail, on a background thread, to the SMTP host, port and
 * address that the feedback_* settings name; the crash logs go with it when asked.
 */
public class FeedbackSender {
	private static Context context;

	/** The application, whose settings name the mail server. */
	public static void init(Context appContext) {
		// The application context is kept, so the static field holds no screen.
		context = appContext.getApplicationContext();
	}

	public static void sendFeedback(final String email, final String suggestion, final boolean attachLog) {
		new Thread() {
			public void run() {
				try {
					send(email, suggestion, attachLog);
				} catch (Exception e) {
					// Any failure, from an unset context to an unreachable server, is only
					// printed; the caller hears nothing.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void send(String email, String suggestion, boolean attachLog) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", context.getString(R.string.feedback_smtp_host));
		props.put("mail.smtp.port", context.getString(R.string.feedback_smtp_port));
		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		String address = context.getString(R.string.feedback_address);
		// The same address is both sender and recipient.
		message.setFrom(new InternetAddress(address));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(address));
		message.setSubject(context.getString(R.string.app_name) + " " + context.getString(R.string.about_feedback));

		Multipart content = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("From: " + email + "\n\n" + suggestion, "UTF-8");
		content.addBodyPart(text);
		File[] logs = new File(DatabasePathHelper.getCrashLogDir()).listFiles();
		// listFiles gives null when the folder is missing, hence the check.
		if (attachLog && logs != null) {
			for (File log : logs) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(log);
				content.addBodyPart(part);
			}
		}
		message.setContent(content);
		Transport.send(message);
	}
}
