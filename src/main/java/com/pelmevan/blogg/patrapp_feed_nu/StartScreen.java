/*
 * Decides at launch whether to show an update prompt or the normal start screen, by asking
 * MobilizeAPI about the installed version name. When an update level is reported, a dialog offers
 * the store or website update page. Only micro updates let the user continue, so for major and
 * minor levels the screen itself is never built. Otherwise initView shows an ad WebView and two
 * buttons that open FeedList. The options menu opens Preferences or schedules an immediate sync
 * through Alarms.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmevan.blogg.Data.MobilizeAPI;

public class StartScreen extends Activity {

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView. That call only happens later, in initView, so the
        // order holds on every path.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// True means the dialog decides what happens next and onCreate must not build the view
		// itself.
		Boolean hasUpgrades = false;
        try {
			PackageInfo pInfo = getPackageManager().getPackageInfo("com.pelmevan.blogg.patrapp_feed_nu", PackageManager.GET_META_DATA);
			String versionName = pInfo.versionName;
			// Index 0 holds the update level, and indexes 1 and 2 fill the two format arguments of
			// the chosen message.
			String[] versions = MobilizeAPI.Instans(this).GetVersion(versionName);
			
			// A null result, or a level other than the three checked below, leaves hasUpgrades
			// false, so the normal screen appears.
			if (versions != null)
			{
				if (versions[0].equals("major"))
				{
					hasUpgrades = true; //hide the app
					versionMessage(String.format(getString(R.string.major_update_avalible), versions[1], versions[2]), false);
				}
				else if (versions[0].equals("minor"))
				{
					hasUpgrades = true; //hide the app
					versionMessage(String.format(getString(R.string.minor_update_avalible), versions[1], versions[2]), false);
				}
				else if (versions[0].equals("micro"))
				{
					hasUpgrades = true; //hide the app
					// Only this level passes true, which adds a continue button and lets back or
					// an outside tap reach initView.
					versionMessage(String.format(getString(R.string.micro_update_avalible), versions[1], versions[2]), true);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is swallowed and hasUpgrades stays false, so a failed lookup still
			// shows the start screen.
			e.printStackTrace();
		}

        if (!hasUpgrades)
        	initView();
    }
	
	private void quit()
	{
		finish();
	}
	private void initView() {

        // Reached from onCreate or from one of the continue paths in versionMessage.
        setContentView(R.layout.start); 
        
      //Webview for AD
    	  WebView webviewad = (WebView) findViewById(R.id.adView);
    	  WebSettings webSettingsAd = webviewad.getSettings();
    	  webSettingsAd.setSavePassword(false);
    	  webSettingsAd.setSaveFormData(false);
    	  // JavaScript is enabled for the ad page, while saving passwords and form data is turned
    	  // off.
    	  webSettingsAd.setJavaScriptEnabled(true);
    	  webSettingsAd.setSupportZoom(false);
    	  webviewad.setWebChromeClient(new Chrome());
    	  //Load urls
    	  String maindomain = getString(R.string.main_domain);
    	  // The two resources are joined with no separator, so any slash between them must come
    	  // from the resource text.
    	  String startad = maindomain + getString(R.string.startad);
    	  webviewad.loadUrl(startad);
        
        Button next = (Button) findViewById(R.id.startbtn);
        ImageButton headerButton = (ImageButton) findViewById(R.id.headerButton);
        // Both the header button and the start button open FeedList. This activity is not
        // finished, so back returns here.
        headerButton.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View view) {
                    	Intent intent = new Intent(view.getContext(), FeedList.class);
               	 		startActivity(intent);
                    }
        });
        next.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
            	Intent intent = new Intent(view.getContext(), FeedList.class);
           	 	startActivity(intent);
            }
        });	
	}
	
	/**
     * Create the menu
     *
     * @param menu Menu to inflate options to.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.start_menu, menu);
        return true;
    }

    /**
     * Change view depending on what menu item the user chose.
     *
     * @param item Menu item selected by user.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        case R.id.settings:
            showSettings();
            handled = true;
            break;
        case R.id.syncnow:
            syncnow();
            handled = true;
            break;
        default:
            // Unhandled item ids fall through to the framework's default handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    private void showSettings() {

        // Start Preferences activity.
        Intent settingsActivity = new Intent(getBaseContext(),
                Preferences.class);
        startActivity(settingsActivity);
    }
    
    private void syncnow()
    {
    	Alarms.scheduleUpdateNowSync(this);
    }
    /**
     * Builds and shows the update dialog. The cancelable flag decides whether the user may keep
     * using this version.
     */
    private void versionMessage(String msg, Boolean cancelable)
    {
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	   builder.setMessage(msg)
    	          .setCancelable(cancelable)
    	          .setNeutralButton(getString(R.string.goto_playsource), new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	            	   final String maindomain = getString(R.string.main_domain);
    	            	   // The URL is main_domain followed by app_update_url formatted with
    	            	   // "market". The website button below formats it with "web" instead.
    	            	   final String updateUrl =maindomain+ String.format(getString(R.string.app_update_url), "market");
    	           		
    	            		Intent i = new Intent(Intent.ACTION_VIEW);
    	            		i.setData(Uri.parse(updateUrl));
    	            		startActivity(i);
    	            		// After sending the user to the update page, this activity finishes,
    	            		// so returning does not show an empty screen.
    	            		quit();
    	               }
    	           })
    	          .setPositiveButton(getString(R.string.goto_website), new DialogInterface.OnClickListener() {
    		               public void onClick(DialogInterface dialog, int id) {
    		            	   final String maindomain =getString(R.string.main_domain);
    		            	   final String updateUrl =maindomain+ String.format(getString(R.string.app_update_url), "web");
    		           		
    		            		Intent i = new Intent(Intent.ACTION_VIEW);
    		            		i.setData(Uri.parse(updateUrl));
    		            		startActivity(i);
    		            		quit();
    		               }
    		          });
    	    // Cancelable means a micro update. Here the negative button continues into the old app
    	    // instead of quitting.
    	    if (cancelable)
    	    {
    	    	builder.setNegativeButton(getString(R.string.continue_old_app), new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {
    	                        // dismiss does not fire the cancel listener below, so initView
    	                        // runs only once on this path.
    	                        dialog.dismiss();
    	                        initView();
    	                   }
    	               });
    	    	// Back or a tap outside continues too, so the screen is not left empty.
    	    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	    		public void onCancel(DialogInterface dialog) {
    	    			initView();
    	    		}
    	    	});
    	    }
    	    else
    	    {
    	    	// For major and minor updates the only ways out are the two update pages or
    	    	// quitting.
    	    	builder.setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    // No cancel listener is set on this path, so cancel only closes the dialog
	                    // before finish.
	                    dialog.cancel();
	                    quit();
	               }
	           });
    	    }
    	    AlertDialog alert = builder.create();
    		alert.show();
    } 

}
