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

/**
 * Edits the date and event of one row. The "tableNumber" extra picks the table (1 rus, 2 world, 3
 * person) and "position" picks the row.
 */
public class ChangeEventActivity extends AppCompatActivity {
    private int columnPosition, tableNumber;
    private TextView title1, title2;
    private EditText edit1, edit2;
    private Cursor mCursor;
    private Db mDbAdapter;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.INSTANCE.onActivityCreateSetTheme(this);
        setContentView(R.layout.change_event_layout);

        mDbAdapter = new Db(this);
        title1 = (TextView)findViewById(R.id.titleDate);
        title2 = (TextView)findViewById(R.id.titleEvent);
        edit1 = (EditText)findViewById(R.id.editDate);
        edit2 = (EditText)findViewById(R.id.editEvent);
        mainLayout = (LinearLayout) findViewById(R.id.linear_main);

        // "position" is used two ways: minus one as the cursor index, and unchanged as the id
        // passed to the update, so rows are expected to have ids 1..n in cursor order.
        columnPosition = getIntent().getIntExtra("position", 0);
        tableNumber = getIntent().getIntExtra("tableNumber", 0);
        // With any other tableNumber, mCursor stays null and both fields are left empty.
        switch (tableNumber) {
            case Helper.RUS_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromRusDb();
                mCursor.moveToPosition(columnPosition - 1);
                title1.setText(R.string.Data);
                title2.setText(R.string.Event);
                edit1.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                edit2.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
            case Helper.WORLD_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromWorldDb();
                mCursor.moveToPosition(columnPosition - 1);
                title1.setText(R.string.Data);
                title2.setText(R.string.Event);
                edit1.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                edit2.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
            case Helper.PERSON_HISTORY:
                mCursor = mDbAdapter.getAllItemsFromPersonDb();
                mCursor.moveToPosition(columnPosition - 1);
                title1.setText(R.string.PersonYear);
                title2.setText(R.string.PersonName);
                edit1.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                edit2.setText(mCursor.getString(mCursor.getColumnIndex("event")));
                break;
        }
        if (mCursor != null) mCursor.close();

        changeBackgroundViewColor();
    }

    public void onClickChangeEvent(View view) {
        ContentValues values = new ContentValues();
        String pos = Integer.toString(columnPosition);
        String data = edit1.getText().toString();
        String event = edit2.getText().toString();

        switch (view.getId()){
            case R.id.btnSave:
                AppUtils.hideKeyboardClearFocus(edit2);
                // Nothing is written unless both fields are filled in; otherwise a toast is shown
                // and the screen stays open.
                if (!data.isEmpty() && !event.isEmpty()) {
                    Intent intent = new Intent();
                    switch (tableNumber) {
                        case Helper.RUS_HISTORY:             // update event into DataBase
                            values.put("date", data);
                            values.put("event", event);
                            mDbAdapter.updateRusById(values, pos);
                            // RESULT_OK is set before closing so the caller can tell that a row
                            // changed; Cancel sets no result.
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
            case R.id.btnCancel:
                AppUtils.hideKeyboardClearFocus(edit2);
                onBackPressed();
        }
    }

    private void changeBackgroundViewColor(){
        // Despite its name, this holds a colour value, not a resource id.
        int backColorResId = ContextCompat.getColor(this, R.color.brown_900);
        if (ThemeUtils.INSTANCE.isWhite(this)){
            backColorResId = ContextCompat.getColor(this, R.color.md_grey_100);
        }
        mainLayout.setBackgroundColor(backColorResId);
    }

}
