/*
 * Stand-in for the device's calendar provider (authority CalendarContract.AUTHORITY),
 * for runs only: a run registers it (e.g. Robolectric.setupContentProvider(CalendarStubProvider.class,
 * CalendarContract.AUTHORITY)); the app never does. It keeps the calendars and events tables in
 * memory (one calendar, id 1, to start with) and answers query and insert on
 * CalendarContract.Calendars and CalendarContract.Events URIs. A selection is "column op ?" terms
 * joined by AND (op one of =, <, <=, >, >=) whose values come from the selection arguments;
 * rows come in insertion order, the sort order is not applied.
 */
package calendarstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarStubProvider extends ContentProvider {

    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(<=|>=|=|<|>)\\s*\\?\\s*");

    private final List<ContentValues> calendars = new ArrayList<>();
    private final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars._ID, 1L);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Local");
        calendars.add(calendar);
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (path.equals("events")) return events;
        if (path.equals("calendars")) return calendars;
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            if (!matches(row, selection, selectionArgs)) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) throw new IllegalArgumentException("Unsupported selection " + selection);
            int cmp = compare(row.get(m.group(1)), args[arg++]);
            String op = m.group(2);
            boolean ok = op.equals("=") ? cmp == 0 : op.equals("<") ? cmp < 0 : op.equals("<=") ? cmp <= 0
                    : op.equals(">") ? cmp > 0 : cmp >= 0;
            if (!ok) return false;
        }
        return true;
    }

    /** Compares as numbers when both sides are numbers, else as text; a missing value is least. */
    private static int compare(Object value, String arg) {
        if (value == null) return -1;
        try {
            return Double.compare(Double.parseDouble(value.toString()), Double.parseDouble(arg));
        } catch (NumberFormatException e) {
            return value.toString().compareTo(arg);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        long id = rows.size() + 1;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
