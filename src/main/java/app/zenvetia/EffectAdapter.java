/*
 * Supplies the grid of special effect thumbnails, one item per FilterRegistry entry. The icons and
 * the two frame backgrounds are loaded from assets in the constructor and kept in fields; getView
 * reloads any icon that is null or recycled. Each cell is sized from the shorter screen side
 * divided by gridColumns, and its height comes from the first icon drawn. The item at
 * selectedPosition gets the selected background, and recycleBitmaps frees the cached icons.
 */
package app.zenvetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import wshz.filter.FilterRegistry;
import wshz.zenvetia.settings.BitmapUtils;

/**
 * special effect panel adapter
 */
class EffectAdapter extends BaseAdapter
{
	public EffectAdapter(GifMakeActivity activity, Context context) {
		this.activity = activity;
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.effectCount = FilterRegistry.count();
		this.bitmaps = new Bitmap[effectCount];
		for(int i = 0; i < effectCount; i++){
			bitmaps[i] = activity.loadAssetBitmap("effect"+ File.separator + FilterRegistry.getIconNameAt(i));
		}
		this.normalBackground = activity.loadAssetBitmap("effect"+File.separator+"effect_bg_normal.png");
		this.selectedBackground = activity.loadAssetBitmap("effect"+File.separator+"effect_bg_select.png");
		this.resources = context.getResources();
		this.margin = ((int)this.resources.getDimension(R.dimen.dp_1));
		// E.g. a 720x1280 screen with 4 columns gives items 180 pixels wide.
		itemSize = Math.min(activity.metrics.heightPixels, activity.metrics.widthPixels)
				/activity.gridColumns;
	}
	
	/**
	 * Recycles and nulls each cached icon; the two frame backgrounds are left as they are. getView
	 * reloads any nulled icon it has to draw.
	 */
	public void recycleBitmaps(){
		for(int i = 0; i < bitmaps.length; i++){
			BitmapUtils.recycleBitmap(bitmaps[i]);
			bitmaps[i] = null;
		}
	}
	private Resources resources;
	final GifMakeActivity activity;
	private Bitmap[] bitmaps;
	private int effectCount = 0;
	private LayoutInflater inflater;
	private int selectedPosition;
	/**
	 * itemHeight is -1 until getView first draws an icon.
	 */
	private int itemSize = -1, itemHeight = -1;
	private Bitmap normalBackground;
	private Bitmap selectedBackground;
	private int margin;

	/**
	 * Rebinds the grid so every frame background matches the new selection.
	 */
	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
		notifyDataSetChanged();
	}

	public int getCount() {
		return effectCount;
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Items outside a window around effectFirstVisible and effectVisibleCount get no thumbnail,
	 * only a sized placeholder, which limits how many bitmaps are drawn at once.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated items are reused, with their views looked up once and stored in the tag as a
		// ViewHolder.
		if (convertView == null)
		{
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.effect_item, null);
			ImageView selectedFrame = (ImageView)convertView.findViewById(R.id.selectedframe);
			ImageView container = (ImageView)convertView.findViewById(R.id.container);
			TextView effectName = (TextView)convertView.findViewById(R.id.effect_name);
			
			holder.selectedFrame = selectedFrame;
			holder.container = container;
			holder.effectName = effectName;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String effectName = this.resources.getString(FilterRegistry.get(pos).getNameResId());
		holder.effectName.setText(effectName);
		// only items around the visible range get their thumbnail drawn
		int firstLine = activity.effectFirstVisible > 1 ? activity.effectFirstVisible - 1 : 0;
		// Upper bound is clamped to the last index, e.g. effectFirstVisible 3, effectVisibleCount 4
		// and 20 bitmaps gives 8.
		int lastLine = activity.effectFirstVisible + activity.effectVisibleCount + 1 < bitmaps.length - 1 ? activity.effectFirstVisible + activity.effectVisibleCount + 1 : bitmaps.length - 1;
		// Skipping starts only once the activity has reported a nonzero first visible item and
		// count; until then every item is drawn. A skipped cell keeps the item size, with a height
		// of -1 if no icon has been drawn yet.
		if(activity.effectFirstVisible != 0 && activity.effectVisibleCount != 0 && (pos < firstLine || pos > lastLine))
		{
				holder.container.setImageDrawable(null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, this.itemHeight));
		}
		else
		{
			Bitmap bitmap = bitmaps[pos];
			//光影变化中，暂时不清楚为什么会有标记为recycled的bitmap，先兼容
			if(bitmap == null || bitmap.isRecycled()){
				String path = "effect" + File.separator + FilterRegistry.getIconNameAt(pos);
				bitmap = activity.loadAssetBitmap(path);
				bitmaps[pos] = bitmap;
				
			}
			if (this.selectedPosition == pos)
			{
				holder.selectedFrame.setBackgroundDrawable(new BitmapDrawable(this.selectedBackground));
			}
			else
			{
				holder.selectedFrame.setBackgroundDrawable(new BitmapDrawable(this.normalBackground));
			}
			
			// Height keeps the icon's aspect at the item width, e.g. a 120x90 icon at width 180
			// gives 135; it is computed once and shared by all items.
			if (this.itemHeight == -1)
				this.itemHeight = (bitmap.getHeight() * itemSize / bitmap.getWidth());
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemHeight));
			holder.container.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			holder.container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)holder.selectedFrame.getLayoutParams();
			RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
			// The icon is inset by one more margin than the frame on each side.
			containerParams.setMargins(margin + frameParams.leftMargin, 
					margin + frameParams.topMargin, 
					margin + frameParams.rightMargin, 
					margin + frameParams.bottomMargin);
			// Text is 16% of the item width, e.g. 180 gives 28 px, then 2 px smaller for names
			// over 8 characters and 3 px smaller for names over 10.
			int fontSize = itemSize * 16 / 100;
			holder.effectName.setTextSize(TypedValue.COMPLEX_UNIT_PX , fontSize);
			if(effectName.length() > 10){
				holder.effectName.setTextSize(TypedValue.COMPLEX_UNIT_PX , fontSize - 3);
			}
			else if(effectName.length() > 8){
				holder.effectName.setTextSize(TypedValue.COMPLEX_UNIT_PX , fontSize - 2);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.effectName.getLayoutParams();
			// Integer math, e.g. a frame 87 px high gives 28 / 20 = 1.
			lp.bottomMargin = (holder.selectedFrame.getHeight() * 28/87)/20;
			holder.effectName.setLayoutParams(lp);
		}
		return convertView;
	}
}
