/*
 * Shows a web page whose address, title and zoom setting come from the intent extras "url",
 * "title" and "zoom". onCreate sets the layout, hides the progress bar, sets the title and action
 * bar, and then calls loadurl. loadurl enables JavaScript, applies the zoom setting and loads the
 * address. The back key steps back through the page history and finishes the activity once no
 * history is left.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mishuapay.merchantandroidclient.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Base2Activity {

    private ProgressBar progressbar;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(0);
        setContentView(R.layout.core_webview);
        String title = getIntent().getStringExtra("title");
        mWebView = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);
        setTitleText(title);
        initActionBar();
        loadurl();
    }

    @SuppressLint("JavascriptInterface")
    private void loadurl() {
        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A missing "zoom" extra defaults to false, and the same value drives both the built-in
        // zoom controls and zoom support.
        webSettings.setBuiltInZoomControls(getIntent().getBooleanExtra("zoom", false));
        webSettings.setSupportZoom(getIntent().getBooleanExtra("zoom",false));
        mWebView.setHapticFeedbackEnabled(false);
        // Below API 17 page script could reach every public method through the bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page script under the name "android"; on older versions no
            // bridge is added.
            mWebView.addJavascriptInterface(this, "android");
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus();
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //更改返回键的行为
        if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
