package com.obrerix.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Binds the "date" and "event" columns itself and shows the row whose _id matches markedItemId in
 * bold italic.
 */
public class DateSimpleAdapter extends SimpleCursorAdapter {

    private int markedItemId;
    private float textSize;
    private int layout;

    public DateSimpleAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.layout = layout;
        SharedPreferences mSettings = context.getSharedPreferences(Helper.APP_PREFERENCES, Context.MODE_PRIVATE);
        // The text size comes from the "mysettings" preferences and defaults to 14 when unset.
        textSize = mSettings.getInt(Helper.PREF_TEXT_SIZE, SettingsActivity.DEFAULT_TEXT_SIZE);
    }

    public void updateTextSize(float size) {
        textSize = size;
    }

    /**
     * pos is compared with the row's _id column, not with its list position.
     */
    public void markSelectedView(int pos) {
        markedItemId = pos;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {					// override getView

		View v = inView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout parameters set on the root of the row layout
			// are not applied.
			v = inflater.inflate(layout, null);
		}

		Cursor c = getCursor();										// get the cursor for over ridden view

		c.moveToPosition(pos);										// set row pointer to position
		int id = c.getInt(c.getColumnIndex("_id"));                 // get unique id field for this row
		TextView tvDate = v.findViewById(R.id.tvDate);   // get handles to the text fields you want to set
		TextView tvEvent = v.findViewById(R.id.tvEvent);

		String date = c.getString(c.getColumnIndex("date"));		// get the date and event fields for this row
		String event = c.getString(c.getColumnIndex("event"));

		tvDate.setText(date);										// set the text field to display the date field value
		tvDate.setTextSize(textSize);								// set text size
		tvEvent.setText(event);										// set the textview to display the event field value
		tvEvent.setTextSize(textSize);

		if (id == markedItemId){									// check if this row is to be highlighted
            // The typeface is reset to DEFAULT for the other rows, so recycled views don't stay
            // bold.
            tvDate.setTypeface(tvDate.getTypeface(), Typeface.BOLD_ITALIC);
            tvEvent.setTypeface(tvEvent.getTypeface(), Typeface.BOLD_ITALIC);
		}else{                                                      // rest of the rows
            tvDate.setTypeface(Typeface.DEFAULT);
            tvEvent.setTypeface(Typeface.DEFAULT);
		}
		return v;													// return the view
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
