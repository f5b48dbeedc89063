/*
 * Edits one reminder: a title, a time picked in ReminderTime and a repeat code picked in
 * ReminderRepeat, all held in currentReminder until Save. Save writes the reminder to the database
 * through DBHandlerReminder and schedules its alarm with ReminderManager. Remove deletes the
 * stored row and cancels the alarm. Either action sets updated, and the finish override then
 * returns RESULT_OK with an updated extra so the caller can reload its list.
 */
package com.dorvotia.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotia.db.DBHandlerReminder;
import com.dorvotia.db.Reminder;
import com.dorvotia.ergonova.R;

import java.util.Calendar;
import java.util.Date;

public class ReminderDetails extends Activity 
{
	/**
	 * The reminder passed in by the caller, or null when a new one is being created; Remove uses
	 * its id.
	 */
	private Reminder existingReminder;
	/**
	 * The working copy that the pickers and Save modify; its id stays 0 for a new reminder until
	 * the first insert.
	 */
	private Reminder currentReminder;
	
	private EditText editTitle;
	private TextView txtDateTime;
	private TextView txtRepeat;
	
	/**
	 * Set only after a database change; finish reads it to decide whether to return RESULT_OK.
	 */
	private boolean updated;
	
    @Override	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_details);
        
        editTitle = (EditText)findViewById(R.id.editTitle);
        txtDateTime = (TextView)findViewById(R.id.txtDateTime);
        txtRepeat = (TextView)findViewById(R.id.txtRepeat);
        
        RelativeLayout layoutDateTime = (RelativeLayout)findViewById(R.id.layoutDateTime);
        layoutDateTime.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ReminderDetails.this, ReminderTime.class);
								
				// The picker always receives a time in milliseconds, falling back to now when none
				// has been chosen yet.
				if(currentReminder.getReminderTime() != null)
					intent.putExtra("reminder.time", currentReminder.getReminderTime().getTime());
				else
					intent.putExtra("reminder.time", Calendar.getInstance().getTimeInMillis());
				
				// Request code 1 is matched in onActivityResult to read the chosen time.
				startActivityForResult(intent, 1);
			}
		});
        
        RelativeLayout layoutRepeat = (RelativeLayout)findViewById(R.id.layoutRepeat);
        layoutRepeat.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ReminderDetails.this, ReminderRepeat.class);
				intent.putExtra("reminder.repeat.type", currentReminder.getRepeat());
				// Request code 2 is matched in onActivityResult to read the repeat choice.
				startActivityForResult(intent, 2);
			}
		});
        
        Button btnRemove = (Button)findViewById(R.id.btnRemove);
        
        btnRemove.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				DBHandlerReminder handler = new DBHandlerReminder(ReminderDetails.this);
				// Both the database row and the scheduled alarm are removed; cancelReminder
				// rebuilds the alarm intent from the same id.
				handler.removeReminder(existingReminder.getReminderId());
				
				ReminderManager mgr = new ReminderManager();
				mgr.cancelReminder(ReminderDetails.this, existingReminder);
				
				updated = true;
				finish();
			}
		});
        
        currentReminder = new Reminder();
        Intent intent = getIntent();
        // This extra key must match the one ReminderList uses when it opens an existing reminder.
        Reminder selectedReminder = (Reminder)intent.getSerializableExtra("com.bolling.db.Reminder");
        
        existingReminder = selectedReminder;
        
        if(existingReminder != null)
        {
        	// The fields are copied into a fresh Reminder, so picks made on this screen stay in
        	// currentReminder until Save.
        	currentReminder.setReminderId(existingReminder.getReminderId());
        	currentReminder.setTitle(existingReminder.getTitle());
        	currentReminder.setReminderTime(existingReminder.getReminderTime());
        	currentReminder.setRepeat(existingReminder.getRepeat());
        	
        	editTitle.setText(existingReminder.getTitle());
        }
        else
        {
        	editTitle.setText("Ergo Nova");
        	// A new reminder has no stored row, so Remove is hidden; its handler reads
        	// existingReminder, which is null here.
        	btnRemove.setVisibility(View.GONE);
        }
        
        updateValues();
    }
    
    private void updateValues()
	{
    	if(currentReminder.getReminderTime() == null) {
    		txtDateTime.setText("");
    	} else {
    		// The pattern gives an abbreviated weekday, a two-digit year, a 12-hour clock and an
    		// AM/PM marker.
    		txtDateTime.setText(DateFormat.format("EEE yy-MM-dd hh:mm a", currentReminder.getReminderTime()));
    	}
		
		int selRepeatType = currentReminder.getRepeat();
		
		// 1 = daily, 2 = weekly, 3 = monthly, 4 = yearly, anything else = never
		if(selRepeatType == 1)
			txtRepeat.setText("Dagligen"); 
		else if(selRepeatType == 2)
			txtRepeat.setText("Varje vecka");
		else if(selRepeatType == 3)
			txtRepeat.setText("Varje månad");
		else if(selRepeatType == 4)
			txtRepeat.setText("Varje år");
		else 
			txtRepeat.setText("Aldrig");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == RESULT_OK)
		{
			if(requestCode == 1) 
			{
				// Zero is the default when the extra is missing, and it is treated as no
				// selection, so the time is left unchanged.
				long selectedMs = data.getLongExtra("reminder.time.selected", 0);

				if(selectedMs != 0) 
				{
					Date selectedDate = new Date(selectedMs);				
					currentReminder.setReminderTime(selectedDate);				
					updateValues();
				}
			}
			else if(requestCode == 2)
			{
				boolean selectionChanged = data.getBooleanExtra("data.updated", false);
				
				if(selectionChanged) 
				{
					// The list index is stored directly as the repeat code, because ReminderRepeat
					// lists its rows in code order: 0 never, 1 daily, and so on up to 4 yearly.
					int selectedIndex = data.getIntExtra("selected.index", 0);
				
					currentReminder.setRepeat(selectedIndex);
					updateValues();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_reminder_details, menu);
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int menuId = item.getItemId();
				
		if(menuId == R.id.item_save)
		{		
			String title = editTitle.getText().toString();
			
			// Save is ignored and the screen stays open while the title is empty or no time has
			// been picked; ReminderManager needs a non-null time.
			if(title.isEmpty()) {
				return true;
			}
			
			if(currentReminder.getReminderTime() == null){
				return true;
			}
			
			currentReminder.setTitle(title);
						
			DBHandlerReminder handler = new DBHandlerReminder(this);
			
			// An id of 0 marks a reminder that was never stored; after the insert the id is read
			// back, so the alarm below is keyed by the database id rather than 0.
			if(currentReminder.getReminderId() == 0) {
				handler.addReminder(currentReminder);
				currentReminder.setReminderId(handler.getLastInsertedReminderId());
			} else {
				handler.editReminder(currentReminder);
			}
			
			ReminderManager mgr = new ReminderManager();
			// Scheduling with the same id replaces any earlier alarm for an edited reminder,
			// because the PendingIntent matches on the id-based request code and intent.
			mgr.setupReminder(this, currentReminder);
			
			updated = true;
		    finish();		    
		}
		else
		{			
			// Any other menu item leaves without saving, and finish then sets no result.
			finish();
		}
		
	    return true;
	}
	
	
	@Override
	public void finish() 
	{
		// Without a change no result is set, so the caller sees RESULT_CANCELED and skips
		// reloading.
		if(updated)
		{
			Intent data = new Intent();
			data.putExtra("updated", true);
			setResult(RESULT_OK, data);
		}
		
		super.finish();
	}
}
