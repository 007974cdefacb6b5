/*
 * Binds stored feed items to list rows. Each row shows the title, the publication date in the
 * list_date_format pattern, and an icon: unread items get a bold title with bullet2, and read
 * items get normal type with arrow1. The adapter keeps the same list it hands to ArrayAdapter, so
 * items appended with add() are the ones getView reads by position.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevan.blogg.RSS.RSSItem;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<RSSItem> {
	private String dtf = null;
	private ArrayList<RSSItem> items;

	
	public FeedAdapter(Context context, int textViewResourceId, ArrayList<RSSItem> items) 
	{
		super(context, textViewResourceId, items);
		
		dtf = context.getString(R.string.list_date_format);
		
		this.items = items;
	}
		
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		// Reuses the row view Android passes back when there is one. Only a missing row is
		// inflated.
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.blogl_list_entry, null);
		}
				
		RSSItem o = items.get(position);
		
		// A null item leaves the row untouched, so a recycled row keeps its previous content.
		if(o != null) 
		{
			TextView t_name = (TextView) v.findViewById(R.id.t_blog_name);
			TextView t_date = (TextView) v.findViewById(R.id.t_blog_date);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			
			if(t_name != null) 
			{
				t_name.setText(o.getTitle());
				// Both typeface branches are set because a recycled row may still carry the
				// previous item's style. The icon below is set in both branches for the same
				// reason.
				if(!o.isRead())
				{
					t_name.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					t_name.setTypeface(null, Typeface.NORMAL);	
				}
			}
			
			if(t_date != null) 
			{
				CharSequence datef = DateFormat.format(dtf,o.getPubDate());
				t_date.setText(datef);
			}
			
			if(icon != null) 
			{
				
				if(o.isRead())
				{
					icon.setImageResource(R.drawable.arrow1);
				}
				else
				{
					icon.setImageResource(R.drawable.bullet2);					
				}
	
			}
			
		}
		
		return v;
	}
	
}
