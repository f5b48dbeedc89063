package com.dorvotia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base for table handlers. It works either on a database file that each call opens and closes, or
 * on an already open database supplied by the caller.
 */
public class DBHandlerBase 
{
	protected Context context;
	protected static final String dbName = "reminder.sqlite3";
	protected SQLiteDatabase _database;

	protected String dbPath;
	
	public DBHandlerBase( Context context )
	{
		this.context = context;
		
		// Copy database to app files
		try 
		{
			copyDatabaseIfRequired();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// This constructor always points at the copy in the app's files directory, even when the
		// copy above failed and was only logged.
		dbPath = new File( context.getFilesDir().getAbsolutePath(), dbName ).getAbsolutePath();
	}

	public DBHandlerBase( Context context, String dbPath )
	{
		this.context = context;
		this.dbPath = dbPath;
	}
	
	public DBHandlerBase( final Context context, final SQLiteDatabase db )
	{
		this.context = context;
		this._database = db;
	}
	
	public String getDBPath()
	{
		return dbPath;
	}

	/**
	 * Copy the database from assets.
	 * @throws IOException
	 */
	protected void copyDatabaseIfRequired() throws IOException
	{
		File file = new File( context.getFilesDir().getAbsolutePath(), dbName );

		// An existing file is never overwritten, so the bundled database is copied only on first
		// use.
		if( file.exists() )
			return;
		
        InputStream myInput = context.getAssets().open( dbName );
 
        // Write to a temporary file that is renamed only once complete, so a copy that fails partway
        // leaves no truncated database behind and is tried again on the next use.
        File part = new File( file.getAbsolutePath() + ".part" );
        OutputStream myOutput = new FileOutputStream(part);
 
        // Transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0)
        {
            myOutput.write(buffer, 0, length);
        }
 
        // Close the streams
        myOutput.close();
        myInput.close();
        if( !part.renameTo( file ) )
        	throw new IOException( "Could not rename " + part );
	}
	
	public Date stringToDate( String dateString )
	{
		// Must use the same pattern as dateToString so that stored text parses back. Returns null
		// if the text does not parse.
		final SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH );
		Date d = null;
		
		try 
		{
			d = format.parse( dateString );
		} 
		catch ( ParseException e ) 
		{
			e.printStackTrace();
		}
		
		return d;
	}

	public String dateToString( Date date )
	{
		// Same pattern and locale as stringToDate.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		return format.format( date );
	}
}
