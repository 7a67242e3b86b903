/*
 * Shows a pushed message's web page in a WebView, with a back button and a progress bar. The URL
 * comes either from the message_url Intent extra, loaded in onCreate, or from the custom content
 * of a notification click that XGPushManager reports in onResume, which loads it again.
 * webViewClient blocks one fixed URL and shows or hides the progress bar when a page starts or
 * finishes. webChromeClient updates the bar's progress, turns JavaScript alerts into native
 * dialogs and logs page titles. The back key steps back through WebView history before it leaves
 * the activity.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息内容
 * 
 */
public class MessageContentActivity extends BaseActivity implements
		View.OnClickListener {
	
	private WebView advert_webview;
	private ProgressBar progressBar;
	private String message_url = "";
	private ImageButton btBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_content);
		init();
		getDate();
	}

	/**
	 * 获取传参
	 */
	public void getDate() {
		// A missing or empty extra leaves the WebView blank unless onResume supplies a URL.
		message_url = getIntent().getStringExtra("message_url");
		if (message_url != null && !"".equals(message_url)) {
			advert_webview.loadUrl(message_url);
		}
	}

	/**
	 * 初始化
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void init() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		advert_webview = (WebView) findViewById(R.id.advert_webview);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		// Page scripts reach getClient through the name android.
		advert_webview.addJavascriptInterface(this, "android");
		advert_webview.setWebChromeClient(webChromeClient);
		advert_webview.setWebViewClient(webViewClient);
		WebSettings settings = advert_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		//不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		//文字缩放比例
		settings.setTextZoom(100);
		// 启用内置缩放装置
		settings.setBuiltInZoomControls(true);
		//不显示缩放按钮
		settings.setDisplayZoomControls(false);
	}

	/**
	 * 在webView中打开网页
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("WebPage", "拦截url:" + url);
			// 规则拦截加载
			if (url.equals("http://www.google.com/")) {
				Toast.makeText(MessageContentActivity.this, "国内不能访问google,拦截该url",
						Toast.LENGTH_LONG).show();
				return true;// 表示我已经处理过了
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * 加载中进度条
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The dialog does not wait for a tap. result.confirm() is called at once so the page
			// script resumes, and returning true suppresses the WebView's own alert.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setMessage(message)
					.setPositiveButton("确定", null);
			b.setCancelable(false);
			b.create().show();
			result.confirm();
			return true;
		}

		/**
		 * 网页标题
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("WebPage", "网页标题:" + title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, which matches ProgressBar's default maximum.
			progressBar.setProgress(newProgress);
		}

	};

	/**
	 * 网页回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("WebPage", "是否有上一个页面:" + advert_webview.canGoBack());
		// History is checked first, so pressing Back on the first page falls through to the normal
		// handling and closes the activity.
		if (advert_webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			advert_webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void getClient(String str) {
		Log.i("WebPage", "html调用客户端:" + str);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the push library reports a notification click, the message_url key of its custom
		// JSON replaces the Intent's URL and is loaded. If the key is missing, the JSONException
		// is only logged.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			// 获取自定义key-value
			String customContent = click.getCustomContent();
			if (customContent != null && !"".equals(customContent)) {
				try {
					JSONObject json = new JSONObject(customContent);
					// 获取自定义key-value
					message_url = json.getString("message_url");
					advert_webview.loadUrl(message_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onActivityStarted call in onResume.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		advert_webview.destroy();
		advert_webview=null;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btBack) {
			finish();
		}

	}
}
