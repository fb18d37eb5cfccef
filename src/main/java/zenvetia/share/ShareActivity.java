/*
 * Composes a share of one image plus text for several platforms and queues it for upload.
 * onCreate, onNewIntent and the picker result all pass through handleIntent, which sets imagePath.
 * Preferences hold a login flag per platform name, the last selection, the last @ name and the
 * last topic, while selectedSns holds the current picks. Login goes through SharePlatform.login
 * with this activity as ShareAuthListener. Sending either opens a confirm dialog or calls
 * ShareUtils.submitTasks directly.
 */
package zenvetia.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.data.prefs.Preferences;
import app.zenvetia.BaseActivity;
import app.zenvetia.BrowseGifActivity;
import app.zenvetia.GifCaptureActivity;
import app.zenvetia.R;
import wshz.zenvetia.dialog.CheckAlertDialog;
import wshz.zenvetia.dialog.ImageAlertDialog;
import wshz.zenvetia.dialog.TipDialog;
import wshz.zenvetia.dialog.WarnDialog;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.MenuHelper;
import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;
import wshz.zenvetia.share.platform.SharePlatform;
import zenvetia.widget.TopBar;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ShareAuthListener {

	private ListView snsList;
	private CheckBox topicOfficialBox;
	private CheckBox followUsBox;
	private ImageButton topicButton;
	private ImageButton atFriendsButton;

	private Button captureButton;
	private Button sendButton;
	private ImageButton moreButton;
	private ImageButton imgButton;

	FrameLayout imgFrame;
	EditText imgDesc;
	private InputMethodManager inputMethodManager;

	private SnsListAdapter snsAdapter;
	LayoutInflater inflater;
	String imagePath;

	Preferences preferences;
	/**
	 * Holds names from ShareConstants.names that are checked and logged in; its toString form,
	 * like "[a, b]", is what is stored under last_sns_selection.
	 */
	ArrayList selectedSns = new ArrayList();
	CheckAlertDialog confirmDialog;
	private MenuHelper menuController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);

		// Preferences must be ready before restoreLastSelection and handleIntent, because both
		// read from it.
		preferences = Preferences.getInstance(getApplicationContext());
		restoreLastSelection();
		initViews();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		handleIntent(getIntent());

		inflater = getLayoutInflater();
		menuController = new MenuHelper(this);
	}

	@Override
	protected void onResume() {
		topicOfficialBox.setText(R.string.share_topic);
		snsAdapter = new SnsListAdapter(this);
		snsList.setAdapter(snsAdapter);
		if (imagePath != null) {
			// If the file vanished while the activity was away, the preview, text and path are
			// cleared, so a later send shows the no-image warning.
			if (!new File(imagePath).exists()) {
				imgButton.setImageBitmap(null);
				imgDesc.setText("");
				imagePath = null;
			}
		}
		snsAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2005: { // gif picked in BrowseGifActivity
			if (resultCode == RESULT_OK) {
				// The path is read here and, if present, handleIntent reads it again from the same
				// intent to run the size checks and draw the preview.
				imagePath = data.getStringExtra(IntentKeys.IMAGE_PATH);
				if (imagePath != null) {
					handleIntent(data);
				}
			}
			break;
		}
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void restoreLastSelection() {
		String lastselectStr = preferences.getString("last_sns_selection", null);
		if (lastselectStr != null) {
			// The stored "[a, b]" loses its brackets and splits on ", " into a and b. A name is
			// kept only if its login flag is still true and it appears in ShareConstants.names.
			lastselectStr = lastselectStr.substring(1,
					lastselectStr.length() - 1);
			String[] lastSelectArr = lastselectStr.split(", ");
			List<String> snsNameList = Arrays.asList(ShareConstants.names);
			for (String snsString : lastSelectArr) {
				if (preferences.getBoolean(snsString, false) && snsNameList.contains(snsString))
					selectedSns.add(snsString);
			}
		}
	}

	private void initViews() {
		TopBar topBar = new TopBar(this, R.id.layout_top);
		topBar.setTitle(R.string.app_name);
		topBar.backButton.setOnClickListener(this);

		snsList = (ListView) findViewById(R.id.share_snslist);
		topicOfficialBox = (CheckBox) findViewById(R.id.share_topic_official);
		// Check states are set before the listeners are attached, so restoring them writes nothing
		// back; the defaults are unchecked for the topic box and checked for follow-us.
		topicOfficialBox.setChecked(preferences.getBoolean("check_topic", false));
		topicOfficialBox.setOnCheckedChangeListener(this);
		followUsBox = (CheckBox) findViewById(R.id.share_follow_us);
		followUsBox.setChecked(preferences.getBoolean("follow_us", true));
		followUsBox.setOnCheckedChangeListener(this);
		captureButton = (Button) findViewById(R.id.share_capture_butn);
		captureButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.share_send_butn);
		sendButton.setOnClickListener(this);
		moreButton = (ImageButton) findViewById(R.id.share_more_butn);
		moreButton.setOnClickListener(this);
		imgButton = (ImageButton) findViewById(R.id.share_img_butn);
		imgButton.setOnClickListener(this);
		imgButton.setOnTouchListener(new PhotoTouchListener(this));
		atFriendsButton = (ImageButton) findViewById(R.id.share_at_friends_butn);
		atFriendsButton.setOnClickListener(this);
		topicButton = (ImageButton) findViewById(R.id.share_topic_butn);
		topicButton.setOnClickListener(this);

		imgFrame = (FrameLayout) findViewById(R.id.share_img);
		imgDesc = (EditText) findViewById(R.id.share_img_desc);
		imgDesc.setSelection(imgDesc.getText().toString().length());

	}

	private void handleIntent(final Intent intent) {
		// An intent with an action, as from an external share, yields text and a path resolved by
		// ShareUtils; one without an action carries only a path under IntentKeys.IMAGE_PATH.
		String action = intent.getAction();
		String textStr = null;
		if (action != null) {
			textStr = intent.getStringExtra(Intent.EXTRA_TEXT);
			imagePath = ShareUtils.getPathFromIntent(intent, this);
		} else {
			imagePath = intent.getStringExtra(IntentKeys.IMAGE_PATH);
		}

		if (imagePath != null) {
			// Size is whole kilobytes by integer division, so 3,500,000 bytes gives 3417. From
			// 1024 to 10239 KB a tip is shown unless the network type is 2 or the tip is turned
			// off, and the image is kept. From 10240 KB the path is dropped with a warning, and
			// below 1024 KB nothing is shown.
			int size = (int) (new File(imagePath).length() / 1024);
			if (ShareUtils.getNetworkType(getApplicationContext()) != 2 && size >= 1024 && size < 10 * 1024 && !preferences.getBoolean("photo_big_tip_not_show", false)) { // check doesn't have to show every time.
				TipDialog tipDialog = new TipDialog(this, R.style.DialogStyle, new PhotoTipListener(this));
				tipDialog.setMessage(String.format( getResources().getString(R.string.share_photo_big_tip), size));
				tipDialog.show();
			} else if (size >= 10 * 1024) {
				imagePath = null;
				WarnDialog warnDialog = new WarnDialog(this, R.style.DialogStyle, new BrowseGifDialogListener(this));
				warnDialog.setMessage(String.format( getResources().getString(R.string.share_photo_too_big_tip), size));
				warnDialog.show();
			}
		}
		// Checked again because the too-big branch may have cleared the path; the preview is
		// decoded scaled to 180x180.
		if (imagePath != null) {
			imgButton.setImageBitmap(BitmapUtils.decodeFileScaled(imagePath, 180, 180, Bitmap.Config.ARGB_8888));
			imgFrame.setForeground(getResources().getDrawable(R.drawable.share_photo_2_normal));
		}

		if (textStr != null) {
			imgDesc.setText(textStr);
		}
	}

	private void saveLastAt(String desc) {
		int index = desc.lastIndexOf("@");
		if (index != -1) {
			String at_string = desc.substring(index);
			if (at_string.contains(" ")) {
				int end = at_string.indexOf(" ");
				preferences.putString("last_at_text", at_string.substring(1, end));
			}
		}
	}

	/**
	 * Stores the text of the last #...# pair. split drops trailing empty parts, so "hi #cats #"
	 * gives ["hi ", "cats "], and the last part is used since the text ends with #; "hi #cats # x"
	 * takes the second to last. "cats " then loses the space the topic button puts before the
	 * closing #.
	 */
	private void saveLastTopic(String desc) {
		String[] temp = desc.split("#");
		if (temp.length > 1) {
			String topic = "";
			if (!desc.endsWith("#")) {
				topic = temp[temp.length - 2];
			} else
				topic = temp[temp.length - 1];
			// This drops one char; an empty topic, as in "##", is stored empty.
			if (topic.length() > 0)
				topic = topic.substring(0, topic.length() - 1);
			preferences.putString("last_topic", topic);
		}
	}

	@Override
	public void onAuthResult(int platformId, boolean result) {
		// On success the login flag under the platform name is set, which rows,
		// restoreLastSelection and onCheckedChanged read; the platform is not added to selectedSns
		// here. The follow thread starts only while follow-us is on.
		SharePlatform platform = SharePlatform.forType(
				getApplicationContext(), platformId);
		if (result) {
			if (preferences.getBoolean("follow_us", true)) {
				new FollowThread(this, platform).start();
			}
			preferences.putBoolean(platform.getName(), true);
			setSnsLoginState(ShareUtils.getPlatformIndex(platform.getName()),
					true);
		} else {
			showToast(R.string.share_error_oauth_failed);
		}
	}

	// updates the checkbox and the login button of a row in the sns list
	final void setSnsLoginState(int position, boolean login) {
		// Rows are found by their platform-name tag; a row with no current view gives null and is
		// skipped.
		ViewGroup item = (ViewGroup) snsList
				.findViewWithTag(ShareConstants.names[position]);
		if (item != null) {
			CheckBox chBox = (CheckBox) item.findViewById(R.id.snslist_checkBox);
			Button loginButn = (Button) item.findViewById(R.id.snslist_logon);
			if (chBox != null)
				chBox.setChecked(login);
			if (loginButn != null) {
				if (login) {
					loginButn.setText(R.string.share_logout);
					loginButn.setBackgroundResource(
							R.drawable.butn_bg_share_logout);// set background
					loginButn.setTextColor(Color.BLACK);
				} else {
					loginButn.setText(R.string.share_login);
					loginButn.setTextColor(getResources().getColorStateList(
							R.color.text_black_white));
					loginButn.setBackgroundResource(R.drawable.btn_bg_gray);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: {
			finish();
			break;
		}
		case R.id.snslist_logon: {
			final int index = (Integer) v.getTag();
			loginOrLogout(index);
			break;
		}
		case R.id.share_capture_butn: {
			ActivityStack.startActivityFinishing(this, GifCaptureActivity.class);
			finish();
			break;
		}
		case R.id.share_img_butn: {
			final Intent intent = new Intent(this, BrowseGifActivity.class);
			startActivityForResult(intent,
					2005);
			break;
		}
		case R.id.share_send_butn: {
			// An empty selection stops before anything is saved. Otherwise the selection, last @
			// name and last topic are saved before the image check, so they persist even without
			// an image.
			if (selectedSns.size() == 0) {
				showToast(R.string.share_warning_no_selected);
				break;
			}
			String desc = imgDesc.getText().toString();
			preferences.putString("last_sns_selection", selectedSns.toString());
			saveLastAt(desc);
			saveLastTopic(desc);
			if (imagePath == null || imagePath.equals("")) {
				showToast(R.string.share_warning_no_image);
			} else {
				if (ShareUtils.getNetworkType(this) == 0) {
					showToast(R.string.share_error_network);
					break;
				}
				if (preferences.getBoolean("share_confirm", true)) {
					// The confirm dialog is built once and reused; with share_confirm off, tasks
					// are submitted at once, and network type 0 blocks both paths.
					if (confirmDialog == null) {
						confirmDialog = new CheckAlertDialog(this,
								R.style.DialogStyle);
						confirmDialog.setListener(new ShareConfirmListener(this));
					}
					confirmDialog.show();
				} else { // submit directly
					ShareUtils.submitTasks(selectedSns, imagePath,
							desc, this.getApplicationContext());
				}
			}
			break;
		}
		case R.id.share_at_friends_butn: {
			// Appends " @" and the last name padded to end in two spaces, then selects the name so
			// typing replaces it. With "bob" stored, "hi" becomes "hi @bob  ", and the selection
			// from the start of "bob  " to two before the end covers "bob". The default of two
			// spaces leaves an empty selection.
			imgDesc.append(" @");
			String at_text = preferences.getString("last_at_text", "  ");
			if (!at_text.endsWith("  "))
				at_text += "  ";
			imgDesc.append(at_text);
			String desc = imgDesc.getText().toString();
			imgDesc.setSelection(desc.lastIndexOf(at_text), desc.length() - 2);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		}
		case R.id.share_topic_butn: {
			// Inserts the last topic just before the space ahead of the final #. With "cats"
			// stored, "hi" becomes "hi # #". lastIndexOf gives 5, and the insert at 4 yields "hi
			// #cats #", with the selection from 4 to 8 covering "cats".
			imgDesc.append(" # #");
			String topic = preferences.getString("last_topic", "");
			String desc = imgDesc.getText().toString();
			int start = desc.lastIndexOf("#");
			imgDesc.getText().insert(start - 1, topic);
			desc = imgDesc.getText().toString();
			imgDesc.setSelection(desc.lastIndexOf("#") - topic.length() - 1,
					desc.length() - 2);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		}
		case R.id.share_more_butn: {

			if (imagePath == null || imagePath.equalsIgnoreCase("")) {
				showToast(R.string.share_warning_no_image);
			} else {
				File sourceFile = new File(imagePath);
				Uri outputFileUri = Uri.fromFile(sourceFile);

				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.share));
				intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
				intent.putExtra(Intent.EXTRA_TEXT, imgDesc.getText().toString());
				startActivity(Intent.createChooser(intent, getTitle()));
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The preference under the platform name is the login flag: false starts that platform's login
	 * with this activity as the callback, and true asks for confirmation before logging out.
	 */
	private void loginOrLogout(int index) {
		final String logoutStr = ShareConstants.names[index];
		SharePlatform platform = SharePlatform.forName(this,
				ShareConstants.names[index]);
		if (!(preferences.getBoolean(logoutStr, false))) { // login first
			platform.login(this, this);
		} else { // already logged in: ask before logging out
			ImageAlertDialog dialog = new ImageAlertDialog(this,
					R.style.DialogStyle);
			dialog.setContentRes(R.string.share_dialog_logout);
			dialog.setPositiveText(R.string.common_ok);
			dialog.setNegativeText(R.string.common_cancel);
			dialog.setListener(new LogoutConfirmListener(this, platform, logoutStr,
					index));
			dialog.show();

		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return menuController.showMenu(featureId, menu, findViewById(R.id.activity_share));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuController.createMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		int key = button.getId();
		switch (key) {
		case R.id.snslist_checkBox: {
			// A row is added only if its platform is logged in, and never twice. Otherwise the box
			// is unchecked again, which re-enters this method with isChecked false, and login
			// starts. Every change rewrites last_sns_selection.
			int index = (Integer) button.getTag();
			final String currentSns = ShareConstants.names[index];
			if (isChecked) {
				if (preferences.getBoolean(ShareConstants.names[index], false)) {
					if (!selectedSns.contains(currentSns)) {
						selectedSns.add(currentSns);
						preferences.putString("last_sns_selection",
								selectedSns.toString()); // remember the
															// latest selection
					}
				} else {
					button.setChecked(false);
					SharePlatform platform = SharePlatform.forName(this,
							ShareConstants.names[index]);
					platform.login(this, this);
				}
			} else { // to cancel
				selectedSns.remove(currentSns);
				preferences.putString("last_sns_selection", selectedSns.toString());
			}
			break;
		}
		case R.id.share_topic_official: {
			if (isChecked)
				preferences.putBoolean("check_topic", true);
			else
				preferences.putBoolean("check_topic", false);
			break;
		}
		case R.id.share_follow_us: {
			if (isChecked)
				preferences.putBoolean("follow_us", true);
			else
				preferences.putBoolean("follow_us", false);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		// getCurrentFocus() returns null when no view has focus; the catch absorbs the resulting
		// exception so the pause still reaches super.
		if (inputMethodManager != null) {
			try {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	@Override
	protected void onLeave() {
		menuController.dismissMenu();
	}

}
