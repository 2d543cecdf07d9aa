/*
 * Lazily builds two Universal Image Loader configurations that share the app cache directory and
 * an unlimited disk cache limited to 50 * 1024 * 1024 = 52,428,800 bytes and 100 files. The second
 * one also caps images saved to disk at the screen width and the bannerlist_height dimension.
 * getInstance keeps one manager, built with the first Context passed, and each getter builds its
 * configuration before it asks for a loader. Both getters obtain ImageLoader.getInstance(), the
 * library's single shared loader, which keeps the configuration from its first init, so whichever
 * getter runs first decides the settings both return.
 */
package cn.dramerix.loan.http;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.dramerix.loan.R;
import cn.dramerix.loan.utils.CommonUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderManager {

	private ImageLoaderConfiguration scaleConfig;
	private ImageLoaderConfiguration cycleConfig;
	private ImageLoader scaleLoader;
	private ImageLoader cycleLoader;
    private Context mContext;
	private static ImageLoaderManager mInstance;
	public ImageLoaderManager(Context c) {

		this.mContext = c;
	}

	/**
	 * Not synchronized; later calls ignore their Context argument and return the manager built
	 * with the first one.
	 */
	public static ImageLoaderManager getInstance(Context c) {
		if (mInstance == null)
			mInstance = new ImageLoaderManager(c);
		return mInstance;
	}
	public ImageLoader getRecycleImageLoader(){
		initCycleConfig();
		if(cycleLoader == null){
			cycleLoader = ImageLoader.getInstance();
			cycleLoader.init(cycleConfig);
		}
		return cycleLoader;
	}
	private void initScaleConfig(){
		if (scaleConfig == null) {
			File cacheDir = StorageUtils.getCacheDirectory(mContext);
			scaleConfig = new ImageLoaderConfiguration.Builder(mContext)
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
					.writeDebugLogs().build();
		}
	}

	private void initCycleConfig() {
		if (cycleConfig == null) {
			// 获取屏幕大小宽高
			File cacheDir = StorageUtils.getCacheDirectory(mContext);
			DisplayMetrics dm = CommonUtils.getDisplayMetrics(mContext);
			// getDimension gives pixels as a float, and the cast truncates any fraction.
			int height = (int) mContext.getResources().getDimension(
					R.dimen.bannerlist_height);
			cycleConfig = new ImageLoaderConfiguration.Builder(mContext)
					.diskCacheExtraOptions(dm.widthPixels, height, null)
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
					.writeDebugLogs().build();
		}

	}
	public ImageLoader getScaleLoader(){
		initScaleConfig();
		if(scaleLoader == null){
			scaleLoader = ImageLoader.getInstance();
			scaleLoader.init(scaleConfig);
		}
		return scaleLoader;
	}

	
}
