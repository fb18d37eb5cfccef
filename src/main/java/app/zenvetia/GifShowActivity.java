/*
 * Plays one GIF full screen and offers delete, share and file info for it. handleIntent, run from
 * onCreate and onNewIntent, takes the path either from an external VIEW intent, from a picture
 * group (which also fills playlist and currentIndex) or from a plain GifPath extra. onResume opens
 * gifStore and calls showGif, which checks the file and posts message 1 to playbackHandler.
 * onPause stops, releases and removes gifDrawView and closes gifStore, so each resume starts
 * playback again. Swipes move currentIndex around the playlist with wraparound and go through
 * showPicture to showGif.
 */
package app.zenvetia;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import common.data.prefs.Preferences;
import wshz.zenvetia.beans.PicGroup;
import wshz.zenvetia.beans.PicGroupItem;
import wshz.zenvetia.dialog.GifInfoDialog;
import wshz.zenvetia.dialog.ImageAlertDialog;
import wshz.zenvetia.dialog.OneShotDialog;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.MenuHelper;
import zenvetia.share.ShareActivity;
import zenvetia.widget.TopBar;

public class GifShowActivity extends BaseActivity implements View.OnClickListener, SwipeListener {

    /**
     * Created in onCreate only after handleIntent has run; showGif relies on it, which holds
     * because onResume comes after onCreate.
     */
    private Handler playbackHandler = null;
    /**
     * Only onPause touches it in the code shown, where a null view means there is nothing to stop.
     */
    wshz.GifHelper.GifDrawView gifDrawView = null;
    SwipeLinearLayout gifView;
    String currentPath = null;
    float zoom = 1.00f;
    /**
     * Stays -1 unless a picture group sets it; showGif writes the "n / total" title only when it
     * is 0 or more.
     */
    int currentIndex = -1;
    /**
     * Null in single-file mode; both swipe handlers return early on null.
     */
    ArrayList<PicGroupItem> playlist;
    /**
     * Lives only between onResume and onPause, where a new helper is made and closed each time.
     */
    GifDbHelper gifStore;
    private TextView errorTipView;
    private TopBar topBar;
    private MenuHelper menuHelper;

    private void handleIntent(Intent intent) {
        final PicGroup pgroup = (PicGroup) intent.getSerializableExtra("GifContent");
        // 检查是否是外部打开
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
            // An external VIEW intent is checked first, so it wins over any GifContent extra and
            // leaves the activity in single-file mode with currentIndex unchanged. An outside file
            // is not the app's to delete.
            currentPath = getPathFromIntent(intent);
            findViewById(R.id.playback_delete).setVisibility(View.GONE);
            return;
        }
        // 内部打开
        if (null != pgroup) {
            // The swipe listener is registered only in group mode, so a single file cannot be
            // swiped.
            gifView.setListener(this);
            findViewById(R.id.playback_delete).setVisibility(View.VISIBLE);
            loadPlaylist(pgroup);
            return;
        }
        // Neither VIEW nor group: the caller passes a direct path, with no playlist and no change
        // to the delete button.
        currentPath = intent.getStringExtra("GifPath");

    }

    /**
     * 通过intent获取将要播放文件的路径
     *
     * @param intent intent对象
     * @return 路径, 没有获取到返回null
     */
    private String getPathFromIntent(Intent intent) {
        String gifPath = null;
        Cursor cursor = null;
        Uri uri = intent.getData();
        if (uri.toString().startsWith("content")) {
            try {
                cursor = getContentResolver().query(intent.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        gifPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                }
            } catch (Exception e) {
                // A failed query is only logged, so gifPath stays null and the check below closes
                // the activity.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        } else {
            gifPath = uri.getPath();
        }

        // finish() only schedules the close, so the path is still returned and stored, and
        // onCreate goes on with it.
        if (null == gifPath) {
            finish();
        } else if (AppStorage.getImageType(gifPath) != 3) {
            // 3 表示 GIF 类型
            showToast(R.string.external_file_not_supported);
            finish();
        }
        return gifPath;
    }

    private void confirmDelete(String gifName) {
        ImageAlertDialog dialog = new ImageAlertDialog(this, R.style.DialogStyle);
        dialog.show();
        dialog.setTitleWithIcon(R.string.dialog_title_gif_delete, R.drawable.dialog_icon_warn);
        dialog.setContentText(gifName);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Default decode options; the preview is the file at currentPath, which matches gifName
        // because onClick takes the name from that path.
        dialog.setImage(BitmapUtils.decodeFileSafe(currentPath, opt));
        // The dialog itself only shows the file; the callback gets the activity and the name.
        dialog.setListener(new DeleteDialogCallback(this, gifName));

    }

    final void openShareScreen() {
        // The path is kept in AppStorage as well as sent in the intent extra.
        AppStorage.getInstance().setLastPath(this.currentPath);
        // 跳转到分享界面
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.putExtra(IntentKeys.IMAGE_PATH, currentPath);
        startActivity(shareIntent);
    }

    @Override
    protected void onLeave() {
        this.menuHelper.dismissMenu();
    }

    public void showGif(final String path) {


        if (currentIndex >= 0) {
            // For example currentIndex 2 in a list of 10 shows "3 / 10".
            topBar.setTitle((currentIndex + 1) + " / " + playlist.size());
        }
        // 检查文件是否可以播放
        File gif = new File(path);
        // A missing or empty file shows the error tip and posts no message, so nothing is played.
        if (!gif.exists() || gif.length() <= 0) {
            this.gifView.setVisibility(View.GONE);
            errorTipView.setVisibility(View.VISIBLE);
            return;
        }
        this.gifView.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);

        // Message 1 is posted with a 10 ms delay.
        playbackHandler.sendEmptyMessageDelayed(1, 10L);
    }

    public void loadPlaylist(PicGroup pgroup) {
        // Only sets state; playback starts when onResume calls showGif. Item names are relative to
        // the app directory.
        currentIndex = pgroup.getGroupIndex();
        playlist = pgroup.getItems();
        String appDir = AppStorage.getInstance().getAppDir();
        String currentGifName = playlist.get(currentIndex).getName();
        currentPath = appDir + currentGifName;

    }

    @Override
    public void onSwipeLeft() {
        // A single outside file has no playlist to move through.
        if (!isClickAllowed() || playlist == null)
            return;
        currentIndex = currentIndex + 1;
        // Wraps past the end: with 5 items, index 4 becomes 5 and then 5 % 5 = 0.
        if (currentIndex >= playlist.size()) {
            currentIndex = currentIndex % playlist.size();
        }
        showPicture(currentIndex);
    }

    public void showPicture(int index) {
        // An empty list or an index out of range leaves the current picture as it is.
        if (playlist.isEmpty() || index < 0 || index >= playlist.size())
            return;
        // 根据序号拼出图片路径
        String appDir = AppStorage.getInstance().getAppDir();
        String currentGifName = playlist.get(index).getName();
        currentPath = appDir + currentGifName;
        showGif(currentPath);
    }

    @Override
    public void onSwipeRight() {
        // A single outside file has no playlist to move through.
        if (!isClickAllowed() || playlist == null)
            return;
        currentIndex = currentIndex - 1;
        // Wraps below zero: with 5 items, index 0 becomes -1 and then 5 + (-1) = 4.
        if (currentIndex < 0) {
            currentIndex = playlist.size() + currentIndex;
        }
        showPicture(currentIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playback_delete: {
                // The name is the last part after "/", e.g. "/sdcard/app/a.gif" gives "a.gif".
                String[] pathParts = currentPath.split("\\/");
                String gifName = pathParts[pathParts.length - 1];
                // An empty name opens no dialog.
                if (null != gifName && gifName.length() > 0) {

                    this.confirmDelete(gifName);

                }
                break;
            }
            case R.id.playback_share_butn: {
                boolean oneShot = Preferences.getInstance(this).getBoolean("oneshot_share_swit", false);
                // With the one-shot preference on (off by default), OneShotDialog comes first and
                // ShowShareCallback leads on from it; otherwise the share screen opens directly.
                if (oneShot) {
                    OneShotDialog dialog = new OneShotDialog(this, R.style.DialogStyle);
                    dialog.setListener(new ShowShareCallback(this));
                    dialog.show();
                } else
                    this.openShareScreen();
                break;
            }
            case R.id.playback_gif_info: {
                GifInfoDialog dialog = new GifInfoDialog(this, R.style.DialogStyle);
                dialog.showFileInfo(currentPath);

                break;
            }
            case R.id.top_back: {
                finish();
                break;
            }
            case R.id.top_home: {
                // The home button commits GifNameCache before returning to the main screen; the
                // back button only finishes.
                GifNameCache.getInstance().commit();
                ActivityStack.exitToMain(this);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gif_show_activity);

        this.topBar = new TopBar(this, R.id.layout_top);
        topBar.setTitle(R.string.playback_gif);
        topBar.homeButton.setVisibility(View.VISIBLE);
        topBar.backButton.setOnClickListener(this);
        topBar.homeButton.setOnClickListener(this);

        LinearLayout imageLayout = (LinearLayout) this.findViewById(R.id.playback_image_layout);
        errorTipView = (TextView) this.findViewById(R.id.gif_show_error_tip);
        gifView = new SwipeLinearLayout(this);
        imageLayout.addView(gifView);
        gifView.setLongClickable(true);
        gifView.setGravity(Gravity.CENTER);
        // The layout params come from addView; the gif view copies the parent layout's width and
        // height.
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        if (null != params) {
            params.width = imageLayout.getLayoutParams().width;
            params.height = imageLayout.getLayoutParams().height;
            gifView.setLayoutParams(params);
        }


        // Touches on imageLayout go through TouchListener to the GestureDetector, and flings are
        // reported through GestureCallback.
        FlingGestureListener flingListener = new FlingGestureListener();
        flingListener.setListener(new GestureCallback(this));
        GestureDetector gestureDetector = new GestureDetector(flingListener);
        imageLayout.setClickable(true);
        imageLayout.setOnTouchListener(new TouchListener(this, gestureDetector));

        View button = this.findViewById(R.id.playback_delete);
        View shareButton = this.findViewById(R.id.playback_share_butn);
        ImageView gifInfoBtn = (ImageView) this.findViewById(R.id.playback_gif_info);
        shareButton.setOnClickListener(this);
        button.setOnClickListener(this);
        gifInfoBtn.setOnClickListener(this);
        // Must follow the view setup, since handleIntent calls gifView.setListener and changes the
        // delete button.
        handleIntent(getIntent());
        playbackHandler = new ShowHandler(this);
        this.menuHelper = new MenuHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menuHelper.createMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu is shown against the root layout view.
        return this.menuHelper.showMenu(featureId, menu, this.findViewById(R.id.layout_root));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the first intent while currentPath
        // follows the new one.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {

        if (gifDrawView != null) {
            // Stop, then release, then remove from the layout, then null, so the next resume
            // starts from no view.
            gifDrawView.stop();
            gifDrawView.release();
            this.gifView.removeView(gifDrawView);
            gifDrawView = null;
        }
        // Closed on each pause to match the new helper made in onResume.
        gifStore.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        gifStore = new GifDbHelper(this);
        showGif(currentPath);
    }

}
