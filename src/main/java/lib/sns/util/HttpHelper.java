/*
 * Turns a URL's query and fragment into one Bundle of decoded strings; fragment pairs are read
 * second, so they replace query pairs with the same key.
 */
package lib.sns.util;

import android.net.Uri;
import android.os.Bundle;

public class HttpHelper {
	/** The parameters of a full URL's query and fragment ("k=v&..."), decoded. */
	public static Bundle decodeUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url);
		decodePairs(uri.getEncodedQuery(), params);
		decodePairs(uri.getEncodedFragment(), params);
		return params;
	}

	private static void decodePairs(String text, Bundle params) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without '=' or with an empty key is dropped.
			if (eq > 0) {
				params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
	}
}
