/*
 * Displays AppController.WEBSITE_URL in an in-app WebView with JavaScript enabled, keeping every
 * followed link inside the view. A WebViewClient shows the progress bar and pulls the WebView up
 * 13 dp while a page loads, then hides the bar and restores a zero top margin when loading
 * finishes or fails. Back navigates the WebView's history and closes the activity only when that
 * history is empty.
 */
package com.melbedex.radiolite.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.R;
import com.melbedex.radiolite.utils.LocaleHelper;

public class VisitWebsiteActivity extends AppCompatActivity {


  private WebView webView;
  private ProgressBar progressBar;

  /**
   * Top margins in pixels for the loading and idle states, recomputed on each page event.
   */
  private int topMarginLoading;
  private int topMarginDefault;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_visit_website);

    webView = findViewById(R.id.webView_visit_website);

    progressBar = findViewById(R.id.progressBar);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    initWebView();

    webView.loadUrl(AppController.WEBSITE_URL);
  }

  private void initWebView() {
    webView.setWebChromeClient(new MyWebChromeClient(VisitWebsiteActivity.this));
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        // Converts -13 dp to pixels by multiplying by the screen density. At a density of 2.0 this
        // gives -26 px, and the int cast truncates toward zero.
        topMarginLoading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -13f, getResources().getDisplayMetrics());
        mlp.setMargins(0, topMarginLoading, 0, 0);
        webView.setLayoutParams(mlp);

        progressBar.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();

      }

      // Returning true after loading the URL itself keeps links in this WebView instead of handing
      // them to another app.
      public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
        // load all url inside webview
        webView.loadUrl(newUrl);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        // Converting 0 dp always gives 0 px, restoring the layout's top edge.
        topMarginDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        mlp.setMargins(0, topMarginDefault, 0, 0);
        webView.setLayoutParams(mlp);

        invalidateOptionsMenu();

      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Resets the loading state on an error, so the progress bar does not stay visible after a
        // failed load.
        super.onReceivedError(view, request, error);
        progressBar.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        topMarginDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        mlp.setMargins(0, topMarginDefault, 0, 0);
        webView.setLayoutParams(mlp);

        invalidateOptionsMenu();

      }
    });
  }


  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      // Blanks the page before finishing, so the page stops loading and playing content.
      webView.loadUrl("about:blank");
      finish();

    }
  }


  // Change Locale Dynamically
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleHelper.onAttach(base));
    LocaleHelper.setLocale(this, AppController.LANGUAGE);
  }

  /**
   * Keeps the passed context and overrides no callbacks, so the WebView gets WebChromeClient's
   * default behaviour.
   */
  private class MyWebChromeClient extends WebChromeClient {
    Context context;

    private MyWebChromeClient(Context context) {
      this.context = context;

    }
  }

}
