/*
 * Grid adapter for one page of the expression panel: each item is a name turned into an icon,
 * where delete_expression maps to the delete icon and every other name is looked up through
 * SmileUtils.
 */
package hainan.com.cn.common.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import hainan.com.cn.R;

/**
 * 表情面板一页的表情，最后一个是删除键（delete_expression）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so only the image is set again for each position.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);

		String filename = getItem(position);
		// This name is checked first, so it never reaches SmileUtils.
		if ("delete_expression".equals(filename)) {
			imageView.setImageResource(R.mipmap.delete_expression);
		} else {
			imageView.setImageResource(SmileUtils.getSmileIcon(filename));
		}

		return convertView;
	}
}
