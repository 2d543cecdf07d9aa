/*
 * Builds the home screen: a cycling image banner, four sort buttons, a loan list stretched to its
 * full height, and a rotating ticker of past loans. onCreateView prepares image options, finds the
 * banner pager and sets up the views, and the host later pushes data in through updateLoanList and
 * setLoanHistory, which rebuild the list and ticker. onResume starts the banner timer and the
 * ticker, and onPause stops both; one Handler and one self-posting Runnable drive the ticker.
 * Clicks on banners, rows, tips and sort buttons are passed to MainActivity, which the code casts
 * the host to.
 */
package cn.dramerix.loan.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.WebViewActivity;
import cn.dramerix.loan.adapter.LoanListAdapter;
import cn.dramerix.loan.http.ImageLoaderManager;
import cn.dramerix.loan.model.LoanHistoryData;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.LogUtil;
import cn.dramerix.loan.widget.cyclead.CycleViewPager;
import cn.dramerix.loan.widget.cyclead.SerializModel;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    private View rootView;
    private CycleViewPager cycleViewPager;
    /**
     * Rows for LoanListAdapter; while null, initLoanListView builds no list.
     */
    private ArrayList<HashMap<String, String>> loanList;
    private TextView tipsTitle;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Position in loanHistory of the tip being shown; advanced by tipsRunnable and wrapped back to
     * 0 past the end.
     */
    private int tipsIndex;
    /**
     * Delay in milliseconds between ticker steps.
     */
    private static final int BANNER_INTERVAL = 4000;

    /**
     * Default banner images, used only when no banner list has been set or parsed yet.
     */
    public static final String[] BANNER_URLS = {
            "http://cdn.example/LoansWeb/Announcement/banner/a.jpg",
            "http://cdn.example/LoansWeb/Announcement/banner/b.jpg",
            "http://cdn.example/LoansWeb/Announcement/banner/c.jpg",
            "http://cdn.example/LoansWeb/Announcement/banner/d.jpg"
    };

    private ArrayList<LoanHistoryData> loanHistory;
    private ArrayList<SerializModel> serializModels;
    /**
     * Models shown in the banner pager; built from BANNER_URLS on first use or replaced by parsed
     * JSON in updateLoanList.
     */
    private ArrayList<SerializModel> banners;
    /**
     * Must be built before any banner loads, since cycleViewListener passes it to the image
     * loader.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Posts tipsRunnable on the thread that created the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Stores the title in the arguments under the key "info".
     */
    public static HomeFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        bundle.putString("info", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);

        // Banner options: the loading drawable for empty, failed and pending loads, disk caching,
        // exact scaling, RGB_565 bitmaps and a 300 ms fade-in.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner_loading)
                .showImageOnFail(R.drawable.ic_banner_loading)
                .showImageOnLoading(R.drawable.ic_banner_loading)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // Looked up before the init calls because setupBanners, run from initLoanListView, hands
        // images to this pager.
        cycleViewPager = (CycleViewPager) rootView.findViewById(R.id.action_img_layout);

        initSortTypeView();
        initLoanListView();
        initTipsView();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setupBanners() {
        // Falls back to the default URLs only when nothing has set banners, so a list parsed in
        // updateLoanList is kept.
        if (banners == null) {
            banners = new ArrayList<>();

            for (int i = 0; i < BANNER_URLS.length; i++) {
                String banner = BANNER_URLS[i];
                SerializModel model = new SerializModel(banner);
                banners.add(model);
            }
        }

        // Runs on every list rebuild, so the pager is handed the current banners each time.
        cycleViewPager.setImageResources(banners, cycleViewListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer and ticker start here and stop in onPause, so they run only while the fragment
        // is resumed.
        cycleViewPager.startTimerTask();
        scheduleTipRotation();
        Log.i(TAG, "onResume ");
    }

    @Override
    public void onPause() {
        super.onPause();
        cycleViewPager.stopTimerTask();
        cancelTipRotation();
        Log.i(TAG, "onPause ");
    }

    private CycleViewPager.CycleViewListener cycleViewListener = new CycleViewPager.CycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView, int position) {
            // Loads the banner with displayOptions; the listener only logs failures.
            ImageLoaderManager.getInstance(context).getRecycleImageLoader().displayImage(imageURL,
                    imageView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Maps the failure type to a log message; any other type leaves it
                            // null, which is logged as "null".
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
                            LogUtil.logDebug("CycleViewListener onLoadingFailed" + message);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
        }

        @Override
        public void onImageClick(SerializModel info, int postion, View imageView) {
            // Without a network only a toast is shown.
            if (DeviceInfo.isNetworkAvailable(getActivity())) {
                if (info != null) {
                    // Show type 1 opens the loan detail for the banner's app id; any other type
                    // opens its link, and only when the link is non-empty.
                    if (info.getShowType() == 1) {
                        openLoanDetail(info.getAppId());
                    } else {
                        if (!info.getLink().isEmpty()) {
                            // Links open in the WebView only for a logged-in user; otherwise the
                            // activity's login flow starts instead.
                            if (((MainActivity) getActivity()).manager.isLoggedIn()) {
                                openWebView(info.getLink());
                            } else {
                                // Go to login.
                                ((MainActivity) getActivity()).gotoLogin();

                            }
                        }
                    }

                }
            } else {
                showToast(getString(R.string.internet_lost));
            }
        }

    };

    private LoanListAdapter.ImageDisplayer thumbListener = new LoanListAdapter.ImageDisplayer() {
        @Override
        public void displayImage(String url, ImageView iv) {
            // Thumbnails go through the scale loader with its default options, unlike banners,
            // which use displayOptions.
            ImageLoaderManager.getInstance(context).getScaleLoader().displayImage(url, iv, new SimpleImageLoadingListener() {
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
                            LogUtil.logDebug("ThumbViewListener onLoadingFailed" + message);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
        }
    };

    private View.OnClickListener sortTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null)
                return;

            // Each sort button maps to an action code: threshold 0, speed 1, price 2, sum 3; any
            // other id does nothing.
            MainActivity activity = (MainActivity) getActivity();
            switch (v.getId()) {
                case R.id.sort_type_by_threshold:
                    activity.requestAction(0);
                    break;
                case R.id.sort_type_by_speed:
                    activity.requestAction(1);
                    break;
                case R.id.sort_type_by_price:
                    activity.requestAction(2);
                    break;
                case R.id.sort_type_by_sum:
                    activity.requestAction(3);
                    break;
            }
        }
    };

    /**
     * 点击跳转到网页
     *
     * @param url
     */
    public void openWebView(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The URL travels as EXTRA_TEXT for WebViewActivity to read.
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(intent);
    }

    /**
     * One listener serves all four buttons and tells them apart by view id.
     */
    private void initSortTypeView() {
        rootView.findViewById(R.id.sort_type_by_threshold).setOnClickListener(sortTypeClickListener);
        rootView.findViewById(R.id.sort_type_by_speed).setOnClickListener(sortTypeClickListener);
        rootView.findViewById(R.id.sort_type_by_price).setOnClickListener(sortTypeClickListener);
        rootView.findViewById(R.id.sort_type_by_sum).setOnClickListener(sortTypeClickListener);

        Log.e(TAG, "initSortTypeView");
    }

    /**
     * Replaces the rows and, when a JSON string is given, the banners, then rebuilds list and
     * pager; a null string keeps the current banners. Needs rootView from onCreateView.
     */
    public void updateLoanList(ArrayList<HashMap<String, String>> loanList, String serializeString) {
        this.loanList = loanList;

        if (serializeString != null) {
            // Parses a JSON array of banner objects into SerializModel instances with fastjson.
            banners = (ArrayList<SerializModel>) JSONObject.parseArray(
                    serializeString, SerializModel.class);
        }

        initLoanListView();
    }

    private void initLoanListView() {
        // Banners are refreshed even when there are no loan rows.
        setupBanners();

        if (loanList != null) {
            ListView listView = (ListView) rootView.findViewById(R.id.loan_list);
            // A new adapter on each call, so the list reflects the latest loanList.
            listView.setAdapter(new LoanListAdapter(context, loanList, thumbListener));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        // The clicked row view's id is passed on as the app id to open.
                        openLoanDetail(view.getId());
                    }
                }
            });

            // Fixes the ListView's height to cover every row rather than letting it scroll.
            setListViewHeight(listView);

            Log.e(TAG, "initLoanListView");
        } else {
            Log.e(TAG, "initLoanListView mLoanList empty");
        }
    }

    /**
     * Runs from onCreateView and again from setLoanHistory; with no history the animations and tip
     * click are not set up.
     */
    private void initTipsView() {
        tipsTitle = (TextView) rootView.findViewById(R.id.tips_title);

        if (loanHistory != null && loanHistory.size() > 0) {
            tipsIndex = 0;
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.scroll_up_in);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.scroll_up_out);
            // When the out animation ends, the text is swapped to the tip at tipsIndex, already
            // advanced by tipsRunnable, and slid back in.
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipsTitle.setText(getTipText(tipsIndex));
                    tipsTitle.startAnimation(inAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Shows the first tip at once, before any rotation step.
            tipsTitle.setText(getTipText(tipsIndex));
            tipsTitle.startAnimation(inAnimation);

            RelativeLayout tipsLayout = (RelativeLayout) rootView.findViewById(R.id.tips_layout);
            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail for whichever tip is current at click time.
                    LoanHistoryData data = loanHistory.get(tipsIndex);
                    openLoanDetail(data.getAppId());
                }
            });
        }
    }

    private String getTipText(int index) {
        LoanHistoryData data = loanHistory.get(index);
        // Joins the entry's mobile number, app name and amount into the Chinese loan-success
        // sentence.
        return data.getMobileNo() + "在" + data.getAppName() + "成功借款" + data.getAmount() + "元";
    }

    private void hideTip() {
        tipsTitle.startAnimation(outAnimation);
    }

    /**
     * One ticker step: advance with wrap-around (with 3 tips, index 2 becomes 3 and resets to 0),
     * start the out animation whose listener shows the new tip, then post itself again.
     */
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            tipsIndex++;
            if (tipsIndex >= loanHistory.size()) {
                tipsIndex = 0;
            }
            hideTip();
            scheduleTipRotation();
        }
    };

    private void scheduleTipRotation() {
        // Nothing is posted without history, so tipsRunnable never indexes an empty list.
        if (loanHistory != null && loanHistory.size() > 0) {
            handler.postDelayed(tipsRunnable, BANNER_INTERVAL);
        }
    }

    private void cancelTipRotation() {
        // Removes any pending tipsRunnable; since it reposts itself only when it runs, this ends
        // the loop.
        handler.removeCallbacks(tipsRunnable);
    }


    /**
     * Sets the ListView's height to the sum of all row heights plus dividers, plus 5 px.
     */
    private void setListViewHeight(ListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built with no convert view and measured unconstrained, since measure(0, 0)
        // passes UNSPECIFIED for both dimensions.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {

            View listItem = adapter.getView(i, null, listView);
            // 计算子项View的宽高

            listItem.measure(0, 0);
            // 计算所有子项的高度总和

            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three 100 px rows with 2 px dividers
        // give 300 + 4 = 304, and the extra 5 makes 309.
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        params.height += 5;
        listView.setLayoutParams(params);

    }

    private void emptyHook() {

    }

    /**
     * 跳转到借款详情
     *
     * @param appId
     */
    private void openLoanDetail(int appId) {
        ((MainActivity) getActivity()).requestWithPhone(appId);
    }

    /**
     * 设置借款播报数据
     *
     * @param loanHistory
     */
    public void setLoanHistory(ArrayList<LoanHistoryData> loanHistory) {
        // Replaces the ticker data and reruns the view setup, so rootView must already exist.
        this.loanHistory = loanHistory;
        initTipsView();
        // Data that come while resumed start the rotation, with one tipsRunnable pending at most.
        if (isResumed()) {
            cancelTipRotation();
            scheduleTipRotation();
        }
    }
}
