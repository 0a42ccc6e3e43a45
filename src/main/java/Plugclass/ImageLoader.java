/*
 * Thin wrapper that passes each URL and ImageView to the shared Universal Image Loader singleton,
 * using MyApp's default display options; the Context given to the constructor is not kept.
 */
package Plugclass;

import android.content.Context;
import android.widget.ImageView;

import myapp.MyApp;

/**
 * 图片加载：交给MyApp配置好的Universal Image Loader（异步、带缓存）。
 */
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, imageView, MyApp.getDefaultOptions());
	}
}
