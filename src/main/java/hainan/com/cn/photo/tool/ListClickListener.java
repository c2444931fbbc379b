package hainan.com.cn.photo.tool;

/**
 * 图片列表的点击回调
 *
 * flag 点击类型；position 位置；subIndex 子项；type 图片类型
 */
public interface ListClickListener {

	/**
	 * The meaning of each int is set by the implementing list. Nothing here fixes their values.
	 */
	public void execute(int flag, int position, int subIndex, int type);
}
