/*
 * Shows recorded-video rows with a cover image, a title and a lecturer name. The constructor
 * builds one DisplayImageOptions that every row shares. getView passes each bean's main image URL
 * to the Universal Image Loader singleton, which loads the image asynchronously into the recycled
 * ImageView.
 */
package com.britenor.jumitv.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.jumitv.R;
import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.model.RoomVideosListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LuboVideosAdapter extends KBaseAdapter<RoomVideosListBean> {

	static class ViewHolder {
		ImageView imgvPage;
		TextView txtvTitle;
		TextView txtvLecname;
	}

	private DisplayImageOptions options;

	public LuboVideosAdapter(KBaseActivity context) {
		super(context);
		// The same placeholder covers loading, an empty URI and a failed load. A recycled row
		// therefore shows the placeholder instead of the old cover while its own image loads.
		DisplayImageOptions.Builder optionsB = new DisplayImageOptions.Builder();
		optionsB.showImageOnLoading(R.drawable.roomitem_videopage);
		optionsB.showImageForEmptyUri(R.drawable.roomitem_videopage);
		optionsB.showImageOnFail(R.drawable.roomitem_videopage);
		// Images are cached on disk but not in memory, which keeps heap use down in long lists at
		// the cost of re-decoding on scroll.
		optionsB.cacheInMemory(false);
		optionsB.cacheOnDisk(true);
		optionsB.considerExifParams(false);
		// Draws each bitmap with rounded corners of radius 22 pixels.
		optionsB.displayer(new RoundedBitmapDisplayer(22));
		// On channels flagged for compression, images are decoded downsampled by a power of two,
		// for example half or quarter size, to save memory.
		if (context.isCompressChannel()) {
			optionsB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		optionsB.bitmapConfig(Bitmap.Config.RGB_565);
		options = optionsB.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video, parent, false);
			holder = new ViewHolder();
			holder.imgvPage = (ImageView) convertView.findViewById(R.id.imgvPage);
			holder.txtvTitle = (TextView) convertView.findViewById(R.id.txtvTitle);
			holder.txtvLecname = (TextView) convertView.findViewById(R.id.txtvLecname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomVideosListBean bean = itemList.get(position);
		holder.txtvTitle.setText(bean.getTitle());
		holder.txtvLecname.setText(bean.getLecturerName());
		ImageLoader.getInstance().displayImage(bean.getMainImage(), holder.imgvPage, options);
		return convertView;
	}
}
