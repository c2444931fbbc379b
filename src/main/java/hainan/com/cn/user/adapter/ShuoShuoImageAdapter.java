/*
 * Supplies the picture grid for a post from a ShuoPhotoEntity list, one image cell per entry. Each
 * cell loads the thumbnail path, or the full photo when no thumbnail is set, appended to a fixed
 * base address, cropped to fill the cell.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.ShuoPhotoEntity;

import java.util.List;

/**
 * 说说里的图片九宫格，显示缩略图
 */
public class ShuoShuoImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShuoPhotoEntity> list;

	public ShuoShuoImageAdapter(Context mContext, List<ShuoPhotoEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shuoshuo_image_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShuoPhotoEntity entity = list.get(position);
		// 缩略图为空时用原图
		String path = entity.photoMin != null && !"".equals(entity.photoMin) && !"null".equals(entity.photoMin) ? entity.photoMin : entity.photo;
		// The path is appended straight to the base address, so stored paths must be relative to
		// it; fit() waits for the cell's size and centerCrop() fills it.
		Picasso.with(mContext).load("http://api.example/img" + path).fit().centerCrop()
				.placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
