package info.talrotix.activities.webview;

import info.talrotix.types.Constants;

/**
 * Shows the site's home page.
 */
public class webviewAnasayfaLoginActivity extends webviewActivity {

	@Override
	protected String sayfaUrl() {
		return Constants.SITE_URL;
	}
}
