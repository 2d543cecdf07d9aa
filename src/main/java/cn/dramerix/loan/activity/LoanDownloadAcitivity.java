/*
 * Shows a loan product's name and icon with a download button that opens the product's apply
 * address in an external app, then asks on return how the application went. productInfo comes from
 * the shared InfoManager detail data. loadDownloadViews fills the views and wires the buttons,
 * loadIcon fetches the icon through ImageLoaderManager, and openApplyUrl stamps
 * lastApplyTimeMillis before leaving. onResume reads and clears that stamp, showing the result
 * dialog only after at least a minute away.
 */
package cn.dramerix.loan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.http.ImageLoaderManager;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.LogUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

public class LoanDownloadAcitivity extends Activity {

    /**
     * Product fields keyed by name; only name, icon and applyUrl are read here.
     */
    private HashMap<String, String> productInfo;
    /**
     * Epoch milliseconds of the last download tap, or 0 when none is pending; openApplyUrl sets it
     * and onResume clears it.
     */
    private long lastApplyTimeMillis;
    /**
     * Time away required after a download tap before the result dialog appears.
     */
    private static final long DETAIL_RESUME_DELAY_MS = 60 * 1000; // 60s

    /**
     * Codes for the result dialog's radio options, kept in resultCode.
     */
    private static final int RESULT_NO = 0;
    private static final int RESULT_HELP = 1;
    private static final int RESULT_SUCCESS = 2;
    private static final int RESULT_APPROVE = 3;
    private static final int RESULT_FAIL = 4;
    private static final int RESULT_APPROVED = 5;

    private int resultCode;

    private String feedback;

    private AlertDialog resultDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before setContentView; loadDownloadViews runs after it because its findViewById
        // calls need the inflated layout.
        productInfo = InfoManager.getInstance(this).getDetailData();
        lastApplyTimeMillis = 0;
        setContentView(R.layout.loan_detail_download);
        loadDownloadViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A tap at 2,000,000 ms and a resume at 2,090,000 gives 90,000 ms, at least 60,000, so the
        // dialog shows; a resume at 2,030,000 does not. A clock set backwards skips it.
        if (lastApplyTimeMillis > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > lastApplyTimeMillis
                    && currentTime - lastApplyTimeMillis >= DETAIL_RESUME_DELAY_MS) {
                showApplyResultDialog();
            }
            // Reset either way, so each tap prompts at most once.
            lastApplyTimeMillis = 0;
        }
    }

    private void clearPendingState() {

    }

    /**
     * Does nothing when productInfo is null, leaving the layout's default text and the buttons
     * without listeners.
     */
    private void loadDownloadViews() {
        if(productInfo != null) {

            ((TextView)findViewById(R.id.loan_download_title)).setText(productInfo.get("name"));
            ImageView icon = (ImageView) findViewById(R.id.loan_detail_img);

            // Placeholders cover an empty URI, a failed load and a load in progress. The other
            // options clear the view, cache on disk, scale exactly, decode as RGB_565, apply EXIF
            // rotation and fade in over 300 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .showImageOnLoading(R.drawable.progress_mv_loading_bar)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();

            // The icon value is appended straight onto the base string from getUrl(IMAGE_PREFIX).
            String iconUrl = HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + productInfo.get("icon");
            loadIcon(iconUrl, icon, options);

            Button downButton = (Button) findViewById(R.id.loan_detail_download);
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApplyUrl();
                }
            });

            ImageView backImg = (ImageView) findViewById(R.id.loan_downloand_back);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Loads url into view asynchronously with the loader from ImageLoaderManager; only failures
     * are acted on, by logging a readable reason.
     */
    private void loadIcon(String url, ImageView view, DisplayImageOptions options){
        ImageLoaderManager.getInstance(this).getRecycleImageLoader().displayImage(url, view,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Each listed FailReason type maps to a short English message for the
                        // debug log; a type with no case leaves message null.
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
                        }
                        LogUtil.logDebug("showADImg onLoadingFailed" + message);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }
                });
    }

    /**
     * Records the tap time, then hands the address to whatever app handles ACTION_VIEW.
     */
    private void openApplyUrl() {
        if(productInfo != null) {
            lastApplyTimeMillis = System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://" + productInfo.get("applyUrl"));
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * Shows the apply_result layout in an AlertDialog titled loan_apply_result; radio choices set
     * resultCode, and submit finishes this activity.
     */
    private void showApplyResultDialog() {
        AlertDialog.Builder resultBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.apply_result, null);

        if (layout != null) {
            RadioGroup group = (RadioGroup) layout.findViewById(R.id.result_group);
            final EditText resultEdit = (EditText) layout.findViewById(R.id.result_edit);
            // The text box stays disabled except while the help option is checked; each change
            // disables it first, so leaving help locks it again.
            resultEdit.setEnabled(false);

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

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
                    // Closes the dialog, then the whole activity.
                    resultDialog.dismiss();
                    finish();
                }
            });
        }

        resultBuilder.setTitle(R.string.loan_apply_result);
        resultBuilder.setView(layout);
        resultDialog = resultBuilder.show();
    }

}
