/*
 * Base for screens that show one web page in a WebView; subclasses supply only the starting URL.
 * An activity that also implements Secure must pass SecureActivity.ensureLoggedIn or it finishes
 * at once. Before the first load, the cookies CookieContext holds for the URL are copied into the
 * WebView's CookieManager so the page receives them. Links open in the same WebView, a progress
 * bar tracks loading, and the back key moves through the WebView's history. Buttons close the
 * screen or open the current page in an external browser.
 */
package edu.byu.suite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import edu.byu.suite.common.util.CookieContext;
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecureActivity;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * This class allows the activity to render web pages
 */
public abstract class SuiteWebViewActivity extends Activity {
    protected static final String TAG = "webview";

    /**
     * Used for the cookie lookup, each setCookie, the first load and the openInBrowser fallback,
     * so it should return the same URL every time.
     */
    protected abstract String getUrl();

    /**
     * Assigned in onCreate after the login check has passed.
     */
    protected WebView mWebView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips the layout and WebView setup entirely.
        if (this instanceof Secure && !SecureActivity.ensureLoggedIn(this)) {
            finish();
            return;
        }
        this.setContentView(R.layout.webview_main);

        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        webSettings.setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        CookieManager cm = CookieManager.getInstance();
        List<Cookie> cookies = CookieContext.getCookiesFor(getUrl());
        if (!cookies.isEmpty()) {
            // formatCookies turns the Cookie objects into header values before they are cleaned up
            // below.
            List<Header> formattedCookies = CookieContext.COOKIE_SPEC.formatCookies(cookies);
            for (Header each : formattedCookies) {
                // The regexes remove the $Version attribute and then every remaining dollar sign;
                // for example "$Version=1; name=value; $Path=/" becomes " name=value; Path=/",
                // with the leading space left in.
                cm.setCookie(getUrl(), each.getValue().replaceAll("\\$Version=\\d+;\\w*", "").replaceAll("\\$", ""));
            }
        }

        mWebView.setWebViewClient(new SuiteWebViewClient(this));
        mWebView.setWebChromeClient(new SuiteWebChromeClient(this));
        // A saved state restores the WebView's page and history instead of loading the starting
        // URL again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(getUrl());
        }

        final Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new DoneOnClickListener(this));

        final Button openButton = (Button) findViewById(R.id.web_open_in_browser);
        openButton.setOnClickListener(new MyOpenClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back moves one page back in the WebView; only when there is no history left does the
        // activity's normal back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void openInBrowser() {
        // The WebView has no URL until it starts loading, so the subclass's starting URL is opened
        // instead.
        if (mWebView.getUrl() == null) {
            Log.w(TAG, "browser hasn't finished loading, using default url");
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getUrl())));
        } else {
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl())));
        }
        // The screen closes once the page has been handed to the browser.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's history so that onCreate can restore it through restoreState.
        mWebView.saveState(outState);
    }

    private static class SuiteWebChromeClient extends WebChromeClient {
        private final SuiteWebViewActivity activity;

        public SuiteWebChromeClient(SuiteWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * The bar is looked up on every update; progress runs from 0 to 100, matching the max set
         * in onPageStarted.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            final ProgressBar pb = (ProgressBar) activity.findViewById(R.id.webview_progress_bar);
            pb.setProgress(newProgress);
        }

    }

    private static class SuiteWebViewClient extends WebViewClient {
        private final SuiteWebViewActivity activity;

        public SuiteWebViewClient(SuiteWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView
         * instead of passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true; // return true because we are handling the url
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load only shows a toast with the description; nothing is retried.
            Toast.makeText(view.getContext(), "Error loading page. " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden when a page finishes and shown again, reset to 0 of 100, in
            // onPageStarted.
            activity.findViewById(R.id.webview_progress_bar).setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            final ProgressBar pb = (ProgressBar) activity.findViewById(R.id.webview_progress_bar);
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(0);
            pb.setMax(100);
        }
    }

    private static class MyOpenClickListener implements android.view.View.OnClickListener {
        private final SuiteWebViewActivity act;

        private MyOpenClickListener(final SuiteWebViewActivity act) {
            this.act = act;
        }

        @Override
        public void onClick(final View view) {
            act.openInBrowser();
        }
    }

    private static class DoneOnClickListener implements android.view.View.OnClickListener {
        private final Activity act;

        private DoneOnClickListener(final Activity act) {
            this.act = act;
        }

        @Override
        public void onClick(final View v) {
            act.finish();
        }
    }
}
