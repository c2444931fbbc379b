/*
 * Static helpers for the company photo album, one fetching the photos and one deleting a photo.
 * Both send through HttpNet.doHttpRequestWithType and post the unchanged success or failure data
 * to the caller's BaseCallBack through HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 公司信息中相册的Dao层的方法集
 *
 */
public class CompanyMeinDao {

    /**
     * 获取企业相册
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void GetPhotoTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Relay only: the album data is not parsed here, so callBack receives HttpNet's raw
        // result.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }
        });
    }

    /**
     * 删除企业照片
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void DeletePhotoTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Which photo is deleted is decided entirely by url and maps; the reply is not checked, so
        // callBack must read any error code from the data it gets.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }
        });
    }

}
