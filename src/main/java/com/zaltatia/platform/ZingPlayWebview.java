/*
 * Shows a full-screen in-app browser for the URL in the "web_url" intent extra. The WebView client
 * keeps each link inside the view and puts the page title in a label once the page finishes.
 * curUrl follows the last finished page, so the refresh button reloads where the user is. The
 * close button finishes the activity.
 */
package com.zaltatia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chess.gsn.portalnew.R;

public class ZingPlayWebview extends Activity {

	private WebView zpWebview;
	private ImageButton closeButton;
	private ImageButton refreshButton;
	private TextView lbTitle;
	private String curUrl;
	private ProgressDialog progressDialog = null;
	public RelativeLayout	layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.zpwebview);

		layout = findViewById (R.id.layout_info);

		// Extras may be absent, in which case the default page below is loaded.
		Bundle b = getIntent().getExtras();
		String web_url = null;
		if (b != null) {
			web_url = b.getString("web_url");
		}
		if (web_url == null)
			web_url = "http://me.zing.vn";

		zpWebview = layout.findViewById(R.id.webviewzp);
		zpWebview.setVerticalScrollBarEnabled(false);
		zpWebview.setHorizontalScrollBarEnabled(false);
		zpWebview.getSettings().setJavaScriptEnabled(true);
		curUrl = web_url;
		zpWebview.loadUrl(web_url);


		zpWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				lbTitle.setText("Loading ...");
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Updated only once a page finishes, so refresh reloads the last completed page.
				curUrl = url;
				lbTitle.setText( view.getTitle());
			}
		});

		(closeButton = layout.findViewById(R.id.btnBack)).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});

		(refreshButton = layout.findViewById(R.id.btnRefresh)).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								zpWebview.loadUrl(curUrl);
							}
						});

		lbTitle = layout.findViewById(R.id.lbTitle);
	}

	/**
	 * Works only after onCreate has run, since zpWebview is created there.
	 */
	public void openLink(final String url)
	{
		curUrl = url;
		zpWebview.loadUrl(curUrl);
	}
}
