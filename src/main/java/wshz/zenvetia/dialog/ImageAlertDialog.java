/*
 * Alert dialog with a title that can carry an icon, an optional square image, a content text and
 * two buttons. initViews fixes the panel size from the screen and hides the image until setImage
 * gets a bitmap; the setters fill the views afterwards. A tap on the positive button reports 0 and
 * the negative one 1 through notifyResult, without dismissing.
 */
package wshz.zenvetia.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenvetia.R;
import wshz.zenvetia.settings.BitmapUtils;

public class ImageAlertDialog extends BaseDialog implements View.OnClickListener {

	private View background;
	
	private ImageView imageView;
	private TextView  titleView;
	private TextView  contentView;
	
	private Button positiveButton;
	private Button negativeButton;
	
	public ImageAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.dialog_alert_normal);
		background = findViewById(R.id.dialog_bg);
		positiveButton = (Button) findViewById(R.id.alert_positive_button);
		positiveButton.setOnClickListener(this);
		
		negativeButton = (Button) findViewById(R.id.alert_negative_button);
		negativeButton.setOnClickListener(this);
		
		titleView   = (TextView) findViewById(R.id.dialog_title);
		imageView   = (ImageView) findViewById(R.id.dialog_image);
		contentView = (TextView) findViewById(R.id.dialog_content);
		//默认图片是不显示的
		imageView.setVisibility(View.GONE);
		
		//调整大小
		final Display display = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams param = background.getLayoutParams();
		int width = display.getWidth();  //屏幕宽度（像素）
        int height = display.getHeight();
        
        DisplayMetrics dm = new DisplayMetrics ();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
		// Landscape takes 70% of width and 50% of height, portrait 90% and 35%, before the dp
		// limits below.
		if (width > height) {
			param.width = (int) (display.getWidth() * 0.7);
			param.height = (int) (display.getHeight() * 0.5);
	 	 } else {
	 		 param.width = (int) (display.getWidth() * 0.9);
	 		 param.height = (int) (display.getHeight() * 0.35);
	 	 }

		// Width is capped at 380 dp, as in the other sized dialogs.
		param.width = (int) (param.width > (380 * dm.density) ? (380 * dm.density) : param.width);
		// Height is capped at 220 dp, and anything under 200 dp is then raised to 220 dp, so the
		// final height lies between 200 and 220 dp. At density 1.5, an 800-px portrait screen
		// gives 280 px, which is below 300, so the height becomes 330 px.
		param.height = (int) (param.height > (220 * dm.density) ? (220 * dm.density) : param.height);
		param.height = (int) (param.height < (200 * dm.density) ? (220 * dm.density) : param.height);
		background.setLayoutParams(param);
	}
	
	public void setContentRes(final int resId) {
		contentView.setText(resId);
	}
	
	public void setTitleWithIcon(final int titleRes, final int iconRes) {
		final Resources res = getContext().getResources();
		//加载图标数据
		final Drawable image = res.getDrawable(iconRes);
		// Bounds are set by hand because setCompoundDrawables draws with the drawable's own
		// bounds; here they are its minimum size.
		final int w = image.getMinimumWidth();
		final int h = image.getMinimumHeight();
		//设置边框
		image.setBounds(0, 0, w, h);
		
		titleView.setText(titleRes);
		//设置图片
		titleView.setCompoundDrawables(image, null, null, null);
	}
	
	public void setImage(final Bitmap icon) {
		if (icon != null) {
			final int w = icon.getWidth();
			final int h = icon.getHeight();
			// Crops to a square on the shorter side, so a 400×300 bitmap asks
			// BitmapUtils.centerCrop for 300×300. A null bitmap leaves the image hidden.
			final int side = Math.min(w, h);
			final Bitmap image = BitmapUtils.centerCrop(icon, side, side, null);
			imageView.setImageBitmap(image);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setContentText(final String content) {
		contentView.setText(content);
	}
	
	public void setPositiveText(final int textId) {
		positiveButton.setText(textId);
	}
	
	public void setNegativeText(final int textId) {
		negativeButton.setText(textId);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.alert_positive_button:
		{
			notifyResult(0);
			break;
		}
		case R.id.alert_negative_button:
		{
			notifyResult(1);
			break;
		}
		}
	}

}
