/*
 * Information dialog for an image file. initViews sizes the panel to the screen and wires the OK
 * button to dismiss. showFileInfo shows the dialog, then fills in name, path, size, pixel
 * dimensions and modification time from the file.
 */
package wshz.zenvetia.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import app.zenvetia.R;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.IntPair;

public class GifInfoDialog extends BaseDialog {
	
	private View root;
	private TextView titleView;
	private TextView pathView;
	private TextView sizeView;
	private TextView resolutionView;
	private TextView modifyTimeView;

	public GifInfoDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
    protected void initViews() {
    	setContentView(R.layout.dialog_gif_info);
    	
    	//调整大小
    	root = findViewById(R.id.dialog_bg);
		final Display display = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams param = root.getLayoutParams();
		int width = display.getWidth();  //屏幕宽度（像素）
        int height = display.getHeight();
        
        DisplayMetrics dm = new DisplayMetrics ();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
		// Wider screens get 70% of the width and others 90%, then the result is capped at 380 dp.
		// At density 3, a 1080-px portrait screen gets 972 px, and a 2400-px landscape one gets
		// 1140 px instead of 1680.
		if (width > height) {
			param.width = (int) (display.getWidth() * 0.7);
	 	 } else {
	 		 param.width = (int) (display.getWidth() * 0.9);
	 	 }
		param.width = (int) (param.width > (380 * dm.density) ? (380 * dm.density) : param.width);
		root.setLayoutParams(param);
		//初始化成员UI
		titleView  = (TextView) findViewById(R.id.dialog_title);
		pathView = (TextView) findViewById(R.id.dialog_path);
		sizeView = (TextView) findViewById(R.id.dialog_size);
		resolutionView = (TextView) findViewById(R.id.dialog_resolution);
		modifyTimeView = (TextView) findViewById(R.id.dialog_modify_time);
		//绑定确定点击事件
		Button ok = (Button) findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new InfoDismissListener(GifInfoDialog.this));
    }
	
	/**
	 * 根据gif文件路径显示，并构造相关的信息
	 * @param path
	 */
	public void showFileInfo(final String path) {
		// The dialog is shown even when the file does not exist; the fields then keep whatever the
		// layout gives them.
		show();
		final File file = new File(path);
		if (file.exists()) {
			final String title = file.getName();
			final long size = file.length();
			// Whole kilobytes by integer division, so 1500 bytes reads 1KB and anything under 1024
			// bytes reads 0KB.
			final String sizeDesc = size/1024 + "KB";
			//图片分辨率
			final IntPair dimension = BitmapUtils.getFileSize(path);
			final String resolutionDesc = dimension.first + " * " + dimension.second;
			//修改时间
			final Calendar date = Calendar.getInstance();
			date.setTimeInMillis(file.lastModified());
			final String modifyDesc = date.getTime().toLocaleString();
			//显示文件信息
			titleView.setText(title);
			pathView.setText(path);
			sizeView.setText(sizeDesc);
			resolutionView.setText(resolutionDesc);
			modifyTimeView.setText(modifyDesc);
		}
	}

}
