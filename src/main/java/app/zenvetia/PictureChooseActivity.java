/*
 * Lets the user pick up to 99 picture paths, first from a folder list and then from a thumbnail
 * grid of one folder, and gathers the picks in a single-row grid at the bottom. Background tasks
 * load folders, folder contents and thumbnails, and thumbnails are kept in a bounded bitmap cache
 * keyed by path. The screen switches between the folder list and the picker, pausing the loader
 * behind the hidden view and waking the one behind the shown view. When entered from
 * GifMakeActivity it skips the folder list and shows the pending names from GifNameCache. Preview
 * drops missing files, writes the selection to GifNameCache and opens GifMakeActivity.
 */
package app.zenvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import zenvetia.widget.ScrollSyncer;
import zenvetia.widget.TopBar;
import wshz.zenvetia.beans.PicFolderInfo;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AnimationHelper;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.BoundedCache;
import wshz.zenvetia.settings.FolderDbHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.MenuHelper;

/**
 * The selection is a list of paths that may hold the same path several times; selectCounts stores
 * how often each path appears.
 */
@SuppressWarnings("deprecation")
public class PictureChooseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Starts at 1 and the reset button sets it back to 1; other steps set it to the selection size
	 * or to that size minus one.
	 */
	int selectedCount = 1;

	/**
	 * Picks 4 or 5 square grid columns from the shorter screen side, about one column per 70 dp.
	 * For example, a 720 px side with dp_1 = 2.0 gives 720 / 140 = 5.14, which becomes 5 columns
	 * of 144 px. A 480 px side with dp_1 = 1.5 gives 4.57, which becomes 4 columns of 120 px.
	 */
	private void initSizes() {
		this.displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(this.displayMetrics);
		this.density = this.getResources().getDimension(R.dimen.dp_1);
		int dimension = this.displayMetrics.widthPixels > this.displayMetrics.heightPixels ? this.displayMetrics.heightPixels : this.displayMetrics.widthPixels;
		this.gridColumns = (int) (dimension / (70 * this.density));
		if (this.gridColumns < 4) {
			this.gridColumns = 4;
		}
		if (this.gridColumns > 5) {
			this.gridColumns = 5;
		}
		// Both half sizes have a floor of 50 px, so a 144 px thumbnail gives 72 px and an 80 px
		// thumbnail gives 50 px.
		this.thumbWidth = dimension / this.gridColumns;
		this.thumbHeight = this.thumbWidth;
		this.smallThumbSize = this.thumbWidth / 2;
		this.largeThumbSize = this.thumbHeight / 2;
		if (this.smallThumbSize < 50) {
			this.smallThumbSize = 50;
		}
		if (this.largeThumbSize < 50) {
			this.largeThumbSize = 50;
		}
		// The placeholder is decoded at thumbnail size, so it needs thumbWidth and thumbHeight to
		// be set first.
		this.placeholderBitmap = BitmapUtils.decodeStream(this.getResources().openRawResource(R.drawable.icon), this.thumbWidth, this.thumbHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Sizes the selection grid to one row with a column for each selected path. For example, 3
	 * paths with 144 px thumbnails and 2 px spacing give a width of 438 px. It then queues message
	 * 2019 carrying index i.
	 */
	public void updateGridLayout(int i, boolean b) {
		this.selectedGallery.gridView.setNumColumns(this.selectedPaths.size());
		final ViewGroup.LayoutParams layoutParams = this.selectedGallery.gridView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = this.thumbHeight + (int) (5.0f * this.density);
			layoutParams.width = (this.thumbWidth + this.thumbSpacing) * this.selectedPaths.size();
			this.selectedGallery.gridView.setLayoutParams(layoutParams);
		}
		// Dropping any pending 2019 first means quick repeated calls leave one message, holding
		// the latest index.
		this.handler.removeMessages(2019);
		final Message message = new Message();
		message.what = 2019;
		message.arg1 = i;
		this.handler.sendMessageDelayed(message, 100L);
	}

	/**
	 * Inside a folder, back returns to the folder list. When opened from GifMakeActivity there is
	 * no folder list behind the picker, so back leaves the screen.
	 */
	private void handleBack() {
		if (this.inPicker && !this.fromGifMake) {
			this.showFolderList();
		} else {
			this.finishWithResult();
		}
	}

	/**
	 * On return to GifMakeActivity the stack entry is swapped before that activity is started;
	 * either way this screen finishes.
	 */
	private void finishWithResult() {
		if (this.fromGifMake) {
			ActivityStack.swapLastClass(GifMakeActivity.class);
			ActivityStack.startActivityFinishing(this, GifMakeActivity.class);
		}
		this.finish();
	}

	/**
	 * Returns from the picker to the folder list, detaches the picture grid so its thumbnails can
	 * be collected, and restarts thumbnail loading for the folder rows now on screen.
	 */
	private void showFolderList() {
		// title set
		topBar.setTitle(R.string.choose_activity_title);

		final Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.go_back);
		this.folderListView.setAnimation(loadAnimation);
		this.middleLayout.setVisibility(View.GONE);
		this.topBar.actionButton.setVisibility(View.INVISIBLE);
		this.folderListView.setVisibility(View.VISIBLE);
		this.inPicker = false;
		// selectFolder paused the folder loader; the list goes on filling.
		if (this.folderLoader != null) {
			this.folderLoader.wakeUp();
		}
		// Taking the adapter off the grid drops its references before AppStorage starts a
		// collection.
		this.picGrid.setAdapter(null);
		AppStorage.getInstance().startGc();
		// Only the rows between the first and last visible positions are given to the new
		// thumbnail task.
		final int firstVisiblePosition = this.folderListView.getFirstVisiblePosition();
		final int lastVisiblePosition = this.folderListView.getLastVisiblePosition();
		(this.folderThumbnailTask = new FolderThumbnailTask(this, firstVisiblePosition, lastVisiblePosition)).start();
	}

	/**
	 * Needs displayMetrics and the thumbnail sizes from initSizes, and the handler from onCreate,
	 * because it calls updateGridLayout. The folder list gets 40 px-based padding only on a screen
	 * of exactly 1280 by 800 pixels in either orientation.
	 */
	private void initViews() {
		//Init topBar
		topBar = new TopBar(this, R.id.layout_top);
		topBar.setTitle(R.string.choose_activity_title);
		topBar.actionButton.setText(R.string.selete_all);
		topBar.backButton.setOnClickListener(this);
		topBar.actionButton.setOnClickListener(this);

		//folder list init
		this.folderListView = (ListView) this.findViewById(R.id.picture_imageFolders_listView);

		// padding
		if ((this.displayMetrics.widthPixels == 1280 && this.displayMetrics.heightPixels == 800)
				|| (this.displayMetrics.widthPixels == 800 && this.displayMetrics.heightPixels == 1280))
			setListPadding(folderListView, displayMetrics.widthPixels, displayMetrics.heightPixels);

		this.folderListView.setOnItemClickListener(this);
		this.folderListView.setOnScrollListener(new GalleryScrollListener(this));
		this.middleLayout = (LinearLayout) this.findViewById(R.id.picture_linearLayout);

		// picture grids
		this.picGrid = (GridView) this.findViewById(R.id.picture_seleting_gridView);
		this.picGrid.setOnItemClickListener(this);
		this.picGrid.setColumnWidth(this.thumbWidth);
		this.picGrid.setNumColumns(this.gridColumns);
		this.picGrid.setOnScrollListener(new FolderScrollListener(this));
		this.selectedGallery = new ScrollSyncer(this, R.id.choose_scroll, R.id.picture_seleted_gallery);
		this.chosenCountText = (TextView) this.findViewById(R.id.picturechosen_txvw);
		// This runs before onCreate creates pathAdapter, which is why updateSelectedCount checks
		// that adapter for null.
		this.updateSelectedCount();
		this.selectedGallery.gridView.setOnItemClickListener(this);
		this.selectedGallery.gridView.setColumnWidth(this.smallThumbSize);
		this.selectedGallery.gridView.setSelector(new ColorDrawable(0));
		// thumbSpacing must be read before updateGridLayout below, because the grid width uses it.
		this.thumbSpacing = (int) this.getResources().getDimension(R.dimen.dp_1);
		this.selectedGallery.setPageWidth(this.thumbWidth);
		this.selectedGallery.gridView.setHorizontalSpacing(this.thumbSpacing);
		this.updateGridLayout(0, true);
		this.selectedAdapter = new GalleryAdapter(this);
		this.selectedGallery.gridView.setAdapter(this.selectedAdapter);
		this.selectedGallery.setCallback(new GalleryPageListener(this));
		this.resetButton = (ImageButton) this.findViewById(R.id.picturechoose_reset_button);
		this.resetButton.setOnClickListener(this);
		this.previewButton = (ImageButton) this.findViewById(R.id.picturechoose_preview_button);
		this.previewButton.setOnClickListener(this);
	}

	/**
	 * Rewrites the count label and rebuilds selectCounts from scratch each time. For example, [a,
	 * b, a] gives a = 2 and b = 1, and an empty selection leaves the map empty.
	 */
	private void updateSelectedCount() {
		final String format = String.format(this.getResources().getString(R.string.picture_chosen), String.valueOf(this.selectedPaths.size()));
		this.chosenCountText.setText(format);
		this.selectCounts.clear();
		if (!this.selectedPaths.isEmpty()) {
			for (final String s : (ArrayList<String>) this.selectedPaths) {
				if (this.selectCounts.get(s) != null) {
					this.selectCounts.put(s, (int) this.selectCounts.get(s) + 1);
				} else {
					this.selectCounts.put(s, 1);
				}
			}
		}
		if (this.pathAdapter != null) {
			this.pathAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing allPaths makes the picker start empty for the next folder; callers refill it either
	 * through the load task or from GifNameCache.
	 */
	private void showPicturePicker() {

		final Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.in_to);
		this.middleLayout.setAnimation(loadAnimation);
		this.allPaths.clear();
		this.folderListView.setVisibility(View.GONE);
		this.middleLayout.setVisibility(View.VISIBLE);
		this.inPicker = true;
		this.topBar.actionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops folder-list work and starts a new load task for folder i. The title comes from folders
	 * at index i, so that entry must exist.
	 */
	private void selectFolder(int i) {
		if (this.folderLoader != null) {
			this.folderLoader.pause();
		}
		if (this.folderThumbnailTask != null) {
			this.folderThumbnailTask.cancel();
		}
		this.loadingFolder = true;
		this.showPicturePicker();
		// The old load task is shut down before its field is overwritten; otherwise it would keep
		// running with no reference left to stop it.
		if (this.picLoadThread != null && this.picLoadThread.isAlive()) {
			this.picLoadThread.shutdown();
		}
		(this.picLoadThread = new LoadFolderImagesTask(this, i)).start();
		final PicFolderInfo picFolderInfo = (PicFolderInfo) this.folders.get(i);
		topBar.setTitle(picFolderInfo.getFolderName());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int n,
							long id) {
		// One listener serves three views: folder rows open a folder, grid cells add a picture,
		// and taps on the selection grid match neither branch and do nothing.
		if (adapterView == this.folderListView) {
			this.selectFolder(n);
		} else if (adapterView == this.picGrid) {
			// Because the check is size < 99, the selection can reach at most 99 paths this way.
			if (this.selectedPaths.size() < 99) {
				// A cell is added only once its thumbnail is in the cache, so taps on cells still
				// loading are ignored. The same path may be added again.
				if (this.getCachedBitmap((String) this.allPaths.get(n)) != null) {
					this.selectedPaths.add(this.allPaths.get(n));
					this.selectedAdapter.notifyDataSetChanged();
					this.selectedGallery.scrollToPage(this.selectedPaths.size() - 1);
					this.selectedCount = this.selectedPaths.size() - 1;
					this.updateGridLayout(this.selectedAdapter.getCount() - 1, true);
					this.updateSelectedCount();
				}
			} else {
				this.showToast(R.string.warning_too_many_pic);
			}
		}
	}

	/**
	 * Back is always consumed here, so the system never finishes the activity directly; handleBack
	 * decides instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handleBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// No menu helper is made without external storage.
		if (this.menuHelper == null) {
			return false;
		}
		return this.menuHelper.showMenu(featureId, menu, this
				.findViewById(R.id.layout_root));
	}

	/**
	 * The order matters: sizes first, then layout, handler and views. Without mounted external
	 * storage, no loader, menu helper or image cache is created, so getCachedBitmap returns null
	 * for every key.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.initSizes();
		this.setContentView(R.layout.picture_choose_activity);
		// Created before initViews, which already posts through it via updateGridLayout.
		this.handler = new MessageHandler(this);
		
		this.initViews();
		this.layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.animationHelper = AnimationHelper.getInstance(this
				.getApplicationContext());
		// Entry from GifMakeActivity is detected by the last class recorded in ActivityStack.
		this.fromGifMake = ActivityStack.getLastClass() == GifMakeActivity.class;
		this.pathAdapter = new ImageGridAdapter(this);
		this.noSdCard = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!this.noSdCard) {
			if (this.fromGifMake) {
				//GifMakeActivity 返回进来的时候 backButton 隐藏
				topBar.backButton.setVisibility(View.INVISIBLE);
				
				this.showPicturePicker();
				// Copies every pending name from GifNameCache into the picker grid.
				for (int i = 0, pendingSize = GifNameCache.getInstance().pendingSize(); i < pendingSize; ++i) {
					this.allPaths.add(GifNameCache.getInstance().pendingNameAt(i));
				}
				this.pathAdapter.setItems(this.allPaths);
				this.picGrid.setAdapter(this.pathAdapter);
				// Message 2014 is sent 100 ms later, after the grid adapter is attached.
				this.handler.sendEmptyMessageDelayed(2014, 100L);
			} else {
				(this.folderLoader = new LoadAllFoldersTask(this)).start();
				this.folderAdapter = new FolderListAdapter(this, this);
				this.folderListView.setAdapter(this.folderAdapter);
			}
			this.menuHelper = new MenuHelper(this);
			this.initImageCache();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.menuHelper != null) {
			this.menuHelper.createMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Background work is stopped before the collections and cache it may use are cleared.
	 */
	@Override
	protected void onDestroy() {
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.cancel();
			this.thumbnailLoader = null;
		}
		if (this.folderLoader != null) {
			this.folderLoader.shutdown();
			this.folderLoader = null;
		}
		if (this.picLoadThread != null) {
			this.picLoadThread.shutdown();
			this.picLoadThread = null;
		}
		// Messages still queued, such as a loader's last 2017, would reach released views.
		this.handler.removeCallbacksAndMessages(null);
		this.pathAdapter = null;
		this.folders.clear();
		this.releaseImageCache();
		AppStorage.getInstance().startGc();
		super.onDestroy();
	}

	@Override
	protected void onLeave() {
		if (this.menuHelper != null) {
			this.menuHelper.dismissMenu();
		}
	}

	/**
	 * Delete buttons carry the index of their selection item as a tag; top_btn adds the open
	 * folder's pictures.
	 */
	@Override
	public void onClick(View view) {
		Message obtainMessage = null;
		switch (view.getId()) {
		case R.id.picturechoose_reset_button: {
			this.selectedPaths.clear();
			this.selectedCount = 1;
			this.selectedAdapter.notifyDataSetChanged();
			this.updateSelectedCount();
			break;
		}
		case R.id.picturechoose_delete_button: {
			// The animation is found by the same integer tag, before the item is removed.
			int selectedIndex = (Integer) view.getTag();
			
			animationHelper.playDeleteAnimation(selectedGallery.gridView.findViewWithTag(selectedIndex));
			
			// A stale tag that points past the end of the list removes nothing and sends no
			// message.
			if (selectedIndex < this.selectedPaths.size()) {
				this.selectedPaths.remove(selectedIndex);
				this.updateSelectedCount();
				obtainMessage = this.handler.obtainMessage();
				obtainMessage.what = 2012;
				obtainMessage.arg1 = selectedIndex;
				// Message 2012 with the removed index is sent after 200 ms, once the delete
				// animation has had time to run.
				this.handler.sendMessageDelayed(obtainMessage, 200L);
				--this.selectedCount;
			}
			break;
		}
		case R.id.picturechoose_preview_button: {
			// Preview needs between 2 and 99 selected paths.
			final int size = this.selectedPaths.size();
			if (size > 99) {
				this.showToast(R.string.warning_too_many_pic);
			} else {
				if (size < 2) {
					this.showToast(R.string.warning_picture_none);
				} else {
					this.removeMissingPics();
					// removeMissingPics refills GifNameCache, so fewer than two here means the
					// missing files left too few pictures.
					if (GifNameCache.getInstance().size() > 1) {
						// At stack depth 1 this screen finishes before GifMakeActivity opens;
						// otherwise the depth is set to 2.
						if (ActivityStack.getDepth() == 1) {
							this.finish();
						} else {
							ActivityStack.setDepth(2);
						}
						ActivityStack.startActivityFinishing(this,
								GifMakeActivity.class);
					}
				}
			}
			break;
		}
		case R.id.top_back: {
			this.handleBack();
			break;
		}
		case R.id.top_btn: {
			// false selects the add-from-folder branch of refreshSelection rather than the restore
			// branch.
			this.refreshSelection(false);
			break;
		}
		}
	}

	/**
	 * Replaces scannedFolders with the folders stored in the database, then closes the helper.
	 */
	final void loadStoredFolders() {
		this.scannedFolders.clear();
		(this.folderDb = new FolderDbHelper(this)).loadFolders(this.scannedFolders);
		this.folderDb.close();
	}

	/**
	 * Sizes the cache at an eighth of the memory limit, taken as megabytes and converted to bytes,
	 * with a floor of 16. For example, a limit of 24 gives 24 * 1048576 / 8 = 3145728, which is
	 * halved to 1572864 below API level 8.
	 */
	private void initImageCache() {
		int memoryMb = IntentKeys.memoryLimit;
		if (memoryMb < 16) {
			memoryMb = 16;
		}
		final int n = memoryMb * 1024 * 1024 / 8;
		int cacheSize;
		if (Build.VERSION.SDK_INT < 8) {
			cacheSize = n / 2;
		} else {
			cacheSize = n;
		}
		this.imageCache = new BitmapLruCache(this, cacheSize);
	}

	private void releaseImageCache() {
		if (this.imageCache != null) {
			this.imageCache.clear();
		}
	}

	/**
	 * Walks the selection from the end so that removing index i does not shift entries not yet
	 * checked. allPaths.remove(s) drops only the first copy of s.
	 */
	private void removeMissingPics() {
		GifNameCache.getInstance().clear();
		for (int i = this.selectedPaths.size() - 1; i >= 0; --i) {
			final String s = (String) this.selectedPaths.get(i);
			if (!new File(s).exists()) {
				this.selectedPaths.remove(i);
				this.allPaths.remove(s);
			}
		}
		this.selectedAdapter.notifyDataSetChanged();
		this.pathAdapter.notifyDataSetChanged();
		// GifNameCache was cleared above and now receives only paths whose files exist.
		GifNameCache.getInstance().addNames(this.selectedPaths);
	}

	/**
	 * Close failures are logged and swallowed, so callers never see them.
	 */
	void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			Log.e("wshz.zenvetia.PictureChooseActivity", "cursor close failed");
		}
	}

	/**
	 * Thumbnail tasks are cancelled and dropped, but the loaders are only paused so onResume can
	 * wake them.
	 */
	@Override
	protected void onPause() {
		if (this.folderThumbnailTask != null && this.folderThumbnailTask.isAlive()) {
			this.folderThumbnailTask.cancel();
			this.folderThumbnailTask = null;
		}
		if (this.galleryThumbnailTask != null) {
			this.galleryThumbnailTask.cancel();
			this.galleryThumbnailTask = null;
		}
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.pause();
		}
		if (this.folderLoader != null) {
			this.folderLoader.pause();
		}
		if (this.picLoadThread != null) {
			this.picLoadThread.pause();
		}
		super.onPause();
	}

	/**
	 * Wakes only the loader behind the current view: the folder loader on the list, or the folder
	 * image loader in the picker. Without storage it only shows a warning.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!this.noSdCard) {
			if (!this.inPicker) {
				if (this.folderLoader != null){
					this.folderLoader.wakeUp();
				}
			} else {
				if (this.picLoadThread != null){
					this.picLoadThread.wakeUp();
				}
				this.handler.sendEmptyMessageDelayed(2015, 200L);
				this.updateGridLayout(this.selectedPaths.size() - 1, true);
			}
		} else {
			this.showToast(R.string.warning_nosdcard_text);
		}
	}

	/**
	 * With restore false, it appends the open folder's paths up to a total of 99. For example, 90
	 * selected and 20 in the folder gives room for 9, so it warns and adds 9; 5 in the folder adds
	 * all 5. With restore true, it replaces the selection with the names in GifNameCache.
	 */
	void refreshSelection(boolean restore) {
		if (!restore) {
			this.selectedCount = this.selectedPaths.size();
			int min = 99 - this.selectedCount;
			if (min < this.allPaths.size()) {
				this.showToast(R.string.warning_too_many_pic);
			} else {
				min = this.allPaths.size();
			}
			for (int i = 0; i < min; ++i) {
				this.selectedPaths.add(this.allPaths.get(i));
			}
			this.selectedCount = this.selectedPaths.size();
			// Message 2013 carries the number added, capped at 4, and is not sent when nothing was
			// added.
			int reported = min;
			if (min > 4) {
				reported = 4;
			}
			if (reported > 0) {
				final Message message = this.handler.obtainMessage(2013, reported, 0);
				this.handler.sendMessageDelayed(message, 10L);
			}
		} else {
			this.selectedPaths.clear();
			this.selectedCount = GifNameCache.getInstance().size();
			for (int j = 0; j < this.selectedCount; ++j) {
				this.selectedPaths.add(GifNameCache.getInstance().nameAt(j));
			}
		}
		this.updateSelectedCount();
		// Message 2012 carries the last selection index, which is -1 when the selection is empty.
		final Message obtainMessage = this.handler.obtainMessage();
		obtainMessage.what = 2012;
		obtainMessage.arg1 = this.selectedPaths.size() - 1;
		this.handler.sendMessageDelayed(obtainMessage, 100L);
	}

	/**
	 * Treats the shorter side as width and sets padding to 40 px for each whole 480 px of width
	 * and each whole 800 px of height. For 1280 by 800, the sides are swapped to 800 by 1280,
	 * which gives 40 px on every side.
	 */
	private void setListPadding(ListView listView, int width, int height) {
		if (width > height) {
			int w = width;
			width = height;
			height = w;
		}
		int paddingLeft = width /480;
		paddingLeft *=40;
		int paddingTop = height /800;
		paddingTop *=40;
		listView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
	}

	/**
	 * Returns the first index in [start, end) whose thumbnail is not cached, or end if all are
	 * cached. Indices past allPaths are skipped as if they were loaded.
	 */
	int skipLoadedIndex(int start, int end) {
		int retval = start;
		while (retval < end) {
			if (retval < this.allPaths.size() && this.getCachedBitmap((String) this.allPaths.get(retval)) == null){
				break;
			}
			++retval;
		}
		return retval;
	}

	/**
	 * A recycled bitmap counts as missing, so callers treat that path as not loaded yet.
	 */
	Bitmap getCachedBitmap(String key) {
		Bitmap bitmap = null;
		if (this.imageCache != null && key != null) {
			bitmap = (Bitmap) this.imageCache.get(key);
		}
		return (bitmap != null && !bitmap.isRecycled()) ? bitmap : null;
	}

	/**
	 * Stores the bitmap only when the key has no live entry, so an existing unrecycled bitmap is
	 * kept and the new one is not cached. Recycled or null bitmaps are never stored.
	 */
	void cacheBitmap(String key, Bitmap bitmap) {
		if (this.imageCache != null && (this.imageCache.get(key) == null
				|| ((Bitmap) this.imageCache.get(key)).isRecycled())
				&& bitmap != null && !bitmap.isRecycled())
			this.imageCache.put(key, bitmap);
	}

	ThumbnailRangeTask galleryThumbnailTask;
	ScrollSyncer selectedGallery;
	private TextView chosenCountText;

	int thumbHeight;

	int galleryFirstVisible;
	int galleryVisibleCount;

	float density;

	private int thumbSpacing;
	int thumbWidth;
	FolderDbHelper folderDb;
	Handler handler;
	ThumbnailLoadThread thumbnailLoader;
	FolderThumbnailTask folderThumbnailTask;
	int smallThumbSize;
	GalleryAdapter selectedAdapter;
	ListView folderListView;
	ContentResolver contentResolver;
	private ImageButton resetButton;
	private ImageButton previewButton;
	private LinearLayout middleLayout;
	/**
	 * Set true when a folder is opened from the list.
	 */
	boolean loadingFolder;
	FolderListAdapter folderAdapter;
	ImageGridAdapter pathAdapter;
	ArrayList<PicFolderInfo> folders;
	ArrayList<String> selectedPaths;
	ArrayList<String> allPaths;
	GridView picGrid;
	private int gridColumns;
	LoadFolderImagesTask picLoadThread;
	/**
	 * True while the picture grid is shown instead of the folder list; it picks which loader
	 * onResume wakes.
	 */
	private boolean inPicker;
	DisplayMetrics displayMetrics;
	LayoutInflater layoutInflater;
	AnimationHelper animationHelper;
	int largeThumbSize;
	Bitmap placeholderBitmap;
	LoadAllFoldersTask folderLoader;
	private boolean noSdCard;
	private TopBar topBar;
	private MenuHelper menuHelper;
	HashMap<String, Integer> selectCounts;
	/**
	 * Stays null without mounted storage, since only onCreate's storage branch builds it.
	 */
	private BoundedCache<String, Bitmap> imageCache;
	LinkedList<SoftReference<Bitmap>> pendingBitmaps;
	ReferenceQueue<Bitmap> refQueue;
	ArrayList<PicFolderInfo> scannedFolders;
	int taskId;
	TreeSet<String> sortedPaths;
	/**
	 * When true, back and the back button go to GifMakeActivity instead of the folder list.
	 */
	boolean fromGifMake;

	{
		// Runs before the constructor body, so every collection exists before onCreate. The 120 px
		// thumbnail sizes hold until initSizes replaces them.
		this.fromGifMake = false;
		this.thumbWidth = 120;
		this.thumbHeight = 120;
		this.folders = new ArrayList<PicFolderInfo>();
		this.selectedPaths = new ArrayList<String>();
		this.allPaths = new ArrayList<String>();
		this.placeholderBitmap = null;
		this.noSdCard = false;
		this.selectCounts = new HashMap<String, Integer>();
		this.imageCache = null;
		this.pendingBitmaps = new LinkedList<SoftReference<Bitmap>>();
		this.refQueue = new ReferenceQueue<Bitmap>();
		this.scannedFolders = new ArrayList<PicFolderInfo>();
		this.taskId = 0;
		this.sortedPaths = new TreeSet<String>();
	}
}
