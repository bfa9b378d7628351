/*
 * Shows a remote web page opened with the signed-in user's id, nickname, phone and app language in
 * its query string. Each resume rebuilds that URL, sets up the web view and loads the page. A wait
 * dialog shown when the view is created closes once a page finishes or the main frame fails. On a
 * failure the web view is replaced by a loading text, and tapping that text reloads the same URL
 * while the failure flag is set. Users who are not signed in are sent to the login screen when the
 * view is created and moved to another tab on resume.
 */
package com.teldavio.views.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.ConfigUtil;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    private WebView webview;
    /**
     * initUrl overwrites this before the first load, since onResume calls it ahead of initWebView.
     */
    private String mUrl = "http://mockapi.learning.example/js/";
    private HsDialog mWaitDlg = null;
    private View mView;
    private TextView mLoadingView;
    /**
     * Set by a main-frame load error and cleared when a page finishes; onClick retries only while
     * it is true.
     */
    private boolean isLoadingFailed = false;
    private Header mHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean isLogined = SharedPreferenceUtil.getBooleanPrefs(
                getActivity(), Constants.PREFS_IS_LOGINED, false);
        // The login screen is started, but the view below is still built and returned.
        if (!isLogined) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
        }
        mWaitDlg = new HsDialog(getActivity(), R.style.pop_dialog,
                getResources().getString(R.string.loading_str), true, false);
        // Shown before any load starts; only the page-finished and main-frame-error callbacks
        // dismiss it.
        mWaitDlg.show();
        mView = inflater.inflate(R.layout.fragment_webview, container, false);
        mLoadingView = (TextView) mView.findViewById(R.id.web_view_loading);
        mLoadingView.setOnClickListener(this);
        // Hidden until a load fails, then used as the retry button.
        mLoadingView.setVisibility(View.GONE);
        webview = (WebView) mView.findViewById(R.id.web_view);
        mHeader = (Header) mView.findViewById(R.id.webview_header);
        mHeader.setTitle(getResources().getString(R.string.reservation_title));
        mHeader.setLeftImgVisibility(View.GONE);
        mHeader.setRightImgVisibility(View.GONE);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogined = SharedPreferenceUtil.getBooleanPrefs(
                getActivity(), Constants.PREFS_IS_LOGINED, false);
        // The cast requires the host activity to be MainActivity.
        if (!isLogined) {
            ((MainActivity)getActivity()).setCurrentTab(1);
        }
        // initWebView loads mUrl, so the URL has to be built first.
        initUrl();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = webview.getSettings();
        // The SuppressLint annotation on the method covers this JavaScript switch.
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持缩放,只有在setBuiltInZoomControls(true)情况下setSupportZoom(true),
        // 并且setDisplayZoomControls的时候才会显示对应的按钮,否则是看不到按钮的
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mWaitDlg.dismiss();
                isLoadingFailed = false;
                mLoadingView.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for images, scripts and other sub-resources are ignored; only a failed
                // main page shows the retry text.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWaitDlg.dismiss();
                webview.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                isLoadingFailed = true;
            }
        });
        webview.loadUrl(mUrl);
    }

    private void initUrl() {
        // The host comes from app configuration, with a fixed path appended.
        String url = ConfigUtil.getString(getActivity(), "API_HOST") + "/js/tutor/index";
        String uid = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_UID);
        String phone = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_PHONE);
        String nickName = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_NICK_NAME);
        // Nickname and phone are URI-encoded because they may contain spaces or reserved
        // characters.
        mUrl = url + "?language=" + Utils.getLanguage(getActivity()) +
                "&uID=" + uid + "&nickName=" + Uri.encode(nickName) + "&phone=" + Uri.encode(phone) + "&productID=HSK_ANDROID_2016";
        Logger.e("devtrace-reservation-url: " + mUrl);
    }

    public void startApp() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_loading) {
            // A tap reloads only after a failure, and the wait dialog is not shown again for the
            // retry.
            if (isLoadingFailed) {
                webview.loadUrl(mUrl);
            }
        }
    }

    private class JSObject{
        private Context context;

        public JSObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String skipAd() {
            // Calls startApp and returns a fixed string to the calling script.
            startApp();
            return "JS call Andorid";
        }
    }
}
