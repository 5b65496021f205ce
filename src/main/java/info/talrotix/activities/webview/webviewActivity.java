package info.talrotix.activities.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

/**
 * Shows the site's forgotten-password page. webviewAnasayfaLoginActivity shows the home page the
 * same way.
 */
public class webviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));

		WebView webView = (WebView) findViewById(R.id.webView);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(sayfaUrl());
	}

	protected String sayfaUrl() {
		return Constants.SITE_URL + "sifremiunuttum";
	}
}
