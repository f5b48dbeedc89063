/*
 * Shows a date picker and a time picker preset from the "reminder.time" extra. When the save item
 * is chosen, it adds the picked time to the start of the picked day and returns that value as
 * "reminder.time.selected" with RESULT_OK. Any other menu item closes the screen without setting a
 * result.
 */
package com.dorvotia.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorvotia.ergonova.R;

public class ReminderTime extends Activity {

    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reminder_time);

        datePicker = (DatePicker)findViewById(R.id.datePicker);
        timePicker = (TimePicker)findViewById(R.id.timePicker);

        Intent intent = getIntent();
        // If the extra is absent, time is -1 and is handed to DateHelper unchanged for every
        // field.
        long time = intent.getLongExtra("reminder.time", -1L);

        // No change listener is passed, so the pickers are only read when save is chosen.
        datePicker.init(DateHelper.getYear(time), DateHelper.getMonthOfYear(time), DateHelper.getDayOfMonth(time), null);
        timePicker.setCurrentMinute(DateHelper.getMinute(time));
        timePicker.setCurrentHour(DateHelper.getHourOfDay(time));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reminder_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.item_save){

            // The picked day is first cut back to its start, so the time-of-day value from the
            // time picker is added to midnight rather than to whatever time the date value
            // carries.
            long pickedDate = DateHelper.getStartOfTheDay(DateHelper.getDate(datePicker));
            pickedDate += DateHelper.getTime(timePicker);

            Intent data = new Intent();
            data.putExtra("reminder.time.selected", pickedDate);
            setResult(RESULT_OK, data);

            finish();
        }
        else{
            // Any item other than save, and any id not in the menu, closes the screen with no
            // result data.
            finish();
        }

        return true;
    }


}
