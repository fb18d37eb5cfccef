/*
 * Shows a list of other apps built from string arrays; a tap on the first or second row opens a
 * store link for that app, and the back button closes the screen.
 */
package app.zenvetia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import zenvetia.widget.TopBar;

public class PopularizeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_popularize);
		
		// Runs before initViews, so appNames and appDescriptions are set by the time the adapter
		// is created.
		loadAppInfo();
		
		initViews();
	}

	private void loadAppInfo() {

		Resources res = getResources();
		appNames = res.getStringArray(R.array.popularize_names);
		appDescriptions = res.getStringArray(R.array.popularize_descripstions);
	}

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.popularize_list);
		listView.setOnItemClickListener(this);

		adapter = new PopularizeAdapter(this);

		listView.setAdapter(adapter);
		
		TopBar topBar = new TopBar(this, R.id.layout_top);
		topBar.setTitle(R.string.app_name);
		topBar.backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		this.finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		Uri link;
		// Only rows 0 and 1 have links; any other position falls to the empty default and does
		// nothing.
		switch (index) {
		case 0: {
			link = Uri.parse("market://details?id=powercam.activity");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			// With no app for the store link, the tap does nothing.
			try {
				this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		case 1: {
			link = Uri.parse("market://details?id=panorama.activity");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			// With no app for the store link, the tap does nothing.
			try {
				this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
		}

	}

	String[] appNames;
	String[] appDescriptions;
	/**
	 * Holds exactly two logos, in the same order as the two link rows in onItemClick.
	 */
	int[] appLogos = { R.drawable.app_logo_powercam,
			R.drawable.app_logo_panorama };
	private ListAdapter adapter;

}
