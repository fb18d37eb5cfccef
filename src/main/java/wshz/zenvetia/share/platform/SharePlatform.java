package wshz.zenvetia.share.platform;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.auth.AuthProvider;
import app.zenvetia.R;
import common.data.prefs.Preferences;
import wshz.zenvetia.beans.ShareTask;
import zenvetia.share.OAuthDialog;
import zenvetia.share.ShareAuthListener;

/**
 * One social network, by id: its sign-in (it is its own AuthProvider), its access token, kept in
 * Preferences, and its follow and upload calls. Every address is built from the server that the
 * sns_server setting names.
 */
public class SharePlatform implements AuthProvider {
	private final Context context;
	private final int platformId;
	private final String name;

	private SharePlatform(Context context, int platformId) {
		this.context = context.getApplicationContext();
		this.platformId = platformId;
		// The name is used in every server path and preference key, so it must stay the same for
		// one id.
		this.name = ShareUtils.getPlatformName(platformId);
	}

	public static SharePlatform forType(Context context, int platformId) {
		return new SharePlatform(context, platformId);
	}

	public static SharePlatform forName(Context context, String name) {
		return new SharePlatform(context, ShareUtils.getPlatformId(name));
	}

	public String getName() {
		return name;
	}

	public int getPlatformId() {
		return platformId;
	}

	private String server() {
		// The value of sns_server, "/", then the network's name. Every address below adds to this.
		return context.getString(R.string.sns_server) + "/" + name;
	}

	private String tokenKey() {
		// One stored token per network name.
		return "token_" + name;
	}

	public String getAuthUrl() {
		// Encoded, so the redirect's own "/" and "?" don't break the query.
		return server() + "/authorize?redirect_uri=" + Uri.encode(getRedirectUrl());
	}

	public String getRedirectUrl() {
		return server() + "/callback";
	}

	public boolean handleAuthResult(Bundle params) {
		String token = params.getString("access_token");
		// Without access_token nothing is stored.
		if (token == null) {
			return false;
		}
		Preferences.getInstance(context).putString(tokenKey(), token);
		return true;
	}

	/** Opens the sign-in page; the result goes to the listener. */
	public void login(ShareAuthListener listener, Context activity) {
		// activity must be an Activity context, since a dialog needs a window.
		new OAuthDialog(activity, this, listener);
	}

	public boolean isLoggedIn() {
		// Only checks that a token is stored. The server is not asked.
		return Preferences.getInstance(context).getString(tokenKey(), null) != null;
	}

	public void logout() {
		Preferences.getInstance(context).remove(tokenKey());
	}

	/** Follows the app's own account; a failure is ignored. */
	public void follow() {
		post("follow", null, null);
	}

	/** Sends the task's text and GIF; true when the server took them. */
	public boolean upload(ShareTask task) {
		return post("upload", task.getText(), new File(task.getSrcFilePath()));
	}

	/** A multipart POST carrying the token, and the text and the file when given. */
	private boolean post(String action, String text, File file) {
		// Taken from the clock; it must not appear in the text or in the file.
		String boundary = "----zenvetia" + System.currentTimeMillis();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server() + "/" + action).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writePart(out, boundary, "access_token", null);
			// An empty token is sent when none is stored.
			out.write(Preferences.getInstance(context).getString(tokenKey(), "").getBytes("UTF-8"));
			if (text != null) {
				writePart(out, boundary, "status", null);
				out.write(text.getBytes("UTF-8"));
			}
			if (file != null) {
				writePart(out, boundary, "pic", file.getName());
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				// Reads until read gives -1.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			// The closing delimiter is the boundary with "--" on both sides.
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			// Waits for the reply. Only 200 counts as success.
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			// Any network or file error gives false, so callers can't tell errors apart.
			return false;
		}
	}

	private static void writePart(DataOutputStream out, String boundary, String field, String fileName) throws IOException {
		// Each part begins with CRLF; before the first boundary it is an ignored preamble.
		// writeBytes keeps only the low byte of each char, so field and file names must be ASCII.
		out.writeBytes("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"");
		if (fileName != null) {
			// The file part is always typed image/gif.
			out.writeBytes("; filename=\"" + fileName + "\"\r\nContent-Type: image/gif");
		}
		out.writeBytes("\r\n\r\n");
	}
}
