package hainan.com.cn.common.chat;

/**
 * 视频信息
 * 
 */
public class VideoEntity {
	/**
	 * Plain holder: unset numbers stay zero and strings stay null.
	 */
	public String title; // 视频名称
	public int duration; // 播放时长
	public String filePath; // 存放路径
	public int size; // 文件的大小
	public int ID; // 視頻的ID
}
