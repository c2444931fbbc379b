/*
 * Supplies grid cells for a list of photos in three modes that photo_type selects. In mode 1210 an
 * extra "add" cell follows the photos. Mode 1211 shows toggles whose checked state mirrors
 * selectList. Taps are passed to the caller: ListClickListener.execute receives 1224 for the add
 * cell and 1222 for a photo, and toggle changes go to OnItemClickListener. Each photo is drawn
 * from a server thumbnail or a local file with Picasso, and a status label follows its isupload
 * value.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.photo.tool.ListClickListener;
import hainan.com.cn.user.entity.ImageDetail;

import java.io.File;
import java.util.List;

/**
 * 风采照片
 * photo_type: 1210 可编辑(末尾显示添加), 1211 选择删除, 1212 正在上传
 * isupload: "0" 待上传, "1" 已上传, "2" 上传中, "3" 上传失败, "4" 服务器照片
 */
public class AddPhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageDetail> list;
	/**
	 * Owned by the caller; the adapter only reads it to decide checked state, and the caller is
	 * expected to update it from OnItemClickListener.
	 */
	private List<ImageDetail> selectList;
	private ListClickListener listClickListener;
	private OnItemClickListener onItemClickListener;
	/**
	 * Starts in editable mode, so the add cell is shown until the caller changes the mode.
	 */
	private int photo_type = 1210;

	public AddPhotoAdapter(Context mContext, List<ImageDetail> list, ListClickListener listClickListener, List<ImageDetail> selectList) {
		this.mContext = mContext;
		this.list = list;
		this.listClickListener = listClickListener;
		this.selectList = selectList;
	}

	/**
	 * Only stores the mode; cells show the new mode when getView next runs.
	 */
	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	// 可编辑时最后多一格"添加"（满8张时点击提示）
	private boolean showAdd() {
		return photo_type == 1210;
	}

	@Override
	public int getCount() {
		// For example, 3 photos in mode 1210 give 4 cells, and index 3 is the add cell.
		return showAdd() ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell, which has no photo behind it.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);
			holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.item_toggle = (ToggleButton) convertView.findViewById(R.id.item_toggle);
			holder.item_choose = (Button) convertView.findViewById(R.id.item_choose);
			holder.item_state = (TextView) convertView.findViewById(R.id.item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing the listener first stops the setChecked below from firing the listener left on
		// a recycled view by another row.
		holder.item_toggle.setOnCheckedChangeListener(null);

		// 添加按钮
		if (position >= list.size()) {
			holder.item_image.setImageResource(R.mipmap.add_photo);
			holder.item_toggle.setVisibility(View.GONE);
			holder.item_choose.setVisibility(View.GONE);
			holder.item_state.setVisibility(View.GONE);
			holder.item_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listClickListener != null)
						listClickListener.execute(1224, position, 0, photo_type);
				}
			});
			return convertView;
		}

		final ImageDetail detail = list.get(position);
		// A server thumbnail is used only for isupload "4" with a non-empty URL. Otherwise the
		// local file path is used, and with neither the default image is shown.
		if ("4".equals(detail.getIsupload()) && !"".equals(detail.getImgUrlMin())) {
			Picasso.with(mContext).load(detail.getImgUrlMin()).fit().centerCrop()
					.placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(holder.item_image);
		} else if (!"".equals(detail.getPhotoDir())) {
			Picasso.with(mContext).load(new File(detail.getPhotoDir())).fit().centerCrop()
					.placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(holder.item_image);
		} else {
			holder.item_image.setImageResource(R.mipmap.user_default);
		}

		// 上传状态
		if ("0".equals(detail.getIsupload()) || "2".equals(detail.getIsupload())) {
			holder.item_state.setText("上传中");
			holder.item_state.setVisibility(View.VISIBLE);
		} else if ("3".equals(detail.getIsupload())) {
			holder.item_state.setText("上传失败");
			holder.item_state.setVisibility(View.VISIBLE);
		} else {
			holder.item_state.setVisibility(View.GONE);
		}

		if (photo_type == 1211) {
			// 删除模式：勾选照片
			boolean checked = selectList != null && selectList.contains(detail);
			holder.item_toggle.setVisibility(View.VISIBLE);
			holder.item_toggle.setChecked(checked);
			holder.item_choose.setVisibility(checked ? View.VISIBLE : View.GONE);
			// The listener is attached after setChecked, so restoring the state does not report a
			// change.
			holder.item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(holder.item_toggle, position, isChecked, holder.item_choose);
				}
			});
			holder.item_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the image flips the toggle, and that fires the listener above.
					holder.item_toggle.toggle();
				}
			});
		} else {
			holder.item_toggle.setVisibility(View.GONE);
			holder.item_choose.setVisibility(View.GONE);
			holder.item_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 正在上传时不能查看
					if (photo_type != 1212 && listClickListener != null)
						listClickListener.execute(1222, position, 0, photo_type);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the child views of each cell in its tag so that recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView item_image;
		ToggleButton item_toggle;
		Button item_choose;
		TextView item_state;
	}
}
