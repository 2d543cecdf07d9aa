/*
 * Shows one loan product's details, taken from the shared InfoManager detail data, and later asks
 * the user how the application went. onCreate loads the product map, fills the views through
 * populateViews, formatRowValue and setViewText, and pads the top shim for the status bar. Tapping
 * apply while logged in stamps lastApplyTimeMillis and opens the product's apply page in
 * WebViewActivity. onResume later compares that stamp with the clock and, after a long enough
 * absence, shows the result dialog, whose submit logs the feedback and closes the screen. The
 * stamp is the only state linking the click to the resume check.
 */
package cn.dramerix.loan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.utils.DateUtils;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.LogUtil;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

public class LoanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Product fields keyed by name, all held as strings; appliedNumber, countingBase and the day
     * limits are parsed with Integer.parseInt, so they must hold decimal integers or parsing
     * throws NumberFormatException.
     */
    private HashMap<String, String> productInfo;
    /**
     * Epoch milliseconds of the last apply tap, or 0 when no application is pending; only onClick
     * sets it and onResume clears it.
     */
    private long lastApplyTimeMillis;
    /**
     * Minimum time away from this screen after an apply tap before the result dialog is offered on
     * return.
     */
    private static final long DETAIL_RESUME_DELAY_MS = 60 * 1000; // 60s

    /**
     * Selectors passed to formatRowValue, one per summary row.
     */
    private static final int ROW_AMOUNT = 0;
    private static final int ROW_TIME = 1;
    private static final int ROW_INTEREST = 2;
    private static final int ROW_SPEED = 3;

    /**
     * Answer codes for the result dialog's radio options, stored in resultCode.
     */
    private static final int RESULT_NO = 0;
    private static final int RESULT_HELP = 1;
    private static final int RESULT_SUCCESS = 2;
    private static final int RESULT_APPROVE = 3;
    private static final int RESULT_FAIL = 4;
    private static final int RESULT_APPROVED = 5;

    private int resultCode;

    /**
     * Free text typed in the result dialog, captured on submit just before reportFeedback reads
     * it.
     */
    private String feedback;

    private AlertDialog resultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_detail);

        productInfo = InfoManager.getInstance(this).getDetailData();
        // Starts with no pending application, so the first onResume shows nothing.
        lastApplyTimeMillis = 0;

        // Runs after setContentView and the product fetch because it reads both; the status bar
        // adjustment also needs the inflated shim view.
        populateViews(savedInstanceState);
        setStatusBarTranslucent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a return from an apply launch is checked. A tap at 1,000,000 ms and a resume at
        // 1,045,000 gives 45,000 ms, under 60,000, so no dialog appears; a resume at 1,075,000
        // gives 75,000 and the dialog shows. The currentTime > stamp test skips the dialog if the
        // clock moved backwards.
        if (lastApplyTimeMillis > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > lastApplyTimeMillis
                    && currentTime - lastApplyTimeMillis >= DETAIL_RESUME_DELAY_MS) {
                showApplyResultDialog();
            }
            // Cleared whether or not the dialog showed, so one apply tap prompts at most once and
            // a later ordinary resume does nothing.
            lastApplyTimeMillis = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills every text row, the applicant count and the process image from productInfo, and wires
     * the buttons. When productInfo is null, no text is set and no click listeners are attached.
     */
    private void populateViews(Bundle savedInstanceState) {
        if(getIntent() != null && productInfo != null) {

            setViewText(R.id.loan_detail_title, productInfo.get("name"), null);
            setViewText(R.id.loan_detail_sum, formatRowValue(ROW_AMOUNT), null);
            setViewText(R.id.loan_detail_time, formatRowValue(ROW_TIME), null);
            setViewText(R.id.loan_detail_interest, formatRowValue(ROW_INTEREST), null);
            setViewText(R.id.loan_detail_speed, formatRowValue(ROW_SPEED), null);

            setViewText(R.id.loan_detail_apply_condition, productInfo.get("applyRequirement"), null);
            setViewText(R.id.loan_detail_user_help, productInfo.get("guide"), null);

            String applyTitleTemp = this.getResources().getString(R.string.apply_persons_detail);
            // The displayed count is the sum of the two fields; with appliedNumber 120 and
            // countingBase 1000, the template is formatted with 1120.
            int appliedNumber = Integer.parseInt(productInfo.get("appliedNumber"));
            int countingBase = Integer.parseInt(productInfo.get("countingBase"));
            String applyTitle = String.format(applyTitleTemp, appliedNumber + countingBase);

            SpannableStringBuilder style=new SpannableStringBuilder(applyTitle);
            // Shrinks only the final character to 65% of normal size; the span runs from index
            // length-1 up to length.
            style.setSpan(new RelativeSizeSpan(0.65f),
                    applyTitle.length()-1,
                    applyTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Passing null text makes setViewText fall through to the styled builder.
            setViewText(R.id.loan_detail_apply_title, null, style);

            ImageView backView = (ImageView) findViewById(R.id.loan_detail_back);
            backView.setOnClickListener(this);

            Button applyButton = (Button) findViewById(R.id.loan_detail_submit);
            applyButton.setOnClickListener(this);

            Button feedbackView = (Button) findViewById(R.id.loan_detail_help);
            feedbackView.setOnClickListener(this);
            // The help button gets a listener but is then hidden, so it takes no taps while GONE.
            feedbackView.setVisibility(View.GONE);

            ImageView routineView = (ImageView) findViewById(R.id.loan_detail_apply_routine_img);
            // The URL is the base string from getUrl(IMAGE_PREFIX) with the product's
            // processImage value appended directly, with no separator added.
            String routineUrl = HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + productInfo.get("processImage");
            loadRoutineImage(routineView, routineUrl);
        }
    }

    /**
     * Displays the image at url in view through the Universal Image Loader singleton, configuring
     * that singleton first.
     */
    private void loadRoutineImage(ImageView view, String url){
        // Clears the view before loading, caches the download on disk, scales to the view's exact
        // size, decodes as RGB_565 (2 bytes per pixel instead of 4), applies EXIF rotation and
        // fades in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The disk cache lives in the app's cache directory; the builder is also given
        // 50*1024*1024 = 52,428,800 bytes and a 100-file count.
        File cacheDir = StorageUtils.getCacheDirectory(this); //获取到缓存的目录地址
        //创建配置ImageLoader，一个应用只能配置一次
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50*1024*1024)
                .diskCacheFileCount(100)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Loading is asynchronous, so the image appears in view after this method has returned.
        imageLoader.displayImage(url, view, options);
    }

    /**
     * Sets plain text when it is non-null and non-empty, and otherwise the styled ssb. If both are
     * missing or the view is not found, the view keeps its layout text.
     */
    private void setViewText(int viewId, String text, SpannableStringBuilder ssb) {
        TextView view = (TextView) findViewById(viewId);
        if(text != null && !text.isEmpty() && view != null) {
            view.setText(text);
        } else if(ssb != null && view != null) {
            view.setText(ssb);
        }
    }

    /**
     * Builds the display string for one summary row from productInfo; an unknown row returns an
     * empty string.
     */
    private String formatRowValue(int row) {
        String result = "";

        switch (row) {
            case ROW_AMOUNT: {
                // Joins min, a hyphen and max, then the yuan suffix: "500" and "5000" give
                // "500-5000" plus that string.
                result = productInfo.get("minAmounts") + "-" + productInfo.get("maxAmounts")
                        + getText(R.string.loan_detail_yuan);
            }
            break;
            case ROW_TIME: {
                // Day bounds are parsed as ints, and the period wording is left to
                // DateUtils.formatPeriod.
                int minDays = Integer.parseInt(productInfo.get("limitedMinDays"));
                int maxDays = Integer.parseInt(productInfo.get("limitedMaxDays"));
                result = DateUtils.formatPeriod(minDays, maxDays);
            }
            break;
            case ROW_INTEREST: {
                // Produces "min%-max%", so "0.5" and "2" become "0.5%-2%".
                result = productInfo.get("minInterestRate") + "%-" + productInfo.get("maxInterestRate") + "%";
            }
            break;
            case ROW_SPEED: {
                String min = productInfo.get("lendingMinHours");
                String max = productInfo.get("lendingMaxHours");
                result = min;
                // Equal bounds collapse to one value: "2" and "2" give "2", while "1" and "24"
                // give "1-24"; each is then followed by the loan_detail_minute text.
                if(!min.equals(max)) {
                    result += "-";
                    result += max;
                }
                result += getText(R.string.loan_detail_minute);
            }
            break;
            default:
                break;
        }

        return result;
    }

    /**
     * Shows the apply_result layout in an AlertDialog titled loan_apply_result. Radio choices
     * update resultCode, and submit captures the typed text, logs it and finishes the activity.
     */
    private void showApplyResultDialog() {
        AlertDialog.Builder resultBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.apply_result, null);

        if (layout != null) {
            RadioGroup group = (RadioGroup) layout.findViewById(R.id.result_group);
            final EditText resultEdit = (EditText) layout.findViewById(R.id.result_edit);
            // The text box starts disabled and is enabled only while the help option is checked.
            resultEdit.setEnabled(false);

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                    // Disabling first on every change locks the box again when the user moves away
                    // from help.
                    resultEdit.setEnabled(false);
                    switch (checkedId) {
                        case R.id.result_no:
                            resultCode = RESULT_NO;
                            break;
                        case R.id.result_help:
                            resultCode = RESULT_HELP;
                            resultEdit.setEnabled(true);
                            break;
                        case R.id.result_success:
                            resultCode = RESULT_SUCCESS;
                            break;
                        case R.id.result_approve:
                            resultCode = RESULT_APPROVE;
                            break;
                        case R.id.result_fail:
                            resultCode = RESULT_FAIL;
                            break;
                        case R.id.result_approved:
                            resultCode = RESULT_APPROVED;
                            break;
                        default:
                            break;
                    }
                }
            });

            Button submit = (Button) layout.findViewById(R.id.result_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // feedback must be assigned before reportFeedback, which reads the field;
                    // finish then closes this detail screen.
                    feedback = resultEdit.getText().toString();
                    reportFeedback();
                    resultDialog.dismiss();
                    finish();
                }
            });
        }

        resultBuilder.setTitle(R.string.loan_apply_result);
        resultBuilder.setView(layout);
        // If inflation returned null, the dialog shows with only its title.
        resultDialog = resultBuilder.show();
    }

    /**
     * Writes the feedback text, prefixed with "detail ", to the debug log.
     */
    private void reportFeedback() {
        LogUtil.logDebug("detail " + feedback);
    }

    @Override
    public void onClick(View v) {
        // Both launch branches need productInfo and a logged-in user; otherwise gotoLogin is
        // called and nothing is recorded.
        switch (v.getId()){
            case R.id.loan_detail_back:
                finish();
                break;
            case R.id.loan_detail_help:
                if(productInfo != null) {
                    if(manager.isLoggedIn()){
                        Intent intent = new Intent(this, WebViewActivity.class);
                        // The page URL travels in EXTRA_TEXT and the product name in EXTRA_TITLE,
                        // the pair handed to WebViewActivity.
                        intent.putExtra(Intent.EXTRA_TEXT, productInfo.get("strategyUrl"));
                        intent.putExtra(Intent.EXTRA_TITLE, productInfo.get("name"));
                        startActivity(intent);
                    } else{
                        gotoLogin();
                    }
                }
                break;
            case R.id.loan_detail_submit:
                if(productInfo != null) {
                    if(manager.isLoggedIn()){
                        // Stamped before launching so onResume can measure how long the user spent
                        // on the apply page. The help branch leaves it untouched, so returning
                        // from help never prompts.
                        lastApplyTimeMillis = System.currentTimeMillis();
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, productInfo.get("applyUrl"));
                        intent.putExtra(Intent.EXTRA_TITLE, productInfo.get("name"));
                        startActivity(intent);
                    } else{
                        gotoLogin();
                    }
                }
                break;
        }
    }

    @Override
    public void setStatusBarTranslucent() {
        super.setStatusBarTranslucent();

        // On API 19 and later, the status bar height is looked up from the platform dimen resource
        // and added to the loaner_dummy shim's current height, padding the top of the layout by
        // that amount.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            View statusBarShim= findViewById(R.id.loaner_dummy);
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight=-1;
            if (statusBarHeightId>0)
                statusBarHeight=getResources().getDimensionPixelSize(statusBarHeightId);
            ViewGroup.LayoutParams lp = statusBarShim.getLayoutParams();
            lp.height +=statusBarHeight;
            statusBarShim.setLayoutParams(lp);
        }
    }
}
