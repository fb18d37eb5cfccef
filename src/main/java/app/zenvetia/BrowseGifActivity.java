/*
 * Lists the GIFs recorded in GifDbHelper whose files still exist in the app directory, with
 * thumbnails loaded a page at a time by a ThumbnailLoader started on each resume. Rows carry their
 * position in gifItems as the view tag, and that position drives delete confirmation, sharing, and
 * opening GifShowActivity with a PicGroup of all items. When started for a result, a tap returns
 * the file path instead. Names whose files were missing are collected during reloads and removed
 * from the store only in onDestroy, after thumbnails are recycled and before the store closes.
 */
package app.zenvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import wshz.zenvetia.beans.PicGroup;
import wshz.zenvetia.dialog.ImageAlertDialog;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AnimationHelper;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.GifContent;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.MenuHelper;
import zenvetia.share.ShareActivity;
import zenvetia.widget.TopBar;

public class BrowseGifActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static ArrayList items = null;
    BrowseAdapter adapter;
    private Button captureButton;
    /**
     * The list currently shown, replaced by a filtered copy on each reload. Positions stored in
     * view tags index into it.
     */
    ArrayList gifItems;
    GifDbHelper gifStore;
    Handler handler;
    LayoutInflater inflater;
    private Button loadButton;
    ListView listView;
    private LinearLayout newGifLayout;
    /**
     * startIndex and pageSize stay -1 until onCreate sets them to 0 and a screen-based page size.
     * Each resume passes them to a new ThumbnailLoader.
     */
    int pageSize;
    Bitmap placeholder;
    private ArrayList scannedList;
    ThumbnailLoader scanThread;
    boolean shareMode;
    int startIndex;
    AnimationHelper animationHelper;
    private TopBar topBar;
    private MenuHelper menuHelper;
    /**
     * Grows across resumes: a file still missing at the next reload adds its name again, because
     * store rows are deleted only in onDestroy.
     */
    private ArrayList missingNames;

    public BrowseGifActivity() {
        this.gifItems = new ArrayList();
        this.placeholder = null;
        this.startIndex = -1;
        this.pageSize = -1;
        this.missingNames = new ArrayList();
    }

    /**
     * The dialog shows the name and the thumbnail at that position. DeleteConfirmListener receives
     * both the name and the position to act on confirmation.
     */
    private void confirmDelete(String name, int position) {
        ImageAlertDialog alertDialog = new ImageAlertDialog(this, R.style.DialogStyle);
        alertDialog.setTitleWithIcon(R.string.dialog_title_gif_delete, R.drawable.dialog_icon_warn);
        alertDialog.setContentText(name);
        alertDialog.setImage(((GifContent) this.gifItems.get(position)).thumb);
        alertDialog.setListener(new DeleteConfirmListener(this, name, position));
        alertDialog.show();
    }

    private void initViews() {
        this.topBar = new TopBar(this, R.id.layout_top);
        this.topBar.setTitle(R.string.browse_gif_title);
        this.topBar.backButton.setOnClickListener(this);
        this.captureButton = (Button) findViewById(R.id.browse_button_capture);
        this.captureButton.setOnClickListener(this);
        this.loadButton = (Button) findViewById(R.id.browse_button_load);
        this.loadButton.setOnClickListener(this);
        this.newGifLayout = (LinearLayout) findViewById(R.id.newgif_item_linear1);
        this.newGifLayout.setOnClickListener(this);
        this.listView = (ListView) findViewById(R.id.browse_listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new BrowseScrollListener(this));
    }

    // Loads the stored GIFs and drops those whose files no longer exist.
    private void reloadGifs() {
        // With external storage unmounted, only a toast is shown, and gifItems keeps whatever it
        // held before.
        boolean noStorage = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!noStorage) {
            this.scannedList = new ArrayList();
            this.gifStore.loadAllGifs(this.scannedList, true);
            // Removals go to the clone while the original is iterated, which avoids a
            // ConcurrentModificationException from changing a list under its own iterator.
            this.gifItems = (ArrayList) scannedList.clone();
            String appDir = AppStorage.getInstance().getAppDir();
            Iterator it = this.scannedList.iterator();
            while (it.hasNext()) {
                GifContent gifContent = (GifContent) it.next();
                // The name is appended to appDir with no separator added, so appDir must already
                // end in one.
                if (!new File(String.valueOf(appDir) + gifContent.name).exists()) {
                    this.gifItems.remove(gifContent);
                    this.missingNames.add(gifContent.name);
                }
            }
            this.scannedList.clear();
            this.scannedList = null;
            return;
        }
        showToast(R.string.warning_nosdcard_text);
    }

    @Override
    protected void onLeave() {
        this.menuHelper.dismissMenu();
    }

    public void onClick(View view) {
        Intent intent;
        int tagIndex;
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                return;

            case R.id.browse_button_load:
                ActivityStack.startActivityFinishing(this, PictureChooseActivity.class);
                return;
            case R.id.browse_button_capture:
                ActivityStack.startActivityFinishing(this, GifCaptureActivity.class);
                return;
            case R.id.layout_delete:
                // Delete, share and logo clicks all read an Integer position into gifItems from
                // the clicked view's tag.
                tagIndex = ((Integer) view.getTag()).intValue();
                confirmDelete(((GifContent) this.gifItems.get(tagIndex)).name, tagIndex);
                return;
            case R.id.layout_share:
                GifContent gif = (GifContent) this.gifItems.get(((Integer) view.getTag()).intValue());
                if (gif != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.putExtra(IntentKeys.IMAGE_PATH, String.valueOf(AppStorage.getInstance().getAppDir()) + gif.name);
                    shareIntent.setClass(this, ShareActivity.class);
                    startActivity(shareIntent);
                    return;
                }
                return;
            case R.id.browseItem_logo_imageView:
                tagIndex = ((Integer) view.getTag()).intValue();
                // In share mode a logo tap acts as a list item tap, so the path goes back to the
                // caller.
                if (this.shareMode) {
                    onItemClick(null, view, tagIndex, tagIndex);
                    return;
                }
                if (tagIndex < this.gifItems.size()) {
                    intent = new Intent(this, GifShowActivity.class);
                    intent.setClass(this, GifShowActivity.class);
                    PicGroup group = new PicGroup();
                    group.setGroupIndex(tagIndex);
                    group.addItems(this.gifItems);
                    // GifShowActivity receives every item plus the tapped index, not only the one
                    // GIF.
                    intent.putExtra("GifContent", group);
                    startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        int i;
        super.onCreate(bundle);
        setContentView(R.layout.browse_gif_activity);
        // Started for a result means share mode: tapping an item hands its path back to the
        // caller instead of opening the viewer.
        if (getCallingActivity() != null) {
            this.shareMode = true;
        }
        initViews();
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuHelper = new MenuHelper(this);
        this.handler = new BrowseHandler(this);
        this.gifStore = new GifDbHelper(this);
        this.animationHelper = AnimationHelper.getInstance(this);
        this.adapter = new BrowseAdapter(this);
        this.listView.setAdapter(this.adapter);
        // Larger screens load more thumbnails per page.
        if (IntentKeys.screenInches > 5.0f) {
            i = 15;
            if (IntentKeys.screenInches > 9.0f) {
                i = 20;
            }
        } else {
            i = 10;
        }
        // The comparisons are strict. A 7-inch screen gives pageSize 15, a 10-inch screen gives
        // 20, and exactly 5.0 inches still gives 10.
        this.startIndex = 0;
        this.pageSize = i;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.menuHelper.createMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        // Cleanup runs in this order: thumbnails are recycled, missing names are deleted from the
        // store, a running loader is cancelled, and only then is the store closed.
        for (int i = 0; i < this.gifItems.size(); i++) {
            ((GifContent) this.gifItems.get(i)).recycleThumb();
        }
        Iterator it = this.missingNames.iterator();
        while (it.hasNext()) {
            this.gifStore.delete((String) it.next());
        }
        if (this.scanThread != null && this.scanThread.isAlive()) {
            this.scanThread.cancel();
        }
        this.gifStore.close();
        super.onDestroy();
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        GifContent gif = (GifContent) this.gifItems.get(i);
        if (gif != null) {
            Intent intent = new Intent();
            intent.putExtra(IntentKeys.IMAGE_PATH, String.valueOf(AppStorage.getInstance().getAppDir()) + gif.name);
            if (this.shareMode) {
                // Share mode returns RESULT_OK with the full path under IntentKeys.IMAGE_PATH and
                // closes this screen.
                setResult(RESULT_OK, intent);
                finish();
            } else if (i < this.gifItems.size()) {
                intent.setClass(this, GifShowActivity.class);
                PicGroup picGroup = new PicGroup();
                picGroup.setGroupIndex(i);
                picGroup.addItems(this.gifItems);
                intent.putExtra("GifContent", picGroup);
                startActivity(intent);
            }
        }
    }

    public boolean onMenuOpened(int i, Menu menu) {
        // Menu display is delegated to MenuHelper, anchored on the root layout. onLeave dismisses
        // the menu when the activity pauses.
        return this.menuHelper.showMenu(i, menu, findViewById(R.id.layout_root));
    }

    protected void onPause() {
        // The store is closed on every pause, and reloadGifs calls it again on the next resume.
        this.gifStore.close();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // The reload runs first, so gifItems is already replaced when the new loader starts and
        // the adapter is notified. Each resume creates another ThumbnailLoader and overwrites
        // scanThread, and onDestroy cancels only the last one.
        reloadGifs();
        this.scanThread = new ThumbnailLoader(this, this.startIndex, this.pageSize);
        this.scanThread.start();
        this.adapter.notifyDataSetChanged();
    }
}
