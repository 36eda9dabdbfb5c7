/*
 * Builds its whole layout in code: a vertical LinearLayout with the table spinner, a status line
 * and a TableLayout that scrolls both ways and fills the remaining height. On create it reads the
 * table names from sqlite_master, fills the spinner and registers itself as the selection
 * listener. Each selection clears the grid and reloads that table with SELECT *. getData returns
 * two cursors: rows at index 0, null when there are none, and a status message at index 1. The
 * status line then shows either the row count or that message.
 */
package com.landabex.dacapo.database;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Debug screen that shows the content of one database: a spinner lists the tables, and the
 * selected table's rows are shown below it, with the column names as the first row. The database
 * is the helper that the subclass returns from getIntstance, and every query goes through its
 * getData.
 */
public abstract class AndroidDatabaseManager extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Sorted by name so the spinner is alphabetical. SQLite's own tables, such as sqlite_sequence,
     * are listed too when they exist.
     */
    private static final String TABLE_NAMES_QUERY = "SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name";

    protected Spinner tableSpinner;
    protected TextView messageView;
    protected TableLayout tableLayout;
    private final ArrayList<String> tableNames = new ArrayList<>();

    /**
     * The helper of the database to show.
     */
    protected abstract MyDbHelper getIntstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 8 dp in pixels, e.g. 16 px at density 2.0.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        tableSpinner = new Spinner(this);
        root.addView(tableSpinner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(this);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rows scroll vertically, and wide tables also sideways.
        ScrollView verticalScroll = new ScrollView(this);
        HorizontalScrollView horizontalScroll = new HorizontalScrollView(this);
        tableLayout = new TableLayout(this);
        horizontalScroll.addView(tableLayout);
        verticalScroll.addView(horizontalScroll);
        // Height 0 with weight 1 gives the scrolling grid all the height left under the spinner
        // and message.
        root.addView(verticalScroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        loadTableNames();
    }

    private void loadTableNames() {
        tableNames.clear();
        // Index 0 holds the rows and index 1 the status message.
        ArrayList<Cursor> result = getIntstance().getData(TABLE_NAMES_QUERY);
        Cursor cursor = result.get(0);
        if (cursor != null) {
            // getData leaves a non-empty cursor on its first row.
            do {
                tableNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
            cursor.close();
        }
        // The status message of the name query is never read, only closed.
        closeQuietly(result.get(1));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tableNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tableSpinner.setAdapter(adapter);
        // The spinner reports its initial selection once laid out, so the first table is shown
        // without a tap.
        tableSpinner.setOnItemSelectedListener(this);

        // With no tables nothing is ever selected, so this text stays.
        if (tableNames.isEmpty()) {
            messageView.setText("The database has no tables");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tableNames, the same list that backs the adapter.
        showTable(tableNames.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        tableLayout.removeAllViews();
    }

    /**
     * Table names cannot be bound as query parameters, so the name is quoted as an identifier.
     */
    protected void showTable(String tableName) {
        tableLayout.removeAllViews();
        // Doubles any embedded quote, e.g. my"t becomes "my""t".
        String quotedName = "\"" + tableName.replace("\"", "\"\"") + "\"";
        ArrayList<Cursor> result = getIntstance().getData("SELECT * FROM " + quotedName);
        Cursor cursor = result.get(0);
        // readMessage also closes the message cursor.
        String message = readMessage(result.get(1));

        // The grid was already cleared above, so an empty or failed query leaves it blank.
        if (cursor == null) {
            // No cursor means either no rows or an error, which the message cursor names.
            messageView.setText("Success".equals(message) ? tableName + ": 0 rows" : tableName + ": " + message);
            return;
        }

        String[] columnNames = cursor.getColumnNames();
        TableRow header = new TableRow(this);
        for (String columnName : columnNames) {
            TextView cell = createCell(columnName);
            cell.setTypeface(cell.getTypeface(), android.graphics.Typeface.BOLD);
            header.addView(cell);
        }
        tableLayout.addView(header);

        int rowCount = 0;
        // A do-while, because the cursor already sits on its first row and moveToNext first would
        // skip that row.
        do {
            TableRow row = new TableRow(this);
            for (int i = 0; i < columnNames.length; i++) {
                row.addView(createCell(getCellText(cursor, i)));
            }
            tableLayout.addView(row);
            rowCount++;
        } while (cursor.moveToNext());
        cursor.close();

        // E.g. one row gives "faq: 1 row", and three rows give "faq: 3 rows".
        messageView.setText(tableName + ": " + rowCount + (rowCount == 1 ? " row" : " rows"));
    }

    private String getCellText(Cursor cursor, int columnIndex) {
        // NULL and BLOB get fixed placeholders. Integers, reals and text are shown in their string
        // form.
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_NULL:
                return "null";
            case Cursor.FIELD_TYPE_BLOB:
                return "(blob)";
            default:
                return cursor.getString(columnIndex);
        }
    }

    private TextView createCell(String text) {
        // 6 dp sideways and half that vertically, e.g. 12 px and 6 px at density 2.0.
        int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        TextView cell = new TextView(this);
        cell.setText(text);
        cell.setPadding(padding, padding / 2, padding, padding / 2);
        return cell;
    }

    /**
     * The message cursor holds one row under "mesage": "Success", or the error text.
     */
    private String readMessage(Cursor messageCursor) {
        String message = "";
        if (messageCursor != null) {
            // Reads the last row. An empty message cursor leaves the message as "".
            if (messageCursor.moveToLast()) {
                message = messageCursor.getString(0);
            }
            messageCursor.close();
        }
        return message;
    }

    private void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
