package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appResourcesLoadFromTheBuild() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("hainan.com.cn", app.getPackageName());
        assertEquals("保存", app.getString(R.string.save));
        assertNotNull(BitmapFactory.decodeResource(app.getResources(), R.drawable.app_panel_video_icon));
        assertNotNull(new ViewPager(app));
    }
}
