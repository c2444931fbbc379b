/*
 * Stores app settings as string key/value Properties in a private file named config inside the
 * app's config directory. Each get re-reads the whole file, while set and remove load it, change
 * the in-memory copy and rewrite the whole file. getAppConfig creates the instance and gives it
 * the context that locates the file.
 */
package hainan.com.cn;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存app的属性（存放在 app_config/config 文件中）
 */
public class AppConfig {

	private final static String APP_CONFIG = "config";

	private Context mContext;
	private static AppConfig appConfig;

	/**
	 * The first caller's context is kept for the life of the process, preferring the application
	 * context so an activity passed here is not held; later calls ignore their argument.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		return appConfig;
	}

	/**
	 * 默认的图片保存路径
	 */
	public static String getSaveImagePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hainan"
				+ File.separator + "images" + File.separator;
	}

	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * A missing file gives an empty Properties, and a read error is printed and returns whatever
	 * was loaded, so callers never get null from here.
	 */
	public Properties get() {
		Properties props = new Properties();
		File file = getFile();
		if (!file.exists()) {
			return props;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			props.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates the file first, so the full set written by store replaces
			// the old contents.
			fos = new FileOutputStream(getFile());
			p.store(fos, null);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Unknown keys are ignored, and the file is rewritten even when nothing changed.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

	private File getFile() {
		// getDir creates the folder if absent; Android prefixes its name with app_, giving
		// app_config/config.
		File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
		return new File(dirConf, APP_CONFIG);
	}
}
