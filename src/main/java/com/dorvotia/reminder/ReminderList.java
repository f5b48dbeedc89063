/*
 * Shows the stored reminders in a list for a logged-in member, or a login prompt and a logo when
 * logged out. loadReminders reads every reminder from the database, switches between an
 * empty-state layout and the list, and binds the rows through ReminderAdapter. Tapping add or a
 * row opens ReminderDetails with request code 100. When that screen returns RESULT_OK,
 * onActivityResult reloads from the database so edits and removals appear.
 */
package com.dorvotia.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvotia.db.DBHandlerReminder;
import com.dorvotia.db.Reminder;
import com.dorvotia.ergonova.R;
import com.dorvotia.utils.AppPreferences;

import java.util.ArrayList;

public class ReminderList extends Fragment
{
	/**
	 * A snapshot of the database rows, replaced on each load and shared with the adapter.
	 */
	private ArrayList<Reminder> reminderList;
	private ListView listViewOfReminders;
	/**
	 * Kept so loadReminders can find views again after onCreateView returns.
	 */
	private View contentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		contentView = inflater.inflate(R.layout.reminder_list, container, false);
				
		Button btnRem = (Button)contentView.findViewById(R.id.btnReminder);
		btnRem.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				// Login is checked again at click time, so a state change after the view was built
				// is respected.
				if(AppPreferences.isLoggedIn() == true)
				{
					showDetailsView(null);	
				}				
			}
		});
		
		ImageView imgPlus = (ImageView)contentView.findViewById(R.id.imgPlus);
		imgPlus.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				if(AppPreferences.isLoggedIn() == true)
				{
					showDetailsView(null);	
				}				
			}
		});
		
		listViewOfReminders = (ListView)contentView.findViewById(R.id.listViewOfReminders);
		
		// Hide and show some views depending on if the member is logged in or not
		if(AppPreferences.isLoggedIn() == false) 
		{
			TextView desc = (TextView)contentView.findViewById(R.id.textViewReminderDesc);
			desc.setVisibility(View.GONE);
			
			btnRem.setVisibility(View.GONE);
			listViewOfReminders.setVisibility(View.GONE);			
			
			RelativeLayout caption = (RelativeLayout)contentView.findViewById(R.id.layoutCaption);
			caption.setVisibility(View.GONE);			
			
			RelativeLayout plus = (RelativeLayout)contentView.findViewById(R.id.layoutPlus);
			plus.setVisibility(View.GONE);
			
			ImageView image = (ImageView)contentView.findViewById(R.id.imageBottomLogo);
			
			// The bottom logo is chosen by the current orientation, with a separate drawable for
			// landscape.
			int orientation = getActivity().getResources().getConfiguration().orientation;
	    	
	    	if (orientation == Configuration.ORIENTATION_PORTRAIT) 
	    	{
	    		image.setImageResource(R.drawable.logo_at_bottom);
	    	}
	    	else
	    	{
	    		image.setImageResource(R.drawable.logo_at_bottom_landscape);	  
	    	}
		}
		else                                     
		{
			TextView textLogIn = (TextView)contentView.findViewById(R.id.textLogIn);
			textLogIn.setVisibility(View.GONE);
			
			LinearLayout layoutFooter = (LinearLayout)contentView.findViewById(R.id.layoutFooter);
			layoutFooter.setVisibility(View.GONE);
			
			// Only the logged-in path reads the database; the logged-out layout never shows the
			// list.
			loadReminders();
		}
		
		return contentView;
	}	
	
	private void loadReminders()
	{
		TextView desc = (TextView)contentView.findViewById(R.id.textViewReminderDesc);
		RelativeLayout plus = (RelativeLayout)contentView.findViewById(R.id.layoutPlus);
		Button btnRem = (Button)contentView.findViewById(R.id.btnReminder);
		RelativeLayout caption = (RelativeLayout)contentView.findViewById(R.id.layoutCaption);
		
		DBHandlerReminder handler = new DBHandlerReminder(getActivity());
		// The returned collection is copied into a new ArrayList, which the adapter then shares.
		reminderList = new ArrayList<Reminder>(handler.getReminderList());
				
		// When empty, show the caption, the description and the large add button; otherwise show
		// the list and the small plus control instead.
		if(reminderList.size() == 0)
		{
			caption.setVisibility(View.VISIBLE);
			plus.setVisibility(View.GONE);
			listViewOfReminders.setVisibility(View.GONE);
			desc.setVisibility(View.VISIBLE);
			btnRem.setVisibility(View.VISIBLE);
		}
		else
		{
			caption.setVisibility(View.GONE);
			listViewOfReminders.setVisibility(View.VISIBLE);
			plus.setVisibility(View.VISIBLE);
			desc.setVisibility(View.GONE);
			btnRem.setVisibility(View.GONE);
		}
		
		// A new adapter is set on each load, so the list reflects the fresh query without any need
		// to notify an old adapter.
		ReminderAdapter adapter = new ReminderAdapter(getActivity(), R.layout.reminder_adapter_view, reminderList);
		listViewOfReminders.setAdapter(adapter);
	}
	
	/**
     * Shows a details view for the reminders.
     *
     * @param selectedReminder The item that will be view (null if it is a new one)
     */
    private void showDetailsView(Reminder selectedReminder)
    {
    	// This must equal the code checked in onActivityResult.
    	final int REMINDER_DETAILS_CODE = 100;
    	Intent intent = new Intent(getActivity(), ReminderDetails.class);
		
		if(selectedReminder != null)
		{
			// The key must match the one ReminderDetails reads; leaving the extra out means a new
			// reminder.
			intent.putExtra("com.bolling.db.Reminder", selectedReminder);
		}
		
		// The fragment's own startActivityForResult is used, so the result comes back to this
		// fragment's onActivityResult.
		startActivityForResult(intent, REMINDER_DETAILS_CODE);
    }
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		final int REMINDER_DETAILS_CODE = 100;
		
		if(requestCode == REMINDER_DETAILS_CODE)
		{
			// ReminderDetails sets RESULT_OK only after saving or removing, so cancelled edits
			// cause no reload.
			if(resultCode == Activity.RESULT_OK)
			{				
				loadReminders(); // Reload the reminderList from the SQL-database.
			}			
		}		 
	}
		
	/**
	 * An inner class, so that row clicks can call the fragment's showDetailsView.
	 */
	public class ReminderAdapter extends ArrayAdapter<Reminder>
	{
	    private ArrayList<Reminder> itemList;
	    
	    public ReminderAdapter(Context context, int resource, ArrayList<Reminder> list)
	    {
	        super(context, resource, list);
	        itemList = list;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	View v = convertView;
	    	
	    	// A recycled row is reused when one is given; the row layout is inflated only
	    	// otherwise.
	    	if (v == null)
	    	{
	    		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		v = vi.inflate(R.layout.reminder_adapter_view, parent, false);
	    	}
	    	
	    	Reminder item = itemList.get(position);
		      
	    	TextView title = (TextView)v.findViewById(R.id.txtReminder);
    		title.setText(item.getTitle());		          		         
	          
	    	TextView dateTime = (TextView) v.findViewById(R.id.txtDateTime);
	    	// Uses the same 12-hour pattern as ReminderDetails.
	    	dateTime.setText(DateFormat.format("EEE yy-MM-dd hh:mm a", item.getReminderTime()));
	          
	    	// The tag carries the row's reminder to the click listener, which reads it back from
	    	// the clicked view instead of capturing the position.
	    	v.setTag(item);
	          
	    	v.setOnClickListener(new View.OnClickListener() 
	    	{				
	    		@Override
	    		public void onClick(View view)
	    		{
	    			Reminder reminder = (Reminder)view.getTag();
	    			showDetailsView(reminder);
	    		}
	    	});
	          
	    	return v;
	    }
	}
}
