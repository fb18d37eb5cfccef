/*
 * Builds and runs the app's home screen as a FrameLayout whose children are all created in code.
 * Each child is sized from a 480 by 800 design grid that is scaled to the real display, giving
 * three animated tiles (capture, create and browse) and a four-button toolbar. Touches and clicks
 * on a tile become delayed press and release messages for a handler, while toolbar clicks start
 * other activities. onCreate must call setContentView, initHelpers, initDisplay and initViews in
 * that order, because building the views reads the inflater, the scale factors and the content
 * layout that the earlier steps set. The screen also adds a launcher shortcut on first launch,
 * warns about low storage when it gains focus, starts a database restore on each resume, schedules
 * a backup on destroy, and exits on a double back press.
 */
package app.zenvetia;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.DeviceInfo;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.LaunchConfig;
import wshz.zenvetia.settings.MenuHelper;
import zenvetia.share.ShareActivity;
import wshz.file.FileUtil;
import common.data.prefs.Preferences;

public class ZenveTiaActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private final String activityName = "com.zenvetia.ZenveTiaActivity";
    private final String backupDirName = ".db_backup/";

    /**
     * Layout sizes below are in pixels of the 480 by 800 design grid. Each use multiplies them by
     * widthScale, heightScale or minScale, so on a 720 by 1280 screen a size of 310 becomes 465.
     */
    private final int logoWidth=380;
    private final int bannerHeight=140;
    private final int appInfoWidth=366;
    private final int appInfoTopMargin=90;
    private final int cloudWidth=180;
    private final int cloudHeight=100;
    private final int ripeBigSize=310;
    private final int captureBgSize=310;
    private final int cloudOffset=180;
    private final int createBgSize=310;
    private final int browseBgSize=310;
    private final int cloudTopOffset=180;
    private final int captureButtonWidth=114;
    private final int createButtonOffset=94;
    private final int captureButtonTop=270;
    private final int captureLabelTop=360;
    private final int smallRipeSize=252;
    private final int smallRipeSizeLeft=252;
    private final int smallRipeTop=430;
    private final int smallRipeSizeRight=252;
    private final int smallRipeSizeBrowse=252;
    private final int buttonWidth=95;
    private final int buttonHeight=84;
    private final int buttonTop=495;
    private final int labelTop=570;
    private final int smallRipeSizeCreate=252;
    private final int smallRipeSizeCapture=252;
    private final int smallRipeTopBrowse=430;
    private final int smallRipeSizeExtraLeft=252;
    private final int smallRipeSizeExtraRight=252;
    private final int smallRipeTopExtra=430;
    private final int buttonWidthAlt=95;
    private final int buttonHeightAlt=84;
    private final int buttonTopAlt=495;
    private final int labelTopAlt=570;
    private final int toolbarHeight=60;
    private final float textSize=20.0f;

    /**
     * These tag values are stored on the clickable views and copied into message arg1. onClick and
     * onTouch switch on the literals 1 to 7, so these numbers and those case labels must change
     * together.
     */
    private final int captureTag = 1;
    private final int createTag = 2;
    private final int browseTag = 3;
    private final int aboutTag = 4;
    private final int settingTag = 5;
    private final int shareTag = 6;
    private final int moreTag = 7;

    /**
     * Message what codes for the handler. pressMessage is posted on ACTION_DOWN and releaseMessage
     * on click. onClick removes pending messages of both kinds before posting, and onTouch removes
     * pending press messages.
     */
    private final int pressMessage = 8;
    private final int releaseMessage = 9;

    FileUtil cacheManager;
    private MenuHelper menuHelper;
    private Preferences prefs;
    private LayoutInflater inflater;
    private FrameLayout contentLayout;
    private Resources resources;
    ImageView captureView, bigRipeView, leftRipeView, createView, rightRipeView, browseView;
    private Animation captureAnimation, createAnimation, browseAnimation;
    private Handler handler;
    private int screenWidth, screenHeight;
    /**
     * These stay at 1.0 until initDisplay replaces them, so any view built before that call would
     * keep its design-grid size.
     */
    private float widthScale = 1.0f, heightScale = 1.0f, minScale = 1.0f;
    /**
     * Zero means back has not been pressed yet on this screen; onKeyDown reads and updates it.
     */
    private long lastBackPressTime = 0;

    /**
     * Must run before initViews, which inflates the app-info and toolbar layouts through this
     * inflater.
     */
    private void initHelpers() {
        this.cacheManager = new FileUtil(getApplicationContext());
        this.menuHelper = new MenuHelper(this);
        this.prefs = Preferences.getInstance(getApplicationContext());
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void initDisplay() {
        this.resources = getResources();
        // The handler is given this activity and receives the messages posted by onTouch, onClick
        // and scheduleDatabaseBackup.
        this.handler = new MainHandler(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        // Scales are measured against 480 by 800, and minScale keeps square items square and
        // within both axes. For a 720 by 1280 display, heightScale is 1.6, widthScale is 1.5 and
        // minScale is 1.5.
        this.heightScale = this.screenHeight / 800.0f;
        this.widthScale = this.screenWidth / 480.0f;
        this.minScale = Math.min(this.heightScale, this.widthScale);

        // Each tile gets its own Animation instance from the same resource, so one ring's
        // animation runs apart from the others. The durations also set the message delays in
        // onTouch and onClick.
        this.captureAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_ripe);
        this.captureAnimation.setZAdjustment(Animation.ZORDER_TOP);
        this.createAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_ripe);
        this.createAnimation.setZAdjustment(Animation.ZORDER_TOP);
        this.browseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_ripe);
        this.browseAnimation.setZAdjustment(Animation.ZORDER_TOP);
    }

    private void initViews() {
        // Later children draw above earlier ones in the FrameLayout, so this call order fixes the
        // stacking. The toolbar is added last, on top.
        this.contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        addLogoViews();
        addAppInfoView();
        addCloudViews();
        addCaptureViews();
        addCreateViews();
        addBrowseViews();
        addToolbar();
    }

    private void addLogoViews() {
        // logo green background views
        ImageView leftGreenView = new ImageView(this);
        leftGreenView.setBackgroundResource(R.drawable.leaf_01);
        contentLayout.addView(leftGreenView);
        // addView with no params gives the child FrameLayout.LayoutParams, which is why this cast
        // works; the params are then edited and set back. Every add method repeats this pattern.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftGreenView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = 0;
        params.topMargin = 0;
        // At minScale 1.5 the leaf banner is 570 by 210 pixels, pinned to the top-left corner.
        params.width = (int) (logoWidth * minScale);
        params.height = (int) (bannerHeight * minScale);
        leftGreenView.setLayoutParams(params);
        // end logo green background views
        
        ImageView logoView = new ImageView(this);
        logoView.setImageResource(R.drawable.home_ws_logo);
        contentLayout.addView(logoView);
        params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        // These 5-pixel margins are raw pixels and are not scaled.
        params.topMargin = 5;
        params.rightMargin = 5;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = (int) (100 * minScale);
        params.height = (int) (32 * minScale);
        logoView.setLayoutParams(params);
    }

    private void addAppInfoView() {
        // app version
        View appInfoView = inflater.inflate(R.layout.layout_home_appinfo, null);
        appInfoView.setTag("app_info");
        TextView appInfoTextView = (TextView) appInfoView.findViewById(R.id.app_version);
        String versinNum = getVersionLabel();
        appInfoTextView.setText(versinNum);
        contentLayout.addView(appInfoView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) appInfoView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = (int) (appInfoWidth * minScale);
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // On an 800-pixel-high display this is (90 - 20) * 1.0 = 70 pixels from the top.
        params.topMargin = (int) ((appInfoTopMargin - 20) * heightScale);
        appInfoView.setLayoutParams(params);
        // end app version

    }
    
    private void addCloudViews() {
        ImageView leftCloudView = new ImageView(this);
        leftCloudView.setImageResource(R.drawable.home_cloud);
        contentLayout.addView(leftCloudView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftCloudView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // A negative margin pushes each cloud partly past the screen edge: 60 design pixels, or 90
        // at widthScale 1.5.
        params.leftMargin = (int) (-60 * widthScale);
        params.topMargin = (int) ((cloudTopOffset + 30) * heightScale);
        params.width = (int) (cloudWidth * minScale);
        params.height = (int) (cloudHeight * minScale);
        leftCloudView.setLayoutParams(params);

        ImageView rightCloudView = new ImageView(this);
        rightCloudView.setImageResource(R.drawable.home_cloud);
        contentLayout.addView(rightCloudView);
        params = (FrameLayout.LayoutParams) rightCloudView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = (int) (-60 * widthScale);
        params.topMargin = (int) ((cloudTopOffset + 30) * heightScale);
        params.width = (int) (cloudWidth * minScale);
        params.height = (int) (cloudHeight * minScale);
        rightCloudView.setLayoutParams(params);
    }

    private void addCaptureViews() {
        // The ring and the capture background share the same position and size. The ring is added
        // first so it sits behind. onTouch swaps both drawables but animates only the ring.
        bigRipeView = new ImageView(this);
        bigRipeView.setBackgroundResource(R.drawable.home_ripe_big_normal);
        contentLayout.addView(bigRipeView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bigRipeView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (180 * heightScale);
        params.width = (int) (ripeBigSize * minScale);
        params.height = (int) (ripeBigSize * minScale);
        bigRipeView.setLayoutParams(params);

        captureView = new ImageView(this);
        captureView.setImageResource(R.drawable.home_capture_bg_normal);
        contentLayout.addView(captureView);
        params = (FrameLayout.LayoutParams) captureView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (180 * heightScale);
        params.width = (int) (captureBgSize * minScale);
        params.height = (int) (captureBgSize * minScale);
        captureView.setLayoutParams(params);

        // The button image and label stack above captureView but get no listeners. As
        // non-clickable views they do not consume touches, so presses pass to captureView beneath
        // them.
        ImageView buttonView = new ImageView(this);
        buttonView.setImageResource(R.drawable.home_capture_butn);
        contentLayout.addView(buttonView);
        params = (FrameLayout.LayoutParams) buttonView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) ((270) * heightScale);
        params.width = (int) (captureButtonWidth * minScale);
        params.height = (int) (94 * minScale);
        buttonView.setLayoutParams(params);

        TextView labelView = new TextView(this);
        labelView.setText(resources.getString(R.string.home_capture));
        // COMPLEX_UNIT_PX with textSize * minScale makes the label follow the grid scaling instead
        // of the system font size; 20 becomes 30 pixels at minScale 1.5.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * minScale);
        labelView.setTextColor(Color.WHITE);
        labelView.getPaint().setFakeBoldText(true);
        contentLayout.addView(labelView);
        params = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (360 * heightScale);
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        labelView.setLayoutParams(params);

        // The tag and listeners are set last. onTouch and onClick treat a view with no tag as
        // unhandled.
        captureView.setTag(Integer.valueOf(captureTag));
        captureView.setOnTouchListener(this);
        captureView.setOnClickListener(this);
    }

    private void addCreateViews() {
        // The left tile is anchored from the left edge. Its ring and background margin scales by
        // widthScale, while the button and label offsets scale by minScale. At 720 by 1280 the
        // ring starts at 22 pixels and is 378 wide, and the button starts at 141.
        leftRipeView = new ImageView(this);
        leftRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal);
        contentLayout.addView(leftRipeView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftRipeView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = (int) (smallRipeTop * heightScale);
        params.leftMargin = (int) (15 * widthScale);
        params.width = (int) (smallRipeSizeLeft * minScale);
        params.height = (int) (smallRipeSizeLeft * minScale);
        leftRipeView.setLayoutParams(params);

        createView = new ImageView(this);
        createView.setImageResource(R.drawable.home_create_bg_normal);
        contentLayout.addView(createView);
        params = (FrameLayout.LayoutParams) createView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = (int) (smallRipeTop * heightScale);
        params.leftMargin = (int) (15 * widthScale);
        params.width = (int) (smallRipeSizeCreate * minScale);
        params.height = (int) (smallRipeSizeCreate * minScale);
        createView.setLayoutParams(params);

        ImageView buttonView = new ImageView(this);
        buttonView.setImageResource(R.drawable.home_create_butn);
        contentLayout.addView(buttonView);
        params = (FrameLayout.LayoutParams) buttonView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = (int) (buttonTop * heightScale);
        params.leftMargin = (int) (createButtonOffset * minScale);
        params.width = (int) (buttonWidth * minScale);
        params.height = (int) (buttonHeight * minScale);
        buttonView.setLayoutParams(params);

        TextView labelView = new TextView(this);
        labelView.setText(resources.getString(R.string.home_create));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * minScale);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.getPaint().setFakeBoldText(true);
        contentLayout.addView(labelView);
        params = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = (int) (labelTop * heightScale);
        // In design pixels the label spans 89 to 194 and centres its text, which covers the button
        // at 94 to 189.
        params.leftMargin = (int) (89 * minScale);
        params.width = (int) (105 * minScale);
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        labelView.setLayoutParams(params);

        createView.setTag(Integer.valueOf(createTag));
        createView.setOnTouchListener(this);
        createView.setOnClickListener(this);
    }

    private void addBrowseViews() {
        // browse views
        rightRipeView = new ImageView(this);
        rightRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal);
        contentLayout.addView(rightRipeView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightRipeView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = (int) (smallRipeTopBrowse * heightScale);
        params.rightMargin = (int) (15 * widthScale);
        params.width = (int) (smallRipeSizeRight * minScale);
        params.height = (int) (smallRipeSizeRight * minScale);
        rightRipeView.setLayoutParams(params);

        browseView = new ImageView(this);
        browseView.setImageResource(R.drawable.home_browser_bg_normal);
        contentLayout.addView(browseView);
        params = (FrameLayout.LayoutParams) browseView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = (int) (smallRipeTopExtra * heightScale);
        params.rightMargin = (int) (15 * widthScale);
        params.width = (int) (smallRipeSizeExtraRight * minScale);
        params.height = (int) (smallRipeSizeExtraRight * minScale);
        browseView.setLayoutParams(params);

        ImageView buttonView = new ImageView(this);
        buttonView.setImageResource(R.drawable.home_browser_butn);
        contentLayout.addView(buttonView);
        params = (FrameLayout.LayoutParams) buttonView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = (int) (buttonTopAlt * heightScale);
        params.rightMargin = (int) (createButtonOffset * minScale);
        params.width = (int) (buttonWidthAlt * minScale);
        params.height = (int) (buttonHeightAlt * minScale);
        buttonView.setLayoutParams(params);

        TextView labelView = new TextView(this);
        labelView.setText(resources.getString(R.string.home_browse));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * minScale);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.getPaint().setFakeBoldText(true);
        contentLayout.addView(labelView);
        params = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = (int) (labelTopAlt * heightScale);
        params.rightMargin = (int) (89 * minScale);
        params.width = (int) (105 * minScale);
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        labelView.setLayoutParams(params);

        browseView.setTag(Integer.valueOf(browseTag));
        browseView.setOnTouchListener(this);
        browseView.setOnClickListener(this);
        // end browse views
    }

    private void addToolbar() {
        View toolbarView = inflater.inflate(R.layout.layout_home_toolbar, null);
        contentLayout.addView(toolbarView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
        toolbarView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.height = (int) (toolbarHeight * heightScale);
        // The top margin places the toolbar so its scaled height ends at the display height: 800 -
        // 60 = 740 on an 800-pixel screen, and 1280 - 96 = 1184 at heightScale 1.6.
        params.topMargin = (int) (this.screenHeight - toolbarHeight * heightScale);
        toolbarView.setLayoutParams(params);
        // Each toolbar button is tagged 4 to 7 so onClick can route it. These buttons have no
        // touch listener, so they get no press animation.
        View button = toolbarView.findViewById(R.id.home_about);
        button.setTag(Integer.valueOf(aboutTag));
        button.setOnClickListener(this);
        button = toolbarView.findViewById(R.id.home_setting);
        button.setTag(Integer.valueOf(settingTag));
        button.setOnClickListener(this);
        button = toolbarView.findViewById(R.id.home_share);
        button.setTag(Integer.valueOf(shareTag));
        button.setOnClickListener(this);
        button = toolbarView.findViewById(R.id.home_more);
        button.setTag(Integer.valueOf(moreTag));
        button.setOnClickListener(this);
    }

    private void startDatabaseRestore() {
        // Starts a new thread on every call, and onResume calls this each time the screen comes
        // back.
        new DatabaseRestoreThread(this).start();
    }

    private void scheduleDatabaseBackup() {
        // Posted to the handler to run 500 ms later instead of inline. onDestroy calls this just
        // before super.onDestroy.
        handler.postDelayed(new DatabaseBackupTask(this), 500L);
    }

    private boolean isFirstLaunch() {
        // Reads a shared static counter, where zero marks the first launch.
        return LaunchConfig.launchCount == 0;
    }

    private boolean hasLauncherShortcut() {
        String url;
        // API levels below 8 query the older launcher provider authority and later ones query
        // launcher2. Both look for favorites whose title equals the trimmed app name.
        if (DeviceInfo.getInstance().sdkVersion < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse(url), null, "title=?",
                    new String[] { getString(R.string.app_name).trim() }, null);
            // Any matching row counts as an existing shortcut.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here even after the early return of true.
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    private void createShortcut() {
        // Sends an uninstall broadcast for the same title and launch intent before the install
        // broadcast, and the install sets duplicate to false.
        removeShortcut();

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        String title = getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.drawable.app_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        Intent shortcutIntent = new Intent();
        // The launch intent is built the same way as in removeShortcut: this class, the MAIN
        // action and the LAUNCHER category.
        shortcutIntent.setClass(this, ZenveTiaActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        sendBroadcast(intent);
        // The flag is recorded right after the broadcast with no confirmation, so onCreate will
        // not try again even if no shortcut appeared.
        prefs.putBoolean("hasShortCut", true);
    }

    private void removeShortcut() {
        Intent uninstallIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String appTitle = getString(R.string.app_name);
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appTitle);

        // setComponent names the same class that setClass already set.
        ComponentName component = new ComponentName(this, ZenveTiaActivity.class);
        Intent launchActivityIntent = new Intent();
        launchActivityIntent.setClass(this, ZenveTiaActivity.class);
        launchActivityIntent.setAction(Intent.ACTION_MAIN);
        launchActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchActivityIntent.setComponent(component);
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchActivityIntent);

        sendBroadcast(uninstallIntent);
    }

    private String getVersionLabel() {
        String versionName = AppStorage.getAppVersion(this);
        // Keeps the text before the last dot and prefixes "V ", so a version of 2.1.3 gives V 2.1.
        int index = versionName.lastIndexOf('.');
        StringBuffer sb = new StringBuffer();
        sb.append("V ");
        sb.append(versionName.substring(0, index));
        return sb.toString();
    }

    @Override
    protected void onLeave() {
        // Closes the options menu shown through menuHelper.
        this.menuHelper.dismissMenu();
    }

    public void onClick(View view) {
        // Views without a tag are ignored. A tagged view must carry an Integer, or the cast throws
        // ClassCastException.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        int tagValue = ((Integer) tag).intValue();
        // Clears pending press and release messages so only the latest click counts. A quick tap
        // therefore cancels the press message that onTouch posted on ACTION_DOWN.
        this.handler.removeMessages(releaseMessage);
        this.handler.removeMessages(pressMessage);

        switch (tagValue) {
            case 1: {
                // A tile click is deferred by that tile's animation duration, and the message
                // carries the tag in arg1.
                Message msg = handler.obtainMessage(releaseMessage);
                msg.arg1 = 1;
                this.handler.sendMessageDelayed(msg, captureAnimation.getDuration());
                break;
            }
            case 2: {
                Message msg = handler.obtainMessage(releaseMessage);
                msg.arg1 = 2;
                this.handler.sendMessageDelayed(msg, createAnimation.getDuration());
                break;
            }
            case 3: {
                Message msg = handler.obtainMessage(releaseMessage);
                msg.arg1 = 3;
                this.handler.sendMessageDelayed(msg, browseAnimation.getDuration());
                break;
            }
            case 4: {
                // Toolbar tags go straight to ActivityStack.startActivityFinishing with the target
                // activity class, with no delay.
                ActivityStack.startActivityFinishing(this, AboutActivity.class);
                break;
            }
            case 5: {
                ActivityStack.startActivityFinishing(this, SettingActivity.class);
                break;
            }
            case 6: {
                ActivityStack.startActivityFinishing(this, ShareActivity.class);
                break;
            }
            case 7: {
                ActivityStack.startActivityFinishing(this, PopularizeActivity.class);
                break;
            }
            default:
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zenvetia);
        initHelpers();
        initDisplay();
        initViews();

        // A shortcut is attempted only when the launch count is zero, the preference flag is unset
        // and the launcher query finds none.
        boolean hasShortCut = prefs.getBoolean("hasShortCut", false);
        if (isFirstLaunch() && (!hasShortCut)) {
            if (!hasLauncherShortcut()) {
                createShortcut();
            }
        }

        // 用来计算手机的物理尺寸
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Width and height come from the Display getters and density from the metrics; the pixel
        // diagonal divided by densityDpi gives inches. For example, 480 by 800 at 240 dpi gives
        // sqrt(870400), about 933 pixels, or about 3.89 inches.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                metrics);
        int diagonalSquared = display.getWidth() * display.getWidth() + display.getHeight()
                * display.getHeight();
        double sizeScale = Math.sqrt(diagonalSquared);
        float utilSize = (float) (sizeScale / metrics.densityDpi);
        IntentKeys.screenInches = utilSize;

        ActivityStack.finishOthers(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // menuHelper fills the menu, but the return value still comes from the superclass.
        this.menuHelper.createMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        // Clears cached images and sets the shared exit flag before scheduling the backup. The
        // backup then runs on the handler after this activity is destroyed.
        AppStorage.getInstance().clearImageDir();
        IntentKeys.appExited = true;
        scheduleDatabaseBackup();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as unhandled (false) and is never passed to super; other keys
        // defer to super.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The first back press records the time and shows a hint. A second press within
                // 2000 ms trims the cache and finishes. A later press restarts the window: presses
                // at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the hint again and
                // restart timing from 2500.
                if (this.lastBackPressTime == 0) {
                    this.lastBackPressTime = System.currentTimeMillis();
                    showToast(R.string.exit_click_back);
                } else {
                    if (System.currentTimeMillis() - this.lastBackPressTime <= 2000) {
                        trimCache();
                        finish();
                    } else {
                        showToast(R.string.exit_click_back);
                        this.lastBackPressTime = System.currentTimeMillis();
                    }
                }
                break;
            }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returns whatever menuHelper.showMenu returns, passing it the root layout view.
        return this.menuHelper.showMenu(featureId, menu, findViewById(R.id.layout_root));
    }

    protected void onPause() {
        // Drops a release message queued by onClick so it is not handled while paused; press
        // messages stay queued.
        this.handler.removeMessages(releaseMessage);
        super.onPause();
    }

    protected void onResume() {
        // Undoes every change that onTouch makes on ACTION_DOWN. Drawables return to normal, tiles
        // are re-enabled and ring animations stop, so returning to this screen shows idle tiles.
        captureView.setImageResource(R.drawable.home_capture_bg_normal);
        captureView.setEnabled(true);
        bigRipeView.clearAnimation();
        bigRipeView.setBackgroundResource(R.drawable.home_ripe_big_normal);

        createView.setImageResource(R.drawable.home_create_bg_normal);
        createView.setEnabled(true);
        leftRipeView.clearAnimation();
        leftRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal);

        browseView.setImageResource(R.drawable.home_browser_bg_normal);
        browseView.setEnabled(true);
        rightRipeView.clearAnimation();
        rightRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal);

        // Runs on every resume: it commits the GIF name cache, resets the ActivityStack depth to 0
        // and starts a new restore thread before super.onResume.
        GifNameCache.getInstance().commit();
        ActivityStack.setDepth(0);
        startDatabaseRestore();
        super.onResume();
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Returns false in every branch, so the view's own touch handling continues and a tap
        // still reaches onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Object tag = view.getTag();
            if (tag == null) {
                return false;
            }

            int tagValue = ((Integer) tag).intValue();
            handler.removeMessages(pressMessage);
            switch (tagValue) {
                case 1: {
                    captureView.setImageResource(R.drawable.home_capture_bg_pressed);
                    bigRipeView.setBackgroundResource(R.drawable.home_ripe_big_pressed);
                    bigRipeView.startAnimation(captureAnimation);
                    // Disabling the other two tiles keeps their listeners from getting touches
                    // until onResume enables them again, so only one tile can be pressed at a
                    // time.
                    createView.setEnabled(false);
                    browseView.setEnabled(false);

                    Message msg = handler.obtainMessage(pressMessage);
                    msg.arg1 = 1;
                    // Fires 200 ms after the ring animation ends unless onClick removes it first.
                    // If the duration were 300 ms, holding for more than 500 ms would let it fire
                    // before the release message.
                    handler.sendMessageDelayed(msg, captureAnimation.getDuration() + 200L);
                    break;
                }
                case 2: {
                    createView.setImageResource(R.drawable.home_create_bg_pressed);
                    leftRipeView.setBackgroundResource(R.drawable.home_ripe_small_pressed);
                    leftRipeView.startAnimation(createAnimation);

                    captureView.setEnabled(false);
                    browseView.setEnabled(false);

                    Message msg = handler.obtainMessage(pressMessage);
                    msg.arg1 = 2;
                    handler.sendMessageDelayed(msg, createAnimation.getDuration() + 200L);
                    break;
                }
                case 3: {
                    browseView.setImageResource(R.drawable.home_browser_bg_pressed);
                    rightRipeView.setBackgroundResource(R.drawable.home_ripe_small_pressed);
                    rightRipeView.startAnimation(browseAnimation);
                    captureView.setEnabled(false);
                    createView.setEnabled(false);

                    Message msg = handler.obtainMessage(pressMessage);
                    msg.arg1 = 3;
                    handler.sendMessageDelayed(msg, browseAnimation.getDuration() + 200L);
                    break;
                }
                default:
                    break;
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Object tag = view.getTag();
            if (tag == null) {
                return false;
            } else {
                int tagValue = ((Integer) tag).intValue();
                switch (tagValue) {
                    case 1:
                        captureView.setImageResource(R.drawable.home_capture_bg_normal);
                        break;
                    case 2:
                        createView.setImageResource(R.drawable.home_create_bg_normal);
                        break;
                    case 3:
                        browseView.setImageResource(R.drawable.home_browser_bg_normal);
                        break;
                    default:

                        break;
                }
            }
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Checked each time the window gains focus, so the warning can repeat on every return to
        // this screen.
        if (hasFocus) {
            long freeSpace = AppStorage.getFreeSpace();
            // 5242880 bytes is 5 MiB. A negative value from AppStorage.getFreeSpace shows the
            // lost-card warning instead of the full-card one.
            if (freeSpace < 5242880) {
                int messageId;
                if (freeSpace < 0) {
                    messageId = R.string.warning_sdcard_lost;
                } else {
                    messageId = R.string.warning_sdcard_full;
                }
                showToast(messageId);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
