package app.auth;

import android.os.Bundle;

/** A network's sign-in: the page to open, the address it comes back to, and what to keep from it. */
public interface AuthProvider {
	/**
	 * The id of the network this sign-in belongs to.
	 */
	int getPlatformId();

	/**
	 * The page the sign-in starts from; getRedirectUrl is where it ends.
	 */
	String getAuthUrl();

	String getRedirectUrl();

	/** Keeps the access token carried by the redirect; false when there is none. */
	boolean handleAuthResult(Bundle params);
}
