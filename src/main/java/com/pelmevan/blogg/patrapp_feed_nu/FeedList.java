/*
 * Main list screen. It loads stored posts through DataHelper into FeedAdapter, shows a message
 * when the list is empty, and opens ShowDescription for a tapped post. The options menu can
 * schedule an immediate sync through Alarms, reload the list, delete all posts or mark them all
 * read. The list is rebuilt from the database whenever the activity resumes, which also happens
 * straight after onCreate.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;

import java.util.ArrayList;

public class FeedList extends ListActivity {
	
	private ArrayList<RSSItem> RSSItems = null;
	private DataHelper dh;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.blogg_list);
	    
		// The ad view starts out governed by Chrome, which keeps it hidden unless the loaded
		// page's title marks it as an ad.
		WebView webviewad = (WebView)findViewById(R.id.webviewad);
	    WebSettings webSettingsAd = webviewad.getSettings();
	    webSettingsAd.setSavePassword(false);
	    webSettingsAd.setSaveFormData(false);
	    webSettingsAd.setJavaScriptEnabled(true);
	    webSettingsAd.setSupportZoom(false);
		
		webviewad.setWebChromeClient(new Chrome());
		String maindomain = getString(R.string.main_domain);
		String startad = maindomain + getString(R.string.ad_start2);
		webviewad.loadUrl(startad);
		
		dh = DataHelper.getDataHelper(getApplicationContext());
		
		populateBlogList();
		
		getListView().setOnItemClickListener(listlistener);

	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh_listview();
	}
	
	/**
	 * Builds a fresh adapter over an empty list each time it runs, so repeated calls never
	 * duplicate rows. The field RSSItems is then repointed to the database result, which holds the
	 * same items in the same order that add() copies into the adapter's list.
	 */
	private void populateBlogList() {
	    RSSItems = new ArrayList<RSSItem>();
	    FeedAdapter feed_adapter = new FeedAdapter(this, R.layout.blogl_list_entry, RSSItems);
        setListAdapter(feed_adapter);

        
		Boolean hideRead = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(getString(R.string.cfg_hide_read), false);
		
		// When the hide-read preference is on, read posts are left out of the query result.
		RSSItems =  dh.selectBlogs(hideRead, 10);
	    
	    // A null or empty result leaves the adapter empty and shows one of the empty-list messages
	    // instead.
	    if(RSSItems != null && RSSItems.size() > 0) {
	    	    feed_adapter.notifyDataSetChanged();
	        	for(RSSItem o : RSSItems) {
	        		feed_adapter.add(o);
	        	}
	        	
	        hideEmptyListMessage();
	        	
	        } else {
	        	displayEmptyListMessage();
	        }
	    feed_adapter.notifyDataSetChanged();
	   
	}
	
	private void displayEmptyListMessage() {
		
		TextView no_items_at_all = (TextView)findViewById(R.id.no_items_at_all);
		TextView no_unread_items = (TextView)findViewById(R.id.no_unread_items);
		
		int allItemCount = dh.countAllItems();
		
		// Chooses the message from the total item count. If items are stored but none are listed,
		// the "no unread items" text shows; if nothing is stored at all, the "no items" text
		// shows.
		if(allItemCount > 0) {
			no_items_at_all.setVisibility(View.GONE);
			no_unread_items.setVisibility(View.VISIBLE);
		} else {
			no_items_at_all.setVisibility(View.VISIBLE);
			no_unread_items.setVisibility(View.GONE);
		}
    	
	}
	
	private void hideEmptyListMessage() {
		
		TextView no_items_at_all = (TextView)findViewById(R.id.no_items_at_all);
		TextView no_unread_items = (TextView)findViewById(R.id.no_unread_items);

		no_items_at_all.setVisibility(View.GONE);
		no_unread_items.setVisibility(View.GONE);
		
	}
	
    /**
     * Switches the tapped row to read styling at once. The database is marked read only when
     * ShowDescription opens the post.
     */
    private AdapterView.OnItemClickListener listlistener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        	ImageView icon = (ImageView) view.findViewById(R.id.icon);
        	TextView t_name = (TextView) view.findViewById(R.id.t_blog_name);
        	
        	if(icon != null)
        	{
        		icon.setImageResource(R.drawable.arrow1);
        	}
        	if(t_name != null)
        	{
				t_name.setTypeface(null, Typeface.NORMAL);	        		
        	}

        	
            Intent intent = new Intent(getApplicationContext(), ShowDescription.class);
            Bundle bundle = new Bundle();
            
			// Position indexes RSSItems, which matches the adapter's order. The id travels in a
			// Bundle under EXTRA_INTENT, which is where ShowDescription looks for it.
			bundle.putInt("id", RSSItems.get(position).getId());		
			intent.putExtra(Intent.EXTRA_INTENT,bundle);
			
			startActivity(intent);

        }
    };

    
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.options, menu);
    return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId() ) {
        case R.id.settings:
            	showSettings();
                return true;
        // Schedules a one-time sync a second from now and closes this screen. FeedSyncReceiver
        // reopens FeedList once the sync finishes.
        case R.id.sync_now:
        		syncnow();
                return true; 
        // Reloads from the database only. Nothing is fetched from the network.
        case R.id.sync:
    		refresh_listview();
            return true;  
        case R.id.delete_all:
    		dh.deleteAllBlogs();
    		refresh_listview();
            return true;
        case R.id.mark_as_read:
    		dh.markAllAsRead();
    		refresh_listview();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
  
    private void showSettings() {
		Intent intent = new Intent(getBaseContext() , Preferences.class);
		startActivity(intent);    	

    }
    
    private void syncnow() {

    	Alarms.scheduleUpdateNowSync(this);
    	
    	this.finish();
    }
    
    private void refresh_listview() {

		populateBlogList();
    }
   
}
