/*
 * Shows a web page whose URL and title come from the starting intent's EXTRA_TEXT and EXTRA_TITLE
 * extras, as MoreActivity sets them for feedback. The page loads with JavaScript on, no cache, and
 * a wide viewport fitted to the screen. A progress bar follows load progress, and the page's own
 * title fills the header only when no title was passed. Back, from the header or the system key,
 * first steps back through the WebView's history and closes the screen only when no history is
 * left.
 */
package cn.dramerix.loan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.LogUtil;

/**
 * 展示WebView加载的内容的界面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回键
     */
    private ImageView backButton;
    private TextView titleText;
    //内容WebView
    private WebView webView;
    private WebSettings webSettings;

    private ProgressBar progressBar;

    //需要加载的标题
    private String pageTitle;
    //需要加载的url
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_webview_content);

        Intent intent = getIntent();

        // If the extras are missing, url and pageTitle stay null. A null title shows empty text
        // and lets onReceivedTitle fill the header.
        if (intent != null) {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
            pageTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
        }


        //初始化控件
        //标题
        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(pageTitle);
        //返回键
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //WebView
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        // The value is a percentage. Starting at 25 together with wide viewport and overview mode
        // makes wide pages open zoomed out to fit the screen.
        webView.setInitialScale(25);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //WebView加载页面不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This client only logs. Setting any WebViewClient keeps followed links loading inside
        // this WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                LogUtil.logDebug("onPageStarted() called with: " + "view = [" + view + "], url = [" + url + "], favicon = [" + favicon + "]");

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                LogUtil.logDebug("onPageFinished() called with: " + "view = [" + view + "], url = [" + url + "]");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

                LogUtil.logDebug("onReceivedError() called with: " + "view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
                LogUtil.logDebug("onProgressChanged() called with: " + "view = [" + view + "], newProgress = [" + newProgress + "]");

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                LogUtil.logDebug("-------Help_Title...." + title);

                // Only a blank passed-in title is replaced, so a title given by the caller wins
                // over the page's own title.
                if (CommonUtils.isBlank(pageTitle)) {
                    titleText.setText(title);
                }

            }
        });

        // Called after both clients are set, so callbacks from the first page reach them.
        webView.loadUrl(url);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_back:

                // Same rule as onBackPressed: step back in page history first and finish only when
                // there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }


                break;
        }
    }

    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy(). The WebView must not be used after this.
        webView.destroy();
    }


}
