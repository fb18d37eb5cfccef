/*
 * Supplies the rows of a list of apps from three parallel arrays on the activity: appNames,
 * appLogos and appDescriptions. The row count comes from appNames alone, so the other two arrays
 * must be at least as long. getView fills recycled rows through a PopularizeViewHolder kept in the
 * row's tag.
 */
package app.zenvetia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class PopularizeAdapter extends BaseAdapter{
	final PopularizeActivity activity;
	
	PopularizeAdapter(PopularizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.appNames.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.appNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PopularizeViewHolder holder;
		// A new row is inflated without a parent, and its three child views are looked up once and
		// stored in a holder set as the tag. A recycled row gets its holder back from the tag
		// without another lookup.
		if (convertView == null) {
			holder = new PopularizeViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_popularize, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.app_logo);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.app_description);
			convertView.setTag(holder);
		} else {
			holder = (PopularizeViewHolder) convertView.getTag();
		}
		holder.logo.setImageResource(activity.appLogos[position]);
		holder.name.setText(activity.appNames[position]);
		holder.description.setText(activity.appDescriptions[position]);
		return convertView;
	}

}
