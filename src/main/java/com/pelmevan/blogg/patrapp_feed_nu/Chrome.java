/*
 * Shows the ad WebView only when the loaded page's title contains "mobilize-ad". Every other title
 * hides it, including the other two strings it checks for, so a missing or failed ad takes up no
 * space.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Chrome extends WebChromeClient {
 public void onReceivedTitle (WebView view, String title){
         if (title.contains("mobilize-ad")) {
                 view.setVisibility(View.VISIBLE);
         } else if (title.contains("Page not found")){
                 view.setVisibility(View.GONE);
         }
         else if (title.contains("adfree")){
             view.setVisibility(View.GONE);
     }
         else {
                 view.setVisibility(View.GONE);
         }
         super.onReceivedTitle(view, title);
 }
}
