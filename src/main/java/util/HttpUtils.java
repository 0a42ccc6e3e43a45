/*
 * Loads an image synchronously through the shared ImageLoader instance, blocking the calling
 * thread until it finishes.
 */
package util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 同步下载图片（在工作线程调用），用MyApp配置好的Universal Image Loader；失败返回null。
 */
public class HttpUtils {
	public static Bitmap returnBitMap(String url) {
		return ImageLoader.getInstance().loadImageSync(url);
	}
}
