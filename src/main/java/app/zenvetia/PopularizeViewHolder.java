/*
 * Holds one list row's logo, name and description views so a recycled row can be refilled without
 * looking them up again.
 */
package app.zenvetia;

import android.widget.ImageView;
import android.widget.TextView;

class PopularizeViewHolder {
	
	ImageView logo;
	TextView  name;
	TextView description;
}
