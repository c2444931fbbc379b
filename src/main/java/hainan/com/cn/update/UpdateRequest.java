/*
 * Downloads a file over HTTP to a local path and reports to an UpdateDownloadListener. It is a
 * Runnable for a worker thread: makeRequest opens a GET connection, records the content length and
 * hands the stream to DownloadHandler, which writes it to disk. Most reports go straight to the
 * listener on the downloading thread; the final progress message goes through a main-looper
 * Handler.
 */
package hainan.com.cn.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateRequest implements Runnable {

    private String downloadPath;
    private String localPath;
    private DownloadHandler downloadHandler;
    /**
     * Set true in the constructor; while it is false, chunks are still read but not written or
     * counted.
     */
    private boolean isDownloading;
    /**
     * Content length from the response, or -1 when it is unknown; DownloadHandler divides by it to
     * get the percentage.
     */
    private int currentLength;

    private UpdateDownloadListener onDownloadListener;

    public UpdateRequest(String downloadPath, String localPath, UpdateDownloadListener listener) {
        this.downloadPath = downloadPath;
        this.localPath = localPath;
        onDownloadListener = listener;
        downloadHandler = new DownloadHandler();
        isDownloading = true;
    }

    @Override
    public void run() {
        try {
            makeRequest();
        } catch (IOException e) {
            e.printStackTrace();
            downloadHandler.handleDownloadFaildMessage();
        }
    }

    public void makeRequest() throws IOException {
        try {
            URL url = new URL(downloadPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(5000);
            connection.connect();
            // Must be set before sendResponseMessage runs, because the percentage divides by it.
            currentLength = connection.getContentLength();
            // If the thread was interrupted, no stream is read and no callback fires at all.
            if (!Thread.currentThread().isInterrupted()) {
                downloadHandler.sendResponseMessage(connection.getInputStream());
            }
        } catch (IOException e) {
            throw e;
        }
    }

    public class DownloadHandler {

        private static final int DOWNLOAD_FINISH = 1;
        private static final int DOWNLOAD_PROGRESS = 2;
        private static final int DOWNLOAD_START = 3;
        private static final int DOWNLOAD_FAIL = 4;


        /**
         * Bound to the main looper so posted messages reach the listener on the UI thread,
         * whichever thread runs the request.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSelfMessage(msg);
            }
        };
        private int completeSize;

        private void handleSelfMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    handleDownloadFinishMessage();
                    break;
                case DOWNLOAD_PROGRESS:
                    handleProgressChangeMessage((Integer) ((Object[]) msg.obj)[0]);
                    break;
                case DOWNLOAD_FAIL:
                    handleDownloadFaildMessage();
                    break;
                default:
                    break;
            }
        }

        private void handleProgressChangeMessage(int progress) {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadProgress(downloadPath, progress);
            }
        }

        private void handleDownloadFaildMessage() {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadFaild();
            }
        }

        private void handleDownloadFinishMessage() {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadFinish();
            }
        }

        public void sendResponseMessage(InputStream is) {
            RandomAccessFile randomFile = null;
            try {
                completeSize = 0;
                int index = 0;
                byte[] buffer = new byte[1024];
                int length;
                // Any earlier file at localPath is deleted so the download starts empty; "rwd"
                // mode makes each write reach storage synchronously.
                File f = new File(localPath);
                if (f.exists()) {
                    f.delete();
                }
                randomFile = new RandomAccessFile(localPath, "rwd");
                while ((length = is.read(buffer)) != -1) {
                    if (isDownloading) {
                        randomFile.write(buffer, 0, length);
                        completeSize += length;
                        // Progress is counted only while completeSize is within currentLength, so
                        // a length of -1 reports no progress. Example with 102400 bytes and full
                        // 1024-byte reads: chunk 0 gives 1 percent, chunk 30 gives 31, and the
                        // last chunk gives 100.
                        if (completeSize <= currentLength) {
                            int progress = (int) (completeSize * 100.0F / currentLength);
                            // Direct reports run on this worker thread, throttled to chunks 0, 30,
                            // 60 and so on.
                            if (index % 30 == 0) {
                                if (progress <= 100)
                                    handleProgressChangeMessage(progress);
                            }

                            // Reaching 100 also posts through the main-looper handler, so the
                            // listener may receive 100 twice.
                            if (progress >= 100) {
                                sendMessage(obtaineMessage(DOWNLOAD_PROGRESS, new Object[]{progress}));
                            }
                            index++;
                        }
                    }

                }
                // Finish is reported directly on this thread once the stream ends, whether or not
                // the length matched.
                handleDownloadFinishMessage();
            } catch (IOException e) {
                handleDownloadFaildMessage();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handleDownloadFaildMessage();
                    }
                }
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handleDownloadFaildMessage();
                    }
                }
            }
        }

        /**
         * Without a handler, the message is handled at once on the calling thread.
         */
        private void sendMessage(Message message) {
            if (handler != null) {
                handler.sendMessage(message);
            } else {
                handleSelfMessage(message);
            }
        }

        private Message obtaineMessage(int code, Object response) {
            Message msg;
            if (handler != null) {
                msg = handler.obtainMessage(code, response);
            } else {
                msg = Message.obtain();
                msg.what = code;
                msg.obj = response;
            }

            return msg;
        }
    }
}
