/*
 * Builds an animated GIF from the pictures listed in GifNameCache and previews it. computeSize
 * sizes one shared frame bitmap from the first readable picture's aspect ratio, the quality
 * setting and the border color; computeLayout must run before loadFrameBitmap, which needs the
 * canvas it creates. loadFrameBitmap then center-crops each picture into that frame, applies the
 * chosen pixel effect and returns a copy. Settings live in static IntentKeys fields, some
 * persisted through Preferences. startSave either reuses the last saved GIF or starts an
 * EncodeThread under a progress dialog; onGifSaved records the settings in lastRender, which
 * needsRender compares against.
 */
package app.zenvetia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensabex.EffectEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import common.data.prefs.Preferences;
import wshz.filter.FilterRegistry;
import wshz.zenvetia.beans.PicGroup;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntPair;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.MenuHelper;
import zenvetia.share.ShareActivity;
import zenvetia.widget.NinePatchSeekBar;
import zenvetia.widget.NinePatchSeekListener;
import zenvetia.widget.ScrollSyncer;
import zenvetia.widget.TopBar;

public class GifMakeActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, NinePatchSeekListener {
    private TopBar topBar;
    private LinearLayout seekBarLayout;
    private MenuHelper menuHelper;
    NinePatchSeekBar seekBar;
    SurfaceView previewSurface;
    View previewLayout;
    Handler handler;
    EncodeThread encodeThread;
    private ArrayList frames;
    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    private Paint paint;
    private Rect sourceRect;
    private Rect imageRect;
    private RectF borderRect;
    int clickedViewId;
    int gridColumns;
    EffectAdapter effectAdapter;
    int effectFirstVisible;
    int effectVisibleCount;
    DrawThread drawThread;
    ProgressDialog progressDialog;
    int previewIndex;
    DrawFilter drawFilter;
    DisplayMetrics metrics;
    private Xfermode xfermode;
    /**
     * Frame size in pixels, picture area plus border bands; computeLayout recomputes it and keeps
     * both values even.
     */
    int imageWidth = 240;
    int imageHeight = 240;
    /**
     * Border unit in pixels: each side band is one unit, the top band topPadding units and the
     * bottom band bottomPadding units. It is 0 when no frame color is chosen.
     */
    private int framePadding = 5;
    private int topPadding = 2;
    private int bottomPadding = 7;
    int saveCount;
    /**
     * Number used for the next file name; nextGifPath advances it past every name it tries.
     */
    int fileIndex = IntentKeys.gifNameIndex;
    boolean leaving;
    /**
     * Cleared whenever the frame size or border may change: order reversed, frame color changed,
     * or on resume.
     */
    boolean sizeComputed;
    /**
     * Settings of the last saved GIF. Some fields are reused under other names: frameRate holds
     * the quality index, looping the reversed flag, frameIndex the frame color resource and
     * loopCount the effect id.
     */
    static GifConfig lastRender;
    private Bitmap tempBitmap;
    private Preferences prefs;
    /**
     * Position of the current effect in the effect grid. savedEffectIndex keeps it while a long
     * press has switched the effect off.
     */
    int effectIndex;
    private int savedEffectIndex;
    private ScrollSyncer effectScroll;
    private RelativeLayout speedLayout;
    private View effectPanel;
    private View previousButton;
    private View nextButton;
    private ImageView effectClose;
    private CheckBox effectButton;
    private TextView effectNameView;
    private EffectEngine effectEngine;

    /**
     * Asks the engine to select IntentKeys.frameEffect. Only when that returns 0 are the pixels
     * copied out, processed in place and written back. The result is the engine's last status
     * code.
     */
    private int applyEffect(Bitmap src, Rect rect) {
        int w = src.getWidth();
        int h = src.getHeight();
        int mode = effectEngine.setEffectType(IntentKeys.frameEffect);
        if (mode == 0) {
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            mode = effectEngine.doEffect(pixels, w, h);
            src.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        return mode;
    }

    /**
     * Decodes an asset and converts it, recycling the intermediate decode. It returns null when
     * the asset cannot be opened.
     */
    Bitmap loadAssetBitmap(final String assetImage)
    {
        Bitmap bmp = null;
        try {
            Bitmap temp = BitmapUtils.decodeStream(getAssets().open(assetImage), null);
            bmp = BitmapUtils.convertBitmap(temp);
            temp.recycle();
        }
        catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        }

        return bmp;
    }

    /**
     * Fits the frame into previewLayout with its aspect ratio kept, using the smaller of the two
     * scales, and centers it in w by h raised by half the seek bar area. Example: layout 480x800,
     * frame 240x320, seek bar layout 100 high: scale = min(2, 2.5) = 2, giving 480x640 and the
     * rect (0, 30, 480, 670). Before layout has measured the view, out is returned unchanged.
     */
    Rect computeImageRect(Rect out, final int w, final int h)
    {
        if (previewLayout.getWidth() == 0 || previewLayout.getHeight() == 0)
            return out;

        float scale;
        if (previewLayout.getWidth() > previewLayout.getHeight())
        {
            float scaleH = previewLayout.getHeight() * 1.f / imageHeight;
            float scaleW = previewLayout.getWidth() * 1.f / imageWidth;
            scale = scaleH < scaleW ? scaleH : scaleW;
        }
        else
        {
            float scaleW = previewLayout.getWidth() * 1.f / imageWidth;
            float scaleH = previewLayout.getHeight() * 1.f / imageHeight;
            scale = scaleH < scaleW ? scaleH : scaleW;
        }

        int width = (int) (scale * imageWidth);
        int height = (int) (scale * imageHeight);

        int barHeight = seekBarLayout.getHeight() / 2;

        out.left = (w - width) / 2;
        out.top = (h - height) / 2 - barHeight;
        out.right = w - (w - width) / 2;
        out.bottom = h - (h - height) / 2 - barHeight;

        return out;
    }

    /**
     * Example, assuming a frameSize of 480 and a colored frame: a 3000x4000 picture keeps its 3:4
     * ratio, so the picture area is 360x480. The padding is 480/25 = 19, made even as 18. The
     * frame is portrait, so one unit goes on top and bottom, giving a 396x516 frame.
     */
    private void computeLayout(final int width, final int height)
    {
        // aspect ratio is clamped to the range 9:16 .. 16:9
        int aspectH = 9;
        int candidateH;
        int aspectW;
        if (width * 16 < height * 9) {
            candidateH = 16; aspectW = 9;
        } else {
            candidateH = height; aspectW = width;
        }

        if (width * 9 > height * 16)
            aspectW = 16;
        else
            aspectH = candidateH;

        int frameSize = IntentKeys.qualitySizes[IntentKeys.quality];
        final int color = effectColors[IntentKeys.frameColorIndex];

        // Index 0 of effectColors means no frame, so the picture fills the whole bitmap.
        framePadding = 0;
        if (color != 0) {
            framePadding = frameSize / 25;
            framePadding = framePadding / 2 * 2;
        }

        if (aspectW < aspectH) {
            imageWidth = aspectW * frameSize / aspectH;
            imageHeight = frameSize;
        } else {
            imageWidth = frameSize;
            imageHeight = aspectH * frameSize / aspectW;
        }

        // Portrait frames get equal thin bands; others get a thicker bottom band of 7 units.
        if (imageWidth < imageHeight) {
            topPadding = 1;
            bottomPadding = 1;
        } else {
            topPadding = 2;
            bottomPadding = 7;
        }

        imageWidth += framePadding + framePadding;
        imageHeight += topPadding * framePadding + bottomPadding * framePadding;

        // Clears the lowest bit, so odd sizes are rounded down to even.
        imageWidth &= ~1;
        imageHeight &= ~1;

        // The old bitmap is recycled first, so the null-or-recycled test always passes and a new
        // bitmap is made at every layout. It is 8 pixels larger each way; loadFrameBitmap copies
        // only the top-left imageWidth by imageHeight.
        recycleBitmap(frameBitmap);
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
            frameBitmap = Bitmap.createBitmap(imageWidth + 8, imageHeight + 8, cfg);
        }

        // A fresh canvas is needed because the old one still targets the recycled bitmap.
        frameCanvas = new Canvas(frameBitmap);
        frameCanvas.setDrawFilter(drawFilter);
    }

    /**
     * Does nothing for null or already recycled bitmaps, so it can be called twice on the same
     * bitmap.
     */
    void recycleBitmap(Bitmap bmp)
    {
        if (bmp == null || bmp.isRecycled())
            return;

        bmp.recycle();
    }

    /**
     * isClickAllowed is inherited from BaseActivity. The clicked id is kept so later steps can
     * tell the done button from the share button.
     */
    private void startSave(View v)
    {
        if (!isClickAllowed()) {
            return;
        }

        clickedViewId = v.getId();

        // Nothing changed since the last save, so message 2 is sent at once and encoding is
        // skipped.
        if (needsRender() == false) {
            handler.sendEmptyMessage(2);
            return;
        }

        if (GifNameCache.getInstance().size() > 0)
        {
            // The first showDialog call runs onCreateDialog, which assigns progressDialog. That is
            // why it must come before switchState and setProgress.
            showDialog(1000);

            progressDialog.switchState(0);
            saveCount = 0;
            progressDialog.setProgress(saveCount);

            encodeThread = new EncodeThread(this);
            encodeThread.start();
        }
    }

    /**
     * Synchronized because it draws into the shared frameBitmap and frameCanvas. It returns a new
     * bitmap of the frame size, or null when the file size cannot be read or decoding fails.
     */
    synchronized Bitmap loadFrameBitmap(String path)
    {
        int bgColor;
        int color = effectColors[IntentKeys.frameColorIndex];
        // Frame color 0 means no border, and the background is opaque black.
        if (color != 0) {
            bgColor = getResources().getColor(color);
        } else {
            bgColor = 0xff000000;
        }

        Bitmap image = null;
        IntPair size = BitmapUtils.getFileSize(path);
        if (size != null)
        {
            int totalPixels = size.first * size.second;
            int maxSize = IntentKeys.qualitySizes[IntentKeys.quality];
            // Very large pictures are decoded at a target whose area is about maxSize squared.
            // Example with maxSize 480: 4000x3000 is 12,000,000 pixels, more than 3 x 230,400. The
            // scale is sqrt(52.08), about 7.22, so the target is 554x415.
            if (totalPixels > maxSize * 3 * maxSize)
            {
                double scale = Math.sqrt(1.0 * totalPixels / (maxSize * maxSize));
                int sx = (int) (size.first / scale);
                int sy = (int) (size.second / scale);
                image = BitmapUtils.decodeFileScaled(path, sx,  sy, Bitmap.Config.ARGB_8888);
            }
            else
            {
                image = BitmapUtils.decodeFileScaled(path, maxSize,  maxSize, Bitmap.Config.ARGB_8888);
            }

            if (image == null)
                return image;

            // Picture area inside the border bands; the decoded image is cropped to exactly this
            // size and then freed.
            final int tw = imageWidth - framePadding * 2;
            final int th = imageHeight - framePadding * topPadding - framePadding * bottomPadding;
            Bitmap temp = BitmapUtils.centerCrop(image, tw, th, null);
            recycleBitmap(image);

            applyEffect(temp, null);

            final int thumbWidth = tw;
            final int thumbHeight = th;

            sourceRect.left = 0;
            sourceRect.top = 0;
            sourceRect.right = sourceRect.left + thumbWidth;
            sourceRect.bottom = sourceRect.top + thumbHeight;

            // thumbWidth equals tw, so the centering terms are 0 and the picture starts at the
            // left band and the top band.
            imageRect.left = framePadding + (thumbWidth - tw) / 2;
            imageRect.top = framePadding * topPadding + (thumbHeight - th) / 2;
            imageRect.right = imageRect.left + tw;
            imageRect.bottom = imageRect.top + th;

            if (temp != null && !temp.isRecycled())
            {
                frameCanvas.save();
                frameCanvas.setDensity(Bitmap.DENSITY_NONE);
                frameCanvas.setDrawFilter(drawFilter);
                frameCanvas.drawColor(bgColor);
                // Four 5-pixel strips run along the inside of the picture's top, left, bottom and
                // right edges. Each casts a 1-pixel shadow outward: up, left, down, right. The
                // picture is drawn afterwards over the same rectangle.
                if (color != 0)
                {
                    // shaded edges around the picture inside the colored frame
                    borderRect.set(imageRect);
                    paint.setXfermode(xfermode);

                    paint.setShadowLayer(1, 0, -1, 0x88333333);
                    int stroke = 5;
                    borderRect.set(imageRect.left, imageRect.top, imageRect.right, stroke * 1 + imageRect.top);
                    frameCanvas.drawRect(borderRect, paint);

                    paint.setShadowLayer(1, -1, 0, 0x88333333);
                    borderRect.set(imageRect.left, imageRect.top, imageRect.left + stroke * 1, imageRect.bottom);
                    frameCanvas.drawRect(borderRect, paint);

                    paint.setShadowLayer(1, 0, 1, 0x88333333);
                    borderRect.set(imageRect.left, imageRect.bottom - stroke * 1, imageRect.right, imageRect.bottom);
                    frameCanvas.drawRect(borderRect, paint);

                    paint.setShadowLayer(1, 1, 0, 0x88333333);
                    borderRect.set(imageRect.right - stroke * 1, imageRect.top, imageRect.right, imageRect.bottom);
                    frameCanvas.drawRect(borderRect, paint);
                }
                frameCanvas.drawBitmap(temp, sourceRect, imageRect, null);
                frameCanvas.restore();
            }

            recycleBitmap(temp); temp = null;

            // Copies only the frame-sized region, so the caller owns a bitmap that is not touched
            // when the next picture is drawn into frameBitmap.
            if (frameBitmap != null && !frameBitmap.isRecycled())
                temp = Bitmap.createBitmap(frameBitmap, 0, 0, imageWidth, imageHeight);

            return temp;
        }

        return image;
    }

    /**
     * Maps a grid position to a filter id; -1 stands for a random effect, so a new id is drawn
     * each time. The id is persisted and the preview is redrawn.
     */
    void setEffect(int index)
    {
        int mode = FilterRegistry.getIdAt(index);
        if (mode == -1) {
            mode = FilterRegistry.randomId();
        }

        IntentKeys.frameEffect = mode;
        refreshPreview();

        if (prefs != null) {
            prefs.putInt("GifFrameEffect", IntentKeys.frameEffect);
        }

        effectNameView.setText(effectName(IntentKeys.frameEffect));
    }

    /** The effect's shown name; the two extra effects have only a plain name. */
    private String effectName(int id)
    {
        int resId = FilterRegistry.findById(id).getNameResId();
        return resId != 0 ? getString(resId) : FilterRegistry.getName(id);
    }

    /**
     * Lets needsRender skip re-encoding while settings and pictures stay the same. The picture
     * names are copied in the cache's current order.
     */
    final void onGifSaved(String path)
    {
        GifConfig lastRender = GifMakeActivity.lastRender;
        lastRender.frameRate = IntentKeys.quality;
        lastRender.looping = IntentKeys.reversed;
        lastRender.defaultDelay = IntentKeys.delayTime;
        lastRender.title = path;
        // Later names go on from the saved file's index, also after a restart.
        IntentKeys.gifNameIndex = fileIndex;
        lastRender.frameIndex = effectColors[IntentKeys.frameColorIndex];
        lastRender.loopCount = IntentKeys.frameEffect;

        lastRender.pictures.clear();

        for (int i = 0; i < GifNameCache.getInstance().size(); i++) {
            final String nextItem = GifNameCache.getInstance().nameAt(i);
            lastRender.pictures.add(nextItem);
        }
    }

    private void initViews()
    {
        topBar = new TopBar(this, R.id.layout_top);
        topBar.setTitle(R.string.make_gif);
        topBar.homeButton.setVisibility(View.VISIBLE);
        topBar.backButton.setOnClickListener(this);
        topBar.homeButton.setOnClickListener(this);

        final View editButton = findViewById(R.id.make_edit_butn);
        final View doneButton = findViewById(R.id.make_done_butn);
        effectButton = (CheckBox) findViewById(R.id.make_effect_butn);
        final View shareButton = findViewById(R.id.make_share_butn);
        final View effectView = findViewById(R.id.effect);

        effectView.setOnLongClickListener(this);

        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        effectView.setOnClickListener(this);

        previousButton = findViewById(R.id.image_previous);
        nextButton = findViewById(R.id.image_next);
        final View reverseButton = findViewById(R.id.image_reverse);

        ((ImageButton) reverseButton).setImageResource(
                IntentKeys.reversed ? R.drawable.gif_ba : R.drawable.gif_ab);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);

        previewSurface = (SurfaceView) findViewById(R.id.view_image);
        previewSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        previewSurface.getHolder().addCallback(new SurfaceCallback(this));
        previewSurface.setClickable(true);

        // Swipes on the preview are handled through MakeSwipeCallback, and touches pass through
        // the gesture detector.
        final FlingGestureListener gestureListener = new FlingGestureListener();
        gestureListener.setListener(new MakeSwipeCallback(this));

        GestureDetector gestureDetector = new GestureDetector(gestureListener);
        previewSurface.setOnTouchListener(new MakeTouchListener(this, gestureDetector));

        previewLayout = findViewById(R.id.layout_image);

        // delay 100..1000 ms maps to progress 100..0
        int progress = 100 - (IntentKeys.delayTime - 100) * 100 / 900;

        seekBar = new NinePatchSeekBar(this);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setSeekListener(this);
        seekBar.setThumbImage(R.drawable.thumb_normal);
        seekBar.setTrackImage(R.drawable.progress);
        seekBar.setBackgroundImage(R.drawable.progress2);
        seekBar.setOnTouchListener(new ProgressTouchListener(this));

        seekBarLayout = (LinearLayout) findViewById(R.id.layout_seekbar);
        seekBarLayout.addView(seekBar);

        seekBar.updateLayoutHeight();

        speedLayout = (RelativeLayout) findViewById(R.id.layout_speed);

        // Screens of 4.8 inches or less show 4 effect cells per screen width, larger ones 5.
        if (IntentKeys.screenInches <= 4.8) {
            gridColumns  = 4;
        } else {
            gridColumns  = 5;
        }

        effectScroll = new ScrollSyncer(this, R.id.effect_scroll, R.id.gridView);

        effectAdapter = new EffectAdapter(this, this);
        effectAdapter.setSelectedPosition(effectIndex);

        // The grid is a single row holding every effect. Each cell is the shorter screen side
        // divided by gridColumns, and the gaps share dp_10. Example: a 1080-pixel short side with
        // 4 columns gives 270-pixel cells. One scroll page is one cell plus its gap.
        int horiz = (int) (getResources().getDimension(R.dimen.dp_10));
        int spacing  = horiz / gridColumns;
        int w = Math.min(metrics.heightPixels, metrics.widthPixels) / gridColumns;

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
            effectAdapter.getCount() * (w + spacing), LinearLayout.LayoutParams.WRAP_CONTENT);

        effectScroll.setPageWidth(w + spacing);
        effectScroll.gridView.setHorizontalSpacing(spacing);
        effectScroll.gridView.setColumnWidth(w);
        effectScroll.gridView.setLayoutParams(layout);
        effectScroll.gridView.setAdapter(effectAdapter);
        effectScroll.gridView.setNumColumns(effectAdapter.getCount());
        effectScroll.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        effectScroll.gridView.setOnItemClickListener(new GifModeItemClickListener(this));
        effectScroll.setCallback(new EffectScrollListener(this));

        effectPanel = findViewById(R.id.frameLayout_lay);
        effectClose = (ImageView) findViewById(R.id.effect_close);
        effectPanel.setOnClickListener(this);
        effectClose.setOnClickListener(this);

        effectNameView = (TextView) findViewById(R.id.effect_name);
        effectNameView.setText(effectName(IntentKeys.frameEffect));
    }

    /**
     * The speed bar and navigation arrows are only shown while the effect panel is closed;
     * showEffectPanel swaps them.
     */
    final void hideEffectPanel()
    {
        speedLayout.setVisibility(View.VISIBLE);
        effectPanel.setVisibility(View.GONE);

        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        effectButton.setChecked(false);
    }

    private void showEffectPanel()
    {
        speedLayout.setVisibility(View.INVISIBLE);
        effectPanel.setVisibility(View.VISIBLE);

        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        // Scrolls to the page just before the selected cell and marks that cell as selected.
        effectScroll.scrollToPage(effectIndex - 1);
        effectAdapter.setSelectedPosition(effectIndex);

        effectButton.setChecked(true);
    }

    final void previousEffect()
    {
        // Steps forward through the frame colors and wraps to 0 after the last. Clearing
        // sizeComputed forces a redraw with the new color.
        IntentKeys.frameColorIndex = (IntentKeys.frameColorIndex + 1) % effectColors.length;
        sizeComputed = false;

        refreshPreview();
    }

    /**
     * Steps backward through the frame colors. Adding the length first keeps the remainder
     * non-negative: from 0 with 12 colors it goes to 11.
     */
    final void nextEffect()
    {
        IntentKeys.frameColorIndex = (IntentKeys.frameColorIndex + effectColors.length - 1) % effectColors.length;
        sizeComputed = false;

        refreshPreview();
    }

    /**
     * Long press on the effect button: if the effect id is 0, the saved grid position comes back;
     * otherwise it is saved and position 0 is chosen.
     */
    final void toggleEffectMode()
    {
        if (IntentKeys.frameEffect == 0) {
            effectIndex = savedEffectIndex;
        } else {
            savedEffectIndex = effectIndex;
            effectIndex = 0;
        }

        setEffect(effectIndex);
        effectAdapter.setSelectedPosition(effectIndex);
    }

    /**
     * Frame color resources by frame color index; entry 0 means no frame. lastRender stores the
     * resource id, not the index.
     */
    private static final int[] effectColors = new int[] {
            0, 
            R.color.white_color, 
            R.color.blue_color, 
            R.color.brown_color, 
            R.color.green_color, 
            R.color.reseda_color, 
            R.color.carmine_color, 
            R.color.orange_color, 
            R.color.pink_color, 
            R.color.violet_color, 
            R.color.red_color, 
            R.color.cyan_color };

    /**
     * Blocks until the encode thread sees the cancelled flag and ends. If the wait is interrupted,
     * encodeThread is kept.
     */
    final void stopEncodeThread()
    {
        if (encodeThread != null) {
            encodeThread.cancelled = true;
            try {
                encodeThread.join();
                encodeThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the first picture in playback order (the last one when reversed) whose size can be
     * read. If none can be read, it falls back to a 240x320 portrait layout.
     */
    final void computeSize()
    {
        int width, height;

        int count = GifNameCache.getInstance().size();
        int picIdx;
        for (int i = 0; i < count; i++)
        {
            picIdx = IntentKeys.reversed ? count - 1 - i : i;

            final String path = GifNameCache.getInstance().nameAt(picIdx);
            IntPair size = BitmapUtils.getFileSize(path);
            if (size != null) {
                width = size.first;
                height = size.second;
                computeLayout(width, height);
                return;
            }
        }

        width = 240; height = 320;
        computeLayout(width, height);
    }

    /**
     * Tries names counting up from fileIndex until one does not exist. Example: fileIndex 7 with
     * IMG_0007.gif present and IMG_0008.gif absent returns IMG_0008.gif and leaves fileIndex at 9.
     * The folder string is joined to the name without a separator, so it must end with one.
     */
    final String nextGifPath()
    {
        String result = null;
        String folder = AppStorage.getInstance().getAppDir();
        File fOut = null;

        do
        {
            String fileName = String.format("%s_%04d", "IMG", fileIndex ++);
            result = folder + fileName + ".gif";
            fOut = new File(result);
        } while (fOut == null || fOut.exists() == true);

        return result;
    }

    /**
     * Shares lastRender.title, so it must follow onGifSaved or a skipped render. Any open
     * ShareActivity is closed first.
     */
    final void shareGif()
    {
        dismissProgress();

        ActivityStack.finishActivitiesOf(ShareActivity.class);

        String path = lastRender.title;
        AppStorage.getInstance().setLastPath(path);

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(IntentKeys.IMAGE_PATH, path);
        startActivity(intent);
    }

    /**
     * Loads every saved GIF from the database into frames and passes them as group 0 under the
     * GifContent extra. Any open GifShowActivity is closed first.
     */
    final void showGifs()
    {
        final GifDbHelper dbHelper = new GifDbHelper(this);
        frames = new ArrayList();
        dbHelper.loadAllGifs(frames, true);
        dbHelper.close();

        PicGroup picGroup = new PicGroup();
        picGroup.setGroupIndex(0);
        picGroup.addItems(frames);

        dismissProgress();

        ActivityStack.finishActivitiesOf(GifShowActivity.class);

        Intent intent = new Intent();
        intent.putExtra("GifContent", picGroup);
        intent.setClass(this, GifShowActivity.class);
        startActivity(intent);
    }

    private void dismissProgress()
    {
        // progressDialog is only set once dialog 1000 has been created; dismissDialog throws for
        // an id that was never shown.
        if (progressDialog != null) {
            dismissDialog(1000);
        }
    }

    /**
     * Drops a queued message 5 and wakes the draw thread. It does nothing when there is no live
     * draw thread.
     */
    final void refreshPreview()
    {
        handler.removeMessages(5);
        
        try {
            if (drawThread == null || !drawThread.isAlive()) {
                return;
            }

            drawThread.wakeUp();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the last saved file is gone, or when quality, order, delay, effect, frame color or
     * the picture list (same size, same names in order) differs from lastRender.
     */
    private boolean needsRender()
    {
        boolean result = false;
        if (AppStorage.fileExists(lastRender.title) == false) {
            result = true;
        } else if (lastRender.frameRate != IntentKeys.quality) {
            result = true;
        } else if (lastRender.looping != IntentKeys.reversed) {
            result = true;
        } else if (lastRender.defaultDelay != IntentKeys.delayTime) {
            result = true;
        } else if (lastRender.loopCount != IntentKeys.frameEffect) {
            result = true;
        } else {
            int indx = effectColors[IntentKeys.frameColorIndex];
            if (lastRender.frameIndex != indx) {
                result = true;
            } else {
                final ArrayList list = lastRender.pictures;
                if (list.size() == GifNameCache.getInstance().size()) {
                    for (int i = 0; i < list.size(); i++) {
                        String path = GifNameCache.getInstance().nameAt(i);
                        String cmpPath = (String) list.get(i);
                        if (path.equals(cmpPath) == false) {
                            result = true;
                            break;
                        }
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    protected void onLeave() {
        menuHelper.dismissMenu();
    }

    @Override
    public void onTrackingStarted(NinePatchSeekBar bar) {
    }

    @Override
    public void onProgressChanged(NinePatchSeekBar bar, int progress, boolean fromUser) {
        // Inverse of the mapping in initViews, in integer steps. Example: a stored delay of 200
        // gives progress 89, and progress 89 gives back 100 + 900*11/100 = 199 ms.
        IntentKeys.delayTime = 100 + 900 * (100 - progress) / 100;
    }

    @Override
    public void onTrackingStopped(NinePatchSeekBar bar) {
    }

    @Override
    public void onClick(View v)
    {
        // These three buttons leave the screen, so the flag is set before the switch acts on them.
        if (v.getId() == R.id.top_back
                || v.getId() == R.id.top_home
                || v.getId() == R.id.make_edit_butn) {
            leaving = true;
        }

        switch (v.getId())
        {
        case R.id.image_reverse:
            IntentKeys.reversed = !IntentKeys.reversed;

            ((ImageButton) v).
                setImageResource(
                    IntentKeys.reversed ? R.drawable.gif_ba : R.drawable.gif_ab
                );
            // Reversing may change which picture comes first and so the frame size.
            sizeComputed = false;
            break;

        case R.id.effect:
            // Each short press moves to the next effect and wraps to position 0 after the last
            // one.
            effectIndex ++;
            if (effectIndex >= effectAdapter.getCount()) {
                effectIndex = 0;
            }
            setEffect(effectIndex);
            effectAdapter.setSelectedPosition(effectIndex);
            break;

        case R.id.image_previous:
            previousEffect();
            break;

        case R.id.image_next:
            nextEffect();
            break;

        case R.id.frameLayout_lay:
        case R.id.effect_close:
            hideEffectPanel();
            break;

        case R.id.make_edit_butn:
            // With a stack depth of 2 this activity just closes; otherwise it is replaced by
            // PictureChooseActivity.
            if (ActivityStack.getDepth() == 2) {
                finish();
            } else {
                ActivityStack.startActivityFinishing(this, PictureChooseActivity.class);
            }
            break;

        case R.id.make_effect_butn:
            if (effectPanel.getVisibility() == View.VISIBLE) {
                hideEffectPanel();
            } else {
                showEffectPanel();
            }
            break;

        // Done and share both go through startSave; clickedViewId tells them apart.
        case R.id.make_done_butn:
            hideEffectPanel();
            startSave(v);
            break;

        case R.id.make_share_butn:
            hideEffectPanel();
            startSave(v);
            break;

        case R.id.top_back:
            finish();
            break;

        case R.id.top_home:
            // The picture list is committed before the app returns to the main screen.
            GifNameCache.getInstance().commit();
            ActivityStack.exitToMain(this);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_make_activity);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        prefs = Preferences.getInstance(getApplication());
        // The delay defaults to 200 ms and the effect to id 0.
        IntentKeys.delayTime = prefs.getInt("GifDelayTime", 200);
        IntentKeys.gifNameIndex = prefs.getInt("GifNameIndex", IntentKeys.gifNameIndex);
        IntentKeys.frameEffect = prefs.getInt("GifFrameEffect", 0);

        // The grid position is derived from the stored effect id so the selection matches it.
        effectIndex = FilterRegistry.indexOfId(IntentKeys.frameEffect);

        // initViews reads metrics, effectIndex and IntentKeys.frameEffect, so those must be set
        // first.
        initViews();

        paint = new Paint();
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN is applied to the border strips drawn in loadFrameBitmap.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);
        sourceRect = new Rect();
        imageRect = new Rect();
        borderRect = new RectF();
        // Read after prefs, so file naming continues from the persisted index.
        fileIndex = IntentKeys.gifNameIndex;
        handler = new MakeHandler(this);

        effectEngine = new EffectEngine();

        menuHelper = new MenuHelper(this);
    }

    @Override
    protected Dialog onCreateDialog(int dialogId)
    {
        Dialog dialog = null;

        switch (dialogId) {
        // Dialog 1000 is the encoding progress dialog. It is created once and kept in
        // progressDialog for later shows.
        case 1000:
                progressDialog = new ProgressDialog(this,
                                                    this,
                                                    R.style.DialogStyle);
                dialog = progressDialog;
                break;
        default:
            dialog = super.onCreateDialog(dialogId);
            break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuHelper.createMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // The encode thread is joined before any bitmap is recycled.
        stopEncodeThread();
        handler.removeMessages(1);
        recycleBitmap(frameBitmap);
        recycleBitmap(tempBitmap);
        if (seekBar != null) {
            seekBar.recycleBitmaps();
        }

        if (effectEngine != null) {
            effectEngine.release();
        }

        if (effectAdapter != null) {
            effectAdapter.recycleBitmaps();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open effect panel and only leaves the screen when the panel is
        // hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && 
                effectPanel.getVisibility() == View.VISIBLE) {
            hideEffectPanel();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v)
    {
        boolean result = false;

        switch (v.getId())
        {
        // A long press on the effect button switches the effect off or back on.
        case R.id.effect:
            toggleEffectMode();
            result = true;
            break;
        }

        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return menuHelper.showMenu(featureId, menu, findViewById(R.id.layout_root));
    }

    @Override
    protected void onPause()
    {
        leaving = true;

        // Pending messages 1 to 3 are dropped so no queued work runs after the pause.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);

        // The frame effect is not saved here, because setEffect already persists it on each
        // change.
        prefs.putInt("GifDelayTime", IntentKeys.delayTime);
        prefs.putInt("GifNameIndex", IntentKeys.gifNameIndex);

        hideEffectPanel();

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Quality is re-read on every resume, defaulting to index 2, so a change made on another
        // screen is picked up.
        IntentKeys.quality = prefs.getInt("GifQuality", 2);

        // With no pictures there is nothing to show, so the screen closes.
        if (GifNameCache.getInstance().size() == 0) {
            finish();
        } else {
            // Resets preview state so the frame is laid out and drawn again from the first
            // picture.
            sizeComputed = false;
            leaving = false;
            previewIndex = 0;

            effectPanel.setVisibility(View.INVISIBLE);
            effectAdapter.notifyDataSetChanged();

            refreshPreview();
        }
    }

    static {
        // lastRender is never null, so needsRender and onGifSaved can use it before any save has
        // happened.
        GifMakeActivity.lastRender = new GifConfig();
    }
}
