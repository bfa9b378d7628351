/*
 * Shows the registration agreement page in a WebView. Its URL joins the API_HOST value from the
 * config with only the path of REGISTER_PROFILE, dropping that constant's own host and query, and
 * then appends language and productID. A wait dialog covers each load. A main-frame error swaps
 * the WebView for a tap-to-retry text that reloads the same URL.
 */
package com.teldavio.views.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.ConfigUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

/**
 * 注册协议
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private TextView mLoadingView;
    private HsDialog mWaitDlg;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);

        Header header = (Header) findViewById(R.id.webview_header);
        header.setTitle(getResources().getString(R.string.register_agreement_title));
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoadingView = (TextView) findViewById(R.id.web_view_loading);
        // The text view acts as the retry button when the page fails to load.
        mLoadingView.setOnClickListener(this);
        // Hidden until a main-frame load fails.
        mLoadingView.setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.web_view);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mWaitDlg.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures swap the views; a failed image or script leaves the
                // page showing.
                if (request.isForMainFrame()) {
                    mWaitDlg.dismiss();
                    webview.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 页面与接口同在config.properties的API_HOST上
        mUrl = ConfigUtil.getString(this, "API_HOST") + Uri.parse(ApiUtils.REGISTER_PROFILE).getPath()
                + "?language=" + Utils.getLanguage(this) + "&productID=" + ApiUtils.PRODUCT_ID;
        // Shown just before loading; onPageFinished or a main-frame error dismisses it.
        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        webview.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // Retry restores the WebView and the dialog before reloading the same URL.
        if (v.getId() == R.id.web_view_loading) {
            mLoadingView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            mWaitDlg.show();
            webview.loadUrl(mUrl);
        }
    }
}
