/*
 * Calls `SharePosDao.getDataTask` directly, with no screen involved, and waits for a callback.
 * `success` stores the answer and whether it ran on the main looper, and `failed` stores only the
 * answer. The test then asserts both values.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.dao.SharePosDao;

/** J32: a DAO no screen calls sends its request through HttpNet and hands the answer back on HttpNet.handler. */
@RunWith(RobolectricTestRunner.class)
public class J32DaoTest {

	@Test
	public void sharePosDaoHandsTheServersAnswerBackOnTheMainThread() {
		// Started here because no screen is set up that would need the server first.
		TestApp.startServer();
		// got[0] takes the answer from either callback. got[1] stays null when `failed` runs, so
		// the TRUE assertion then fails.
		final Object[] got = new Object[2];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shareId", "-1");
		SharePosDao.getDataTask(1, HttpUrlConstants.URL_106, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				got[0] = data;
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			public void failed(Object data) {
				got[0] = data;
			}
		});
		TestApp.settle(() -> got[0] != null);
		assertEquals(Boolean.TRUE, got[1]);
		// For shareId "-1" the server is expected to answer with both counts "0".
		assertEquals("{\"code\":0,\"msg\":\"成功\",\"data\":{\"shareId\":\"-1\",\"shareResumeCount\":\"0\",\"shareDisCount\":\"0\"}}",
				got[0].toString());
	}
}
