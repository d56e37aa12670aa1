/*
 * Opens the "extra.url" extra in an in-app WebView with JavaScript on. The title bar shows the
 * "title" extra until the page reports its own title. getUrl and getTitleText are protected, so
 * subclasses can supply the address and title from elsewhere. Back walks the page history before
 * closing.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 应用内网页：打开"extra.url"，标题先用"title"，网页加载出标题后换成网页标题
 */
public class WebviewActivity extends Activity {
    private WebView wv_webview;
    private TextView tv_title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        // A missing "title" extra leaves the bar empty until the page reports a title.
        tv_title_name.setText(getTitleText());

        wv_webview = (WebView) findViewById(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        //链接在本页打开，不跳到浏览器
        wv_webview.setWebViewClient(new WebViewClient());
        wv_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs for each page loaded, so the bar follows navigation inside the WebView.
                tv_title_name.setText(title);
            }
        });
        wv_webview.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("extra.url");
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView and closes the activity only from
        // the first one.
        if (wv_webview.canGoBack()) {
            wv_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
