/*
 * Callbacks for a download's start, percentage progress, finish and failure.
 */
package hainan.com.cn.update;

public interface UpdateDownloadListener {

    void onDownloadStart();

    void onDownloadProgress(String downloadPath, int progress);

    void onDownloadFinish();

    void onDownloadFaild();
}
