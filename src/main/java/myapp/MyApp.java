/*
 * Holds process-wide state for the app in one Application object, which other classes reach by
 * casting getApplicationContext(), as MapLocationUtil does to store a location fix. On start it
 * applies a full-screen theme, creates the activity list, configures and initialises the Universal
 * Image Loader singleton, and installs a crash handler. Most state lives only in memory fields
 * with getters and setters, so it resets when the process restarts; the area code is the
 * exception, because it is mirrored into the "userInfo" preferences. Static int constants give the
 * rest of the app shared request and result codes.
 */
package myapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.example.feige.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

import util.MyCrashHandler;

public class MyApp extends Application {
	/* 统一注册请求码 */
	public static final int Ping_REQUEST_Code = 1001;

	/* 统一请求请求码 */
	public static final int Login_REQUEST_Code = 100;

	/* 统一退货请求码 */
	public static final int Reback_REQUEST_Code = 10002;

	/* 统一支付请求码 */
	public static final int Pay_REQUEST_Code = 10003;

	/* 统一从地图返回的请求码 */
	public static final int Map_REQUEST_Code = 10004;

	/* 统一选择城市的请求码 */
	public static final int Map_CITY_Code = 10005;

	/* 统一银行卡支付码 */
	public static final int Payto_REQUEST_Code = 10008;

	/* 统一True返回码 */
	public static final int Result_SUCC_Code = 1;

	/* 统一False返回码 */
	public static final int Result_FALSE_Code = 0;

	/* 初始化是否有卡劵被选择 */
	public static final int Result_CHOOSE_Juan = 2;

	public ImageLoader imageLoader;
	private boolean loa = false;
	private String siteurl = "http://www.takeout-demo.example";
	/**
	 * Built once, at construction, from siteurl; Java runs field initializers in textual order, so
	 * siteurl must stay declared above this field.
	 */
	private String integralrulurl = siteurl + "/index.php?ctrl=app&action=single&code=jfgz";
	/**
	 * Coordinates are kept as decimal strings, and "0.0" stands until a fix arrives;
	 * MapLocationUtil, for example, stores loc.getLatitude() + "".
	 */
	private String Lat = "0.0";
	private String Lng = "0.0";
	/**
	 * MapLocationUtil sets both names from a fix: Mapname gets the address with its first six
	 * characters dropped, and Mapname2 gets the full address.
	 */
	private String Mapname = "";
	private String Mapname2 = "";
	private String sendtype = "";
	private String APPID = "";
	public String mapnameParticular = "";
	private boolean loadmig = false;
	public boolean Ismap = false;
	public boolean payonline = true;
	public boolean searchmap = false;
	public boolean flagselect = false;
	private String searchLat = "";
	private String searchLng = "";
	private String searchMap = "";
	private String machine = "";
	private String mapcity = "";
	private String adcode = "";
	private String citycode = "";
	private static final String appcolor = "0";
	public String logintype = "";
	public String loginphone = "";

	public boolean regcode = false;
	public int regtime = 60;

	@Override
	public void onCreate() {
		super.onCreate();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// The activityList field initializer runs at construction and sets it to null, so this
		// check always creates the list here, and getActivity() returns a non-null list once
		// onCreate has run.
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		// 初始化图片下载器
		imageLoader = getInstance();
		MyCrashHandler crashHandler = MyCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public void beforeloag(String url) {
	}

	// 存储项目中的activity
	private ArrayList<Activity> activityList = null;

	public ArrayList<Activity> getActivity() {
		return activityList;
	}

	public boolean isLoa() {
		return loa;
	}

	public void setLoa(boolean loa) {
		this.loa = loa;
	}

	public String getIntegarlRulrul() {
		return integralrulurl;
	}

	public String getWebConfig() {
		return siteurl;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getLng() {
		return Lng;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLat() {
		return Lat;
	}

	private int selectquan;

	public int getSelectquan() {
		return selectquan;
	}

	public void setSelectquan(int selectquan) {
		this.selectquan = selectquan;
	}

	public void setMapname2(String mapname2) {
		Mapname2 = mapname2;
	}

	public String getMapname2() {
		return Mapname2;
	}

	public void setMapname(String mapname) {
		Mapname = mapname;
	}

	public String getMapname() {
		return Mapname;
	}

	public String getAppcolor() {
		// 应用主题颜色
		return appcolor;
	}

	/**
	 * 配送方式
	 * */
	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String aPPID) {
		APPID = aPPID;
	}

	public void setsearch(boolean searchmap) {
		this.searchmap = searchmap;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	/**
	 * 优先使用内存中的adcode，为空时读取本地保存的值
	 * */
	public String getAdcode() {
		// Reads the stored value on every call, even when the memory value wins. After a process
		// restart adcode is "" again, so the code saved by the last setAdcode is returned; with
		// memory "" and stored "A1", the result is "A1".
		SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
		String adcodes = share.getString("adcode", "");
		if (!"".equals(adcode)) {
			adcodes = adcode;
		}
		return adcodes;
	}

	public void setAdcode(String adcode) {
		SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, so the code is on disk before the
		// field changes and getAdcode can still find it after a restart.
		share.edit().putString("adcode", adcode).commit();
		this.adcode = adcode;
	}

	/**
	 * 设置当前所在城市
	 * */
	public void setCity(String mapcity) {
		this.mapcity = mapcity;
	}

	/**
	 * 获得当前所在城市
	 * */
	public String getCity() {
		return mapcity;
	}

	public String getlogintype() {
		return logintype;
	}

	public void setlogintype(String logintype) {
		this.logintype = logintype;
	}

	public String getloginphone() {
		return loginphone;
	}

	public void setloginphone(String loginphone) {
		this.loginphone = loginphone;
	}

	public void setmachine(String machine) {
		this.machine = machine;
	}

	public String getmachine() {
		return machine;
	}

	public void setsearchLat(String searchLat) {
		this.searchLat = searchLat;
	}

	public void setsearchLng(String searchLng) {
		this.searchLng = searchLng;
	}

	public void setsearchMap(String searchMap) {
		this.mapnameParticular = searchMap;
		// Only the display copy is shortened, and the full text stays in mapnameParticular. Length
		// counts UTF-16 chars, so a 12-character name becomes its first 10 plus "..." (13
		// characters), while a name of exactly 10 is kept whole.
		if (searchMap.length() > 10) {
			this.searchMap = searchMap.substring(0, 10) + "...";
		} else {
			this.searchMap = searchMap;
		}
	}

	public boolean getpayonline() {
		return payonline;
	}

	/**
	 * 公司名称
	 * */
	public String getComnayname() {
		return "示例快送";
	}

	public boolean getIsmap() {
		return Ismap;
	}

	public void setIsmap(boolean Ismap) {
		this.Ismap = Ismap;
	}

	public void setloadimg(boolean loadmig) {
		this.loadmig = loadmig;
	}

	public boolean getloadimg() {
		return loadmig;
	}

	/**
	 * 默认的图片缓存配置 全局模版
	 */
	public static DisplayImageOptions getDefaultOptions() {
		// A new options object is built on each call: the nopicture drawable shows for empty or
		// failed URIs, and bg_jiazai shows while loading.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.nopicture); // 设置图片Uri为空或是错误的时候显示的图片
		b.showImageOnFail(R.drawable.nopicture); // 设置图片加载/解码过程中错误时候显示的图片
		b.showImageOnLoading(R.drawable.bg_jiazai); // 加载图片时的图片
		// Clears the view before loading, so a recycled view does not show its previous image
		// while the new one arrives.
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);// 打开硬盘缓存
		b.cacheInMemory(true); // 打开内存缓存
		// EXACTLY_STRETCHED scales the decoded image to the exact target view size, enlarging it
		// if needed. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving
		// bitmap memory and dropping alpha.
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);// 设置缩放的类型
		b.bitmapConfig(Bitmap.Config.RGB_565);// 设置位图像素信息
		return b.build();
	}

	/**
	 * 初始化IMG缓存插件
	 */
	public ImageLoader getInstance() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);

		// Several settings are set twice, and for the builder's plain setters the later call
		// holds. Thread priority 3, FIFO order and hash-code file names therefore apply, not
		// NORM_PRIORITY - 2, LIFO and MD5 names.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);// 线程优先级
		// 禁止在内存中缓存同一图片的不同尺寸
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 缓存文件名生成器
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);

		// Images decoded for the memory cache are bounded to 480 by 800 pixels, and the disk cache
		// applies the same bound before saving, with no extra processor (null).
		builder.memoryCacheExtraOptions(480, 800);
		builder.diskCacheExtraOptions(480, 800, null);

		builder.threadPoolSize(3);
		builder.threadPriority(3);
		builder.tasksProcessingOrder(QueueProcessingType.FIFO);
		builder.denyCacheImageMultipleSizesInMemory();
		// 2 * 1024 * 1024 = 2,097,152 bytes for the memory LRU cache; the disk cache below allows
		// 50 * 1024 * 1024 = 52,428,800 bytes and at most 100 files.
		builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
		builder.memoryCacheSize(2 * 1024 * 1024);
		builder.memoryCacheSizePercentage(13);
		builder.diskCacheSize(50 * 1024 * 1024);
		builder.diskCacheFileCount(100);
		builder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
		builder.imageDownloader(new BaseImageDownloader(getApplicationContext()));
		builder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

		// Makes the loader log each load step to logcat.
		builder.writeDebugLogs();
		ImageLoaderConfiguration configuration = builder.build();
		// init configures the process-wide singleton, and the value returned is that same
		// singleton, which onCreate stores in imageLoader.
		ImageLoader imageloader = ImageLoader.getInstance();
		imageloader.init(configuration);
		return ImageLoader.getInstance();
	}
}
