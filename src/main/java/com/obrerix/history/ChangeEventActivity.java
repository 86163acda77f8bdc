/*
 * Edits one row of one of three tables. onCreate reads "position" and "tableNumber" from the
 * launching intent and loads that table's rows through Db. It copies the chosen row's date and
 * event into two EditTexts and sets the field titles; the person table gets year and name titles.
 * onClickChangeEvent handles the Save and Cancel buttons by view id. Save writes both fields back
 * through the matching Db update, sets RESULT_OK and leaves. Cancel leaves without setting a
 * result.
 */
package com.obrerix.history;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrerix.history.commons.ThemeUtils;

public class ChangeEventActivity extends AppCompatActivity {
    /**
     * columnPosition is one-based. The same number selects cursor row columnPosition - 1 and is
     * passed as the id string to the update, so position 5 reads cursor row 4 and updates id "5".
     */
    private int columnPosition, tableNumber;
    private TextView titleDate, titleEvent;
    private EditText editDate, editEvent;
    private Cursor mCursor;
    private Db mDbAdapter;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated with the chosen theme.
        ThemeUtils.INSTANCE.onActivityCreateSetTheme(this);
        setContentView(R.layout.change_event_layout);

        mDbAdapter = new Db(this);
        titleDate = findViewById(R.id.titleDate);
        titleEvent = findViewById(R.id.titleEvent);
        editDate = findViewById(R.id.editDate);
        editEvent = findViewById(R.id.editEvent);
        mainLayout = findViewById(R.id.linear_main);

        columnPosition = getIntent().getIntExtra("position", 0);
        tableNumber = getIntent().getIntExtra("tableNumber", 0);
        // If tableNumber matches none of the cases, mCursor stays null and the fields keep their
        // layout text.
        switch (tableNumber) {
            case Helper.RUS_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromRusDb();
                // position must be between 1 and the row count. The default 0 moves to -1, before
                // the first row, and the getString calls below then fail.
                mCursor.moveToPosition(columnPosition - 1);
                titleDate.setText(R.string.Data);
                titleEvent.setText(R.string.Event);
                editDate.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                editEvent.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
            case Helper.WORLD_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromWorldDb();
                mCursor.moveToPosition(columnPosition - 1);
                titleDate.setText(R.string.Data);
                titleEvent.setText(R.string.Event);
                editDate.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                editEvent.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
            case Helper.PERSON_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromPersonDb();
                mCursor.moveToPosition(columnPosition - 1);
                titleDate.setText(R.string.PersonYear);
                titleEvent.setText(R.string.PersonName);
                editDate.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                editEvent.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
        }
        // The values have already been copied into the text fields, so the cursor is not needed
        // after this.
        if (mCursor != null) mCursor.close();

        changeBackgroundViewColor();
    }

    public void onClickChangeEvent(View view) {
        ContentValues values = new ContentValues();
        String pos = Integer.toString(columnPosition);
        String data = editDate.getText().toString();
        String event = editEvent.getText().toString();

        switch (view.getId()){
            case R.id.btnSave:
                AppUtils.hideKeyboardClearFocus(editEvent);
                // Both fields must be non-empty; whitespace alone counts as non-empty.
                if (!data.isEmpty() && !event.isEmpty()) {
                    Intent intent = new Intent();
                    switch (tableNumber) {
                        case Helper.RUS_HISTORY:             // update event into DataBase
                            values.put("date", data);
                            values.put("event", event);
                            mDbAdapter.updateRusById(values, pos);
                            // The result is set before leaving so it reaches the caller when this
                            // activity finishes. The empty intent carries only the OK code.
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                            break;
                        case Helper.WORLD_HISTORY:
                            values.put("date", data);
                            values.put("event", event);
                            mDbAdapter.updateWorldById(values, pos);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                            break;
                        case Helper.PERSON_HISTORY:
                            values.put("date", data);
                            values.put("event", event);
                            mDbAdapter.updatePersonsById(values, pos);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                    }
                } else {
                    Toast.makeText(this, R.string.cantBeEmpty, Toast.LENGTH_SHORT).show();
				}
                break;
            // No result is set here, so the caller gets RESULT_CANCELED.
            case R.id.btnCancel:
                AppUtils.hideKeyboardClearFocus(editEvent);
                onBackPressed();
        }
    }

    private void changeBackgroundViewColor(){
        // Dark brown by default, replaced with light grey when the white theme is active.
        int backColor = ContextCompat.getColor(this, R.color.brown_900);
        if (ThemeUtils.INSTANCE.isWhite(this)){
            backColor = ContextCompat.getColor(this, R.color.md_grey_100);
        }
        mainLayout.setBackgroundColor(backColor);
    }

}
