/*
 * Reads and writes rows of the reminder table and turns them into Reminder objects. Each public
 * method picks its connection the same way. It uses the SQLiteDatabase given to the constructor if
 * there is one. Otherwise it opens a connection at getDBPath() for that call alone and closes it
 * before returning, so a supplied connection stays open and belongs to its supplier. Times are
 * stored as yyyy/MM/dd HH:mm:ss text through the base class's dateToString and stringToDate.
 */
package com.dorvotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHandlerReminder extends DBHandlerBase
{
	/**
	 * Reads the current cursor row by column position, so each SELECT must list reminder_id,
	 * title, reminder_time, repeat in that order. A time that does not parse leaves the reminder
	 * time null, because stringToDate returns null on a ParseException.
	 */
	private Reminder readReminder( Cursor c )
	{
		Reminder r = new Reminder();
		r.setReminderId( c.getInt( 0 ) );
		r.setTitle( c.getString( 1 ) );
		Date reminderTime = stringToDate( c.getString( 2 ) );
		r.setReminderTime( reminderTime );
		r.setRepeat( c.getInt( 3 ) );
		
		return r;
	}
	
	/**
	 * Each call opens the file at the given path itself; no copy from assets is attempted.
	 */
	public DBHandlerReminder( Context context, String dbPath )
	{
		super( context, dbPath );
	}
	
	/**
	 * Uses reminder.sqlite3 in the app files directory, which the base constructor first copies
	 * from assets if it is not there yet.
	 */
	public DBHandlerReminder( final Context context )
	{
		super( context );
	}

	/**
	 * Every call runs on this connection and never closes it.
	 */
	public DBHandlerReminder( Context context, final SQLiteDatabase db )
	{
		super( context, db );
	}

	public List<Reminder> getReminderList()
	{				
		// Read reminders from db
		List<Reminder> resultList = new ArrayList<Reminder>();
		
		SQLiteDatabase db = null;
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( this.getDBPath(), null, SQLiteDatabase.OPEN_READONLY );
			
		if( db != null )
		{	
			String sql = "SELECT reminder_id,title,reminder_time,repeat FROM reminder";
			final Cursor c = db.rawQuery( sql, null );
			if( c != null )
			{
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// never runs and an empty list is returned.
				c.moveToFirst();
				while( !c.isAfterLast() )
				{
					Reminder r = readReminder( c );
					resultList.add( r );
					
					c.moveToNext();
				}
					
				c.close();
			}
			
			// Only a connection opened by this call is closed here.
			if( this._database == null )
				db.close();
		}
		
		return resultList;
	}
	
	public Reminder getReminder( int reminderId )
	{					
		Reminder r = null;
		
		SQLiteDatabase db = null;
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( this.getDBPath(), null, SQLiteDatabase.OPEN_READONLY );
			
		if( db != null )
		{	
			final String sql = "SELECT reminder_id,title,reminder_time,repeat FROM reminder WHERE reminder_id=?";
			final Cursor c = db.rawQuery( sql, new String[]{String.valueOf(reminderId)} );
			if( c != null )
			{
				c.moveToFirst();
				// With no matching row r stays null, and that null is returned.
				if( !c.isAfterLast() )
				{
					r = readReminder( c );
				}
					
				c.close();
			}
			
			if( this._database == null )
				db.close();
		}
		
		return r;
	}
	
	public void addReminder( Reminder reminder )
	{
		SQLiteDatabase db = null;
		
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( getDBPath(), null, SQLiteDatabase.OPEN_READWRITE );
		
		if( db != null )
		{
			final ContentValues values = new ContentValues();
			values.put( "title", reminder.getTitle() );
			values.put( "reminder_time", dateToString( reminder.getReminderTime() ) );
			values.put( "repeat", reminder.getRepeat() );
			// The id on the passed Reminder is not written, so the database assigns reminder_id.
			db.insert( "reminder", null, values );
			
			if( this._database == null )
				db.close();
		}
	}

	public void editReminder( Reminder reminder )
	{
		SQLiteDatabase db = null;
		
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( getDBPath(), null, SQLiteDatabase.OPEN_READWRITE );
		
		if( db != null )
		{
			final ContentValues values = new ContentValues();
			values.put( "title", reminder.getTitle() );
			values.put( "reminder_time", dateToString( reminder.getReminderTime() ) );
			values.put( "repeat", reminder.getRepeat() );
			// The row is matched by the Reminder's id; if no row has that id, nothing changes.
			db.update( "reminder", values, "reminder_id=?", new String[]{ String.valueOf(reminder.getReminderId()) } );
			
			if( this._database == null )
				db.close();
		}
	}
	
	public void removeReminder( int reminderId )
	{
		SQLiteDatabase db = null;
		
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( getDBPath(), null, SQLiteDatabase.OPEN_READWRITE );
		
		if( db != null )
		{
			db.execSQL("PRAGMA foreign_keys = ON");
			db.delete( "reminder", "reminder_id=?", new String[]{ String.valueOf(reminderId) } );
			
			if( this._database == null )
				db.close();
		}
	}

	public int getLastInsertedReminderId()
	{
		int reminderId = 0;
		SQLiteDatabase db = null;
		
		if( this._database != null )
			db = _database;
		else
			db = SQLiteDatabase.openDatabase( this.getDBPath(), null, SQLiteDatabase.OPEN_READONLY );
		
		if( db != null )
		{
			// Reads the largest reminder_id, not the rowid of this connection's last insert; if no
			// row is read, 0 is returned.
			String sql = "SELECT MAX(reminder_id) FROM reminder";
			Cursor c = db.rawQuery(sql, null);
			if( c != null )
			{
				c.moveToFirst();
				if( !c.isAfterLast() )
				{
					reminderId = c.getInt( 0 );
				}
				c.close();
			}
				
			if( this._database == null )
				db.close();
		}
		
		return reminderId;
	}
}
