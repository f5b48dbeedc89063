/*
 * Lets the user pick a repeat type from a single-choice list and returns it to ReminderDetails.
 * Row indices double as repeat codes: 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly. A tap
 * records selectedIndex, and Save sets updated. finish then returns data.updated together with
 * selected.index, while any other menu item returns no result.
 */
package com.dorvotia.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvotia.ergonova.R;

import java.util.ArrayList;

public class ReminderRepeat extends Activity
{
	private ArrayList<String> repeatList = null;
	/**
	 * Changed only by a row tap.
	 */
	private int selectedIndex = -1;
	private boolean updated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_repeat);
		
		repeatList = new ArrayList<String>();
		// This order must match the repeat codes used by ReminderDetails and ReminderManager.
		repeatList.add("Aldrig");
		repeatList.add("Dagligen");
		repeatList.add("Varje vecka");
		repeatList.add("Varje månad");
		repeatList.add("Varje år");
	      
		configureListView();
	}

	private void configureListView() 
	{	  
		ListView lv = (ListView)findViewById(R.id.reminderListView);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) 
			{
				selectedIndex = index;
			}
		});
		
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, repeatList));
		lv.setItemChecked(0, true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    // The details menu is reused, so the same item_save id is handled here.
	    inflater.inflate(R.menu.menu_reminder_details, menu);
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int menuId = item.getItemId();
		
		if(menuId == R.id.item_save)
		{
			updated = true;
		    finish();		    
		}
		else
		{
			finish();
		}
		
	    return true;
	}
	
	@Override
	public void finish() 
	{
		if(updated) 
		{
			Intent data = new Intent();
			data.putExtra("data.updated", true);
			data.putExtra("selected.index", selectedIndex);
			setResult(RESULT_OK, data);
		}
		
		super.finish();
	}
}
