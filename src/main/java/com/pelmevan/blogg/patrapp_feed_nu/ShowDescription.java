/*
 * Shows one stored post in a WebView. It reads the post id from the starting intent's EXTRA_INTENT
 * bundle, fetches the post, marks it read, and wraps its title, date, full content and link in an
 * HTML page. That page uses bundled jQuery scripts and a stylesheet from the app's assets. A
 * second WebView loads an ad page from the main domain, with Chrome deciding whether it shows.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;

public class ShowDescription extends Activity {
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.blogg_desc);
		DataHelper dh = DataHelper.getDataHelper(getApplicationContext());
		String tmpHtml = null;
		ImageButton headerButton = (ImageButton) findViewById(R.id.back_btn); 
			
		headerButton.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View v){
	        		// Starts FeedList as a new activity rather than finishing this one.
	        		Intent intent = new Intent(v.getContext(), FeedList.class);
	        		startActivity(intent);        
	            }
	     });
		

		
		Intent startingIntent = getIntent();
		
		if (startingIntent != null) {
			
			Bundle bundle = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
			
			// A missing bundle renders a placeholder text instead of a post.
			if(bundle == null) {
				
				tmpHtml = ("bad bundle?");
				
			} else {
				
				RSSItem o = dh.getPostById(bundle.getInt("id"));
				
				// The post is marked read before it is rendered, so the list shows it as read when
				// it next loads.
				dh.updateIsReadFromId(o.getId(), true);

				String dtf = getString(R.string.list_date_format);
				CharSequence datef = DateFormat.format(dtf,o.getPubDate());
				
				
				// The title and link are HTML-encoded; String.valueOf turns a null value into the
				// text "null". The full content goes in as raw HTML, which is why the page's
				// Content-Security-Policy limits scripts to file: sources.
				tmpHtml = "<strong>" + TextUtils.htmlEncode(String.valueOf(o.getTitle())) + "</strong><br />" +
						datef + "<br /><br />" +
						 o.getFullContent() + "<br /><br />" +
						"<a href=\"" + TextUtils.htmlEncode(String.valueOf(o.getLink())) + "\">" + 
						getString(R.string.read_post_label) + "</a><br /><br /><br />";
				
				
			}
		} else {
			tmpHtml = ("Information Not Found.");	
		}
		
		String htmlTemplate = 	"<!DOCTYPE html>\n" +
						"<html dir=\"ltr\" lang=\"en-US\">\n" +
						"<head>\n" +
						"<meta charset=\"UTF-8\" />\n" +
						// The post's content is the feed's HTML: only the page's own script files may run.
						"<meta http-equiv=\"Content-Security-Policy\" content=\"script-src file:\" />\n" +
						"<title>Title</title>\n" +
						"<script type=\"text/JavaScript\" src=\"js/jquery.js\"></script>\n" +
						"<script type=\"text/JavaScript\" src=\"js/jquery.maxSize.js\"></script>\n" +
						"<script type=\"text/JavaScript\" src=\"js/jquery.maxSize.init.js\"></script>\n" +
						"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/content.css\" />" +
						"</head>\n" +
						"<body>\n" +
						tmpHtml + 
						"</body></html>";
	
		WebView mWebView = (WebView)findViewById(R.id.webview);
	    WebSettings webSettings = mWebView.getSettings();
	    webSettings.setSavePassword(false);
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(false);
	    
	    mWebView.setWebChromeClient(new WebChromeClient());
	    
	    // With the base URL at the assets' html folder, the relative js/ and css/ paths in the
	    // template resolve to bundled files. The history URL stays about:blank.
	    mWebView.loadDataWithBaseURL("file:///android_asset/html/", htmlTemplate, "text/html", "utf-8","about:blank" );
	    
		WebView webviewad = (WebView)findViewById(R.id.webviewad);
	    WebSettings webSettingsAd = webviewad.getSettings();
	    webSettingsAd.setSavePassword(false);
	    webSettingsAd.setSaveFormData(false);
	    webSettingsAd.setJavaScriptEnabled(true);
	    webSettingsAd.setSupportZoom(false);
		
		webviewad.setWebChromeClient(new Chrome());
		String maindomain = getString(R.string.main_domain);
		String descad = maindomain + getString(R.string.ad_desc2);
		
		// Uses the same setup as the list screen's ad view, but loads the page named by ad_desc2.
		webviewad.loadUrl(descad);	
	}
	

}
