/*
 * Runs the app's main screen: a bottom navigation bar kept in step with a ViewPager of home, loan
 * and me fragments, plus a timed ad dialog and a social share board. On creation it builds the
 * pages and registers connectionListener with the shared InfoManager. It then fires the home-data
 * request and an initial search, whose results come back through onResult; that routes each result
 * type to a fragment or opens the loan detail screen. Tab taps move the pager and page swipes move
 * the tab. onStart and onStop attach and detach the listener, and onDestroy releases the share,
 * network-monitor, login and InfoManager state.
 */
package cn.dramerix.loan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dramerix.loan.R;
import cn.dramerix.loan.adapter.MainPagerAdapter;
import cn.dramerix.loan.bottomnavigation.BadgeStyle;
import cn.dramerix.loan.bottomnavigation.BottomNavItem;
import cn.dramerix.loan.bottomnavigation.BottomNavigationBar;
import cn.dramerix.loan.fragments.HomeFragment;
import cn.dramerix.loan.fragments.LoanFragment;
import cn.dramerix.loan.fragments.MeFragment;
import cn.dramerix.loan.fragments.StrategyFragment;
import cn.dramerix.loan.http.ImageLoaderManager;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.LogUtil;
import cn.dramerix.loan.utils.NetworkMonitor;
import cn.dramerix.loan.utils.SharedPrefsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 程序第一个页面
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	/**
	 * Has three items (home, loan, me); its selected position is mirrored to and from viewPager by
	 * navListener and pageChangeListener.
	 */
	BottomNavigationBar bottomNav;

	private ViewPager viewPager;

	/**
	 * Assigned in setupPages and used by navListener and onResult to push data into the pages, so
	 * setupPages must run before any request is sent.
	 */
	private HomeFragment homeFragment;// 首页
	private LoanFragment loanFragment;// 产品列表
	private StrategyFragment strategyFragment;// 现金攻略
	private MeFragment meFragment;// 我

	/**
	 * Non-null from showAdDialog until dismissAdDialog clears it; showAdDialog builds a dialog
	 * only while this is null.
	 */
	private Dialog adDialog;// 首页广告弹窗

	/** 索引 */
	private final int HOME_INDEX = 0;
	private final int LOAN_INDEX = 1;
	private final int STRATEGY_INDEX = 2;
	private final int ME_INDEX = 3;
	/**
	 * 10 * 1000 = 10000 ms, the delay after showing the ad before dismissAdTask closes it.
	 */
	private final int AD_DISMISS_DELAY = 10 * 1000;

	private final String HOME_FRAGMENT_TAG = "home_fragment";
	private final String LOAN_FRAGMENT_TAG = "loan_fragment";
	private final String STRATEGY_FRAGMENT_TAG = "strategy_fragment";
	private final String ME_FRAGMENT_TAG = "me_fragment";

	/**
	 * Shared InfoManager instance, set in initManager during onCreate, which runs before onStart
	 * uses it to add the listener.
	 */
	private InfoManager connectionManager;

	/**
	 * Bound to the activity's thread; kept as a field so onDestroy can remove the pending
	 * dismissAdTask.
	 */
	private Handler handler = new Handler();

	/**
	 * Both built lazily by initShare; showShareBoard uses shareAction with no null check, so
	 * initShare must have run first.
	 */
	private ShareAction shareAction;
	private UMShareListener shareListener;
	/**
	 * Appended to copied and SMS text and used as the link for web shares.
	 */
	private String shareUrl = "http://www.shareapp.example";

	/**
	 * Stays null unless initPhoneNumber sets it; sent with detail requests when the user is not
	 * logged in.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_main);

		// Only the Me item carries this badge.
		BadgeStyle badgeStyle = new BadgeStyle().setBackgroundColorResource(R.color.color_red_dot)
				.setSize(8).setStyle(BadgeStyle.STYLE_DEFAULT).setMargins(0, 2, 4, 0).build();

		bottomNav = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

		bottomNav
				.addItem(new BottomNavItem(R.drawable.ic_home_black, getString(R.string.title_home)))
				.addItem(new BottomNavItem(R.drawable.ic_loan_black,
						R.string.title_loan))
				.addItem(new BottomNavItem(R.drawable.ic_mine_black,
						R.string.title_me).setBadge(badgeStyle)).setMode(1).setFirstSelectedPosition(0).initialise();
		// Attached after initialise, so the first selected position 0 is set before the listener
		// is registered.
		bottomNav.setTabSelectedListener(navListener);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Pages are set up before initManager so the fragment fields exist when requests go out.
		setupPages(viewPager);

		setStatusBarTranslucent();

		initManager();

		// 获取手机号
		initPhoneNumber();

		// 检查激活
		checkActivation();

		// 请求权限
		askPermissions();

		// 网络监视
		NetworkMonitor.getInstance(this).register();

		// 首页广告
		showAdDialog();
	}

	/**
	 * Below API 23 nothing is requested at run time; the answer arrives in the activity's
	 * permission-result callback with request code 123. Because onCreate calls initPhoneNumber
	 * before this, on a first launch the phone-state check there can still fail.
	 */
	private void askPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Request permission
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_LOGS,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.SET_DEBUG_APP,
					Manifest.permission.SYSTEM_ALERT_WINDOW,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS
			}, 123);
		}
	}

	/**
	 * Maps a tab position to a page; moving to the loan page also resets it to show its type
	 * buttons and clears its list.
	 */
	BottomNavigationBar.OnTabSelectedListener navListener = new BottomNavigationBar.OnTabSelectedListener() {

		@Override
		public void onTabSelected(int position) {
			// Taps delivered while the activity is closing are dropped, so the pager and fragments
			// are not touched.
			if (isFinishing()) {
				// 界面已关闭
				return;
			}
			// Skipping pages already shown means tapping the loan tab while on it keeps its list;
			// it also means that if bottomNav reports a selectTab call back here, the loan page is
			// already current and is not cleared.
			int currentItem = viewPager.getCurrentItem();
			switch (position) {
			case HOME_INDEX:
				if (currentItem != HOME_INDEX) {
					viewPager.setCurrentItem(HOME_INDEX);
				}
				break;
			case LOAN_INDEX:
				if (LOAN_INDEX != currentItem) {
					viewPager.setCurrentItem(LOAN_INDEX);
					// Undoes the hidden buttons left by a typePetty result before clearing the
					// list with null.
					loanFragment.setTypeButtonsVisible(true);
					loanFragment.setLoanList(null);
				}
				break;
			// Position 2 is the third bar item, the Me tab; ViewPager clamps an index past its
			// last page to the last one, so ME_INDEX (3) lands on the Me page at position 2 of
			// three.
			case STRATEGY_INDEX:// 已隐藏
				if (ME_INDEX != currentItem) {
					viewPager.setCurrentItem(ME_INDEX);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onTabUnselected(int position) {

		}

		@Override
		public void onTabReselected(int position) {

		}
	};

	private void initManager() {
		// Registers before requesting, so the home-data result reaches onResult.
		connectionManager = InfoManager.getInstance(this);
		connectionManager.addListener(connectionListener);
		connectionManager.requestHomeData();

		// Initial search on launch with type 90, amount 5000 and period 0; the results come back
		// through connectionListener.onResult.
		requestWithParams(90, 5000, 0);
	}

	private void checkActivation() {
		// Activates only when the network is up and the stored flag is false; with no network the
		// check waits for the next onCreate.
		if (DeviceInfo.isNetworkAvailable(getApplicationContext()) && !isAppActivated()) {
			// 网络可用，且未激活，主动激活一次
			LoginManager.getInstance(this).activateApp();
		}

	}

	private void initPhoneNumber() {
		// Without READ_PHONE_STATE nothing is set and phoneNumber stays null.
		if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
			DeviceInfo.getInstance(this).requestPhoneNumber(new DeviceInfo.PhoneNumberCallback() {

				@Override
				public void onPhoneNumber(String number) {
					// 获取电话号码
					LogUtil.logDebug("PhoneNumberListener: phoneNumber" + number);
					// A logged-in user's stored number replaces whatever the device reports; a
					// blank device number is stored as an empty string.
					if (!manager.isLoggedIn()) {
						phoneNumber = CommonUtils.isBlank(number) ? "" : number;
					} else {
						phoneNumber = manager.getMobileNo();
					}
				}
			});

			// Sets the number at once for logged-in users instead of waiting for the callback.
			if (manager.isLoggedIn()) {
				phoneNumber = manager.getMobileNo();
			}
		}
	}

	private void setupPages(ViewPager viewPager) {
		// The order of addFragment calls fixes page positions: home 0, loan 1, me 2, matching
		// HOME_INDEX, LOAN_INDEX and the bar positions.
		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());

		homeFragment = HomeFragment.newInstance(getResources().getString(R.string.title_home));
		adapter.addFragment(homeFragment);

		loanFragment = LoanFragment.newInstance(getResources().getString(R.string.title_loan));
		adapter.addFragment(loanFragment);

		meFragment = MeFragment.newInstance(getResources().getString(R.string.title_me));
		adapter.addFragment(meFragment);

		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows progress while a request runs and toasts on failures; onResult routes finished data to
	 * the pages.
	 */
	private InfoManager.InfoListener connectionListener = new InfoManager.InfoListener() {

		@Override
		public void onStart2() {
			showProgress();
		}

		@Override
		public void onFinish2() {
			// Posted on a new Handler, not the handler field, so onDestroy's removeCallbacks does
			// not cancel this 500 ms delayed dismissal.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dismissProgress();
				}
			}, 500);
		}

		@Override
		public void onSuccess2(int result_code) {

			// Any code but 200 counts as blocked: for example 500 shows the internet_block toast,
			// while 200 shows nothing.
			if (result_code != 200) {
				showToast(getString(R.string.internet_block));
			}
		}

		@Override
		public void onFailure2(int code) {
			showToast(getString(R.string.internet_disconnect));
		}

		@Override
		public void onResult(int type) {

			Log.d(TAG, "onResult() called with: type = [" + type + "]");

			// typeHb refreshes the home lists and banner, typeSearch fills the loan tab with search
			// results, typePetty switches to the loan tab and shows petty-loan data with the type
			// buttons hidden, and typeDetail opens the loan detail screen. Any other type is ignored.
			switch (type) {
			case InfoManager.typeHb:
				homeFragment.updateLoanList(connectionManager.getAppData(), connectionManager.getBannerData());
				homeFragment.setLoanHistory(connectionManager.getLoanHistoryData());
				break;
			case InfoManager.typeSearch:
				loanFragment.setLoanList(connectionManager.getSearchData());
				break;
			case InfoManager.typePetty:
				// The page is switched first, and pageChangeListener then moves the tab; the type
				// buttons are hidden only for petty data.
				viewPager.setCurrentItem(LOAN_INDEX);
				loanFragment.setTypeButtonsVisible(false);
				loanFragment.updateLoanList(connectionManager.getPettyData());
				break;
			case InfoManager.typeDetail:
				// Request code 0; results come back through onActivityResult, which also forwards
				// them to the share SDK.
				Intent intent = new Intent(getApplicationContext(), LoanDetailActivity.class);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with onStop so results that arrive while the activity is stopped do not reach its
		// fragments.
		connectionManager.addListener(connectionListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		connectionManager.removeListener(connectionListener);
	}

	@Override
	protected void onDestroy() {
		// Teardown also removes the pending ad timer so it cannot run dismissAdDialog after
		// destruction.
		UMShareAPI.get(this).release();

		viewPager.removeOnPageChangeListener(pageChangeListener);
		handler.removeCallbacks(dismissAdTask);
		NetworkMonitor.getInstance(this).unregister();
		LoginManager.getInstance(this).reset();
		// The shared InfoManager instance is cleared here, so a later getInstance call builds a
		// fresh one with no listeners carried over from this activity.
		InfoManager.getInstance(this).clearInstance();
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the share SDK finish share flows that return through another app's
		// activity result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 这里对UMShareAPI进行save操作
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 这里对UMShareAPI进行restore操作
		// 空实现可行
		UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}

	public void showShareBoard() {
		ShareBoardConfig menu = new ShareBoardConfig();
		menu.a("分享到");
		menu.d(false);
		menu.f(ShareBoardConfig.d);
		// shareAction must already be built by initShare.
		shareAction.open(menu);
	}

	public void initShare() {

		// Builds the share action once; later calls reuse it along with the listener.
		if (shareListener == null || shareAction == null) {
			Log.i(TAG, "initShare");
			shareListener = new ShareResultListener(this);

			// Six platforms plus a custom copy button added under the key
			// "umeng_sharebutton_copy".
			shareAction = new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS)
					.addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy",
							"umeng_socialize_copy", "umeng_socialize_copy")
					.setShareboardclickCallback(new ShareBoardlistener() {

						@Override
						public void onclick(SnsPlatform snsPlatform,
										  SHARE_MEDIA share_media) {

							Log.d(TAG, "onclick() called with: snsPlatform = ["
									+ snsPlatform + "], share_media = ["
									+ share_media + "]");
							if (share_media == SHARE_MEDIA.WEIXIN
									|| share_media == SHARE_MEDIA.QQ) {
							} else if (share_media == SHARE_MEDIA.SMS) {
							}

							// 分享内容
							UMImage image = new UMImage(
									MainActivity.this,
									R.drawable.ic_launcher_share);
							image.compressStyle = UMImage.CompressStyle.SCALE;
							image.compressStyle = UMImage.CompressStyle.QUALITY;
							image.compressFormat = Bitmap.CompressFormat.PNG;

							String title = getResources().getString(
									R.string.share_title);
							String text = getString(R.string.share_text, "");

							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							// The custom copy button is told apart by the key it was added with;
							// the copy puts title, text and shareUrl on three lines.
							if (snsPlatform.b
									.equals("umeng_sharebutton_copy")) {
								// 复制文本
								clipboard.setPrimaryClip(ClipData
										.newPlainText(title, title + "\n"
												+ text + "\n" + shareUrl));
								showToast("已复制文本");
							} else if (share_media == SHARE_MEDIA.SMS) {
								// 发短信
								new ShareAction(MainActivity.this)
										.setPlatform(share_media)
										.withText(title + "\n" + text + "\n"
												+ shareUrl)
										.setCallback(shareListener).share();
							} else {
								// 分享链接
								UMWeb web = new UMWeb(
										shareUrl);
								web.b(title);
								web.a(text);
								web.setThumb(image);
								// 分享网页
								new ShareAction(MainActivity.this)
										.withMedia(web)
										.setPlatform(share_media)
										.setCallback(shareListener).share();
							}
						}
					});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 关闭分享（分享面板建过才有）
		if (shareAction != null) {
			shareAction.close();
		}
	}

	/**
	 * Static and holding the activity weakly, so a pending share callback does not keep a
	 * destroyed MainActivity alive.
	 */
	private static class ShareResultListener implements UMShareListener {

		private WeakReference<MainActivity> activityRef;

		private ShareResultListener(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {

			// Compared by enum name; a WeChat favourite gets its own message instead of the
			// share-success one.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(activityRef.get(), "收藏成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				// No success toast for the listed platforms; for example WEIXIN shows 分享成功, while
				// SMS or EMAIL shows nothing.
				if (platform != SHARE_MEDIA.MORE
						&& platform != SHARE_MEDIA.SMS
						&& platform != SHARE_MEDIA.EMAIL
						&& platform != SHARE_MEDIA.FLICKR
						&& platform != SHARE_MEDIA.FOURSQUARE
						&& platform != SHARE_MEDIA.TUMBLR
						&& platform != SHARE_MEDIA.POCKET
						&& platform != SHARE_MEDIA.PINTEREST

						&& platform != SHARE_MEDIA.LINKEDIN
						&& platform != SHARE_MEDIA.INSTAGRAM
						&& platform != SHARE_MEDIA.GOOGLEPLUS
						&& platform != SHARE_MEDIA.YNOTE
						&& platform != SHARE_MEDIA.EVERNOTE) {
					Toast.makeText(activityRef.get(), "分享成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// Uses the same exclusion list as onResult; the throwable's message is logged only
			// when one is given.
			if (platform != SHARE_MEDIA.MORE
					&& platform != SHARE_MEDIA.SMS
					&& platform != SHARE_MEDIA.EMAIL
					&& platform != SHARE_MEDIA.FLICKR
					&& platform != SHARE_MEDIA.FOURSQUARE
					&& platform != SHARE_MEDIA.TUMBLR
					&& platform != SHARE_MEDIA.POCKET
					&& platform != SHARE_MEDIA.PINTEREST

					&& platform != SHARE_MEDIA.LINKEDIN
					&& platform != SHARE_MEDIA.INSTAGRAM
					&& platform != SHARE_MEDIA.GOOGLEPLUS
					&& platform != SHARE_MEDIA.YNOTE
					&& platform != SHARE_MEDIA.EVERNOTE) {
				Toast.makeText(activityRef.get(), "分享失败", Toast.LENGTH_SHORT)
						.show();
				if (t != null) {
					Log.d("throw", "throw:" + t.getMessage());
				}
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Unlike success and error, a cancel toasts for every platform.
			Toast.makeText(activityRef.get(), "分享已取消", Toast.LENGTH_SHORT).show();

		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the bar in step with swipes; onDestroy removes this listener.
			bottomNav.selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void requestAction(int action) {
		// 执行相应动作
		connectionManager.requestPettyLoan(action + 1);
	}

	private void loadAdImage(String imageUri, ImageView adIV, DisplayImageOptions options) {
		ImageLoader imageLoader = ImageLoaderManager.getInstance(this).getRecycleImageLoader();
		// Fail reasons map to log text; a reason with no case leaves message null, which is logged
		// as "null".
		imageLoader.displayImage(imageUri, adIV, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				LogUtil.logDebug("showADImg onLoadingFailed" + message);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
		});
	}

	// 展示广告
	private void showAdDialog() {
		// Builds and shows the dialog only when none exists.
		if (adDialog == null) {
			adDialog = new Dialog(this, R.style.ad_prompt_style);
			adDialog.setContentView(R.layout.ad_propmt);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.showImageOnLoading(R.drawable.progress_mv_loading_bar)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			((ImageView) adDialog.findViewById(R.id.ad_prompt_close)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissAdDialog();
				}
			});
			loadAdImage("http://banner.example/LoansWeb/Announcement/banner/c.jpg",
					(ImageView) adDialog.findViewById(R.id.ad_prompt_img), options);
			((Button) adDialog.findViewById(R.id.ad_prompt_submit)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onAdSubmitted();
					dismissAdDialog();
				}
			});
			// A touch outside cancels the dialog without going through dismissAdDialog, so
			// adDialog stays set and no second ad is built in this activity.
			adDialog.setCanceledOnTouchOutside(true);
			adDialog.show();
			adDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed, so the ad closes only by its buttons, an outside touch or
					// the 10 s timer.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			handler.postDelayed(dismissAdTask, AD_DISMISS_DELAY);
		}
	}

	Runnable dismissAdTask = new Runnable() {
		@Override
		public void run() {
			dismissAdDialog();
		}
	};

	// 关闭广告展示
	private void dismissAdDialog() {
		// A timer firing after a manual close finds adDialog null or not showing and does nothing.
		if (adDialog != null && adDialog.isShowing()) {
			adDialog.dismiss();
			adDialog = null;
		}
	}

	private void onAdSubmitted() {

	}

	public void requestWithParams(int type, int loanAmount, int period) {
		// The result arrives through connectionListener.onResult.
		connectionManager.requestSearch(type, loanAmount, period);
	}

	public void requestWithPhone(int productId) {
		// A logged-in user's number wins; otherwise phoneNumber, which may be null if the
		// phone-state permission was not granted, or empty if the device reported no number.
		connectionManager.requestDetail(productId, manager.isLoggedIn() ? manager.getMobileNo() : phoneNumber);
	}

	/**
	 * Starting at 0 makes the first press always show the hint.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms finish the activity; a press 2500 ms after the last shows the
		// hint again and restarts the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast("再按一次退出程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	// 应用是否被激活过
	private boolean isAppActivated() {
		LogUtil.logDebug("isAppActivated---是否激活 = " +  SharedPrefsUtil.get(this, "app_activated_status", false));
		// Reads the stored flag with false as the default, so a flag never written counts as not
		// activated.
		return (Boolean) SharedPrefsUtil.get(this, "app_activated_status", false);
	}
}
