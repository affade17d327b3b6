/*
 * Keeps one chosen day as the epoch millisecond of its local midnight, and uses it both to query
 * and to insert events through the CalendarContract provider. The date picker's listener updates
 * selectedDate and reloads the list. The add button inserts an event from selectedDate to
 * nextDay() and then reloads as well, so the list is read back from the provider after each
 * change. eventsAdapter is created in onCreateView before loadEvents is first called, since
 * loadEvents clears and fills it.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows the device calendar's events on the chosen date and adds one on that date. Opened by
 * CommunityPortalFragment once READ_CALENDAR and WRITE_CALENDAR are granted. The chosen date (start
 * of that day, local time) is kept in the saved state under Constants.SELECTED_DATE_KEY.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Local midnight of the chosen day, in epoch milliseconds. It is set in onCreate and carried
     * across recreation by onSaveInstanceState.
     */
    private long selectedDate;
    private EditText etEventTitle;
    private ArrayAdapter<String> eventsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedDate = savedInstanceState.getLong(Constants.SELECTED_DATE_KEY);
        } else {
            // A first opening shows today.
            selectedDate = startOfDay(Calendar.getInstance());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        etEventTitle = view.findViewById(R.id.et_event_title);
        view.findViewById(R.id.btn_add_event).setOnClickListener(this);

        eventsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        ((ListView) view.findViewById(R.id.lv_events)).setAdapter(eventsAdapter);

        Calendar date = Calendar.getInstance();
        // The picker starts on selectedDate, so a restored date is the one displayed.
        date.setTimeInMillis(selectedDate);
        ((DatePicker) view.findViewById(R.id.dp_calendar)).init(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker picker, int year, int month, int day) {
                        // getInstance carries the current time of day. set() replaces only the
                        // date, and startOfDay then zeroes the time. month is 0-based in both
                        // DatePicker and Calendar, so 5 March arrives as month 2.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(year, month, day);
                        selectedDate = startOfDay(chosen);
                        loadEvents();
                    }
                });
        // Fills the list for the day shown before the view is returned.
        loadEvents();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Constants.SELECTED_DATE_KEY, selectedDate);
    }

    /**
     * Mutates the Calendar it is given. For example, 14:37:12.500 on a day becomes 00:00:00.000 of
     * that same day.
     */
    private static long startOfDay(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Start of the day after the chosen one (a day is not always 24 hours). */
    private long nextDay() {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(selectedDate);
        // Adding a calendar day keeps local midnight. On a 23-hour daylight-saving day, adding
        // 86,400,000 ms would instead land at 01:00 the next day.
        next.add(Calendar.DAY_OF_MONTH, 1);
        return next.getTimeInMillis();
    }

    /** Lists the titles of the events that start on the chosen day. */
    private void loadEvents() {
        eventsAdapter.clear();
        // The bounds are bound as ? arguments. The range is half-open, [selectedDate, nextDay()),
        // so an event starting exactly at the next midnight belongs to the next day.
        Cursor cursor = getActivity().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE},
                CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " < ?",
                new String[]{String.valueOf(selectedDate), String.valueOf(nextDay())},
                CalendarContract.Events.DTSTART + " ASC");
        // ContentResolver.query can return null, for example when the provider is unavailable; the
        // list then stays empty.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                // Column 0 is TITLE, the only projected column.
                eventsAdapter.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed even if reading throws.
            cursor.close();
        }
    }

    /** The first calendar on the device, or 1 when none is listed. */
    private long getCalendarId(ContentResolver resolver) {
        // No selection or order is given, so the provider's first row decides the calendar used.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) return 1;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_event) {
            addEvent();
        }
    }

    /** Adds the typed title as an event lasting the whole chosen day. */
    private void addEvent() {
        // Trimmed, so a title of only spaces counts as empty and is refused.
        String title = etEventTitle.getText().toString().trim();
        if (title.isEmpty()) {
            etEventTitle.setError(getString(R.string.portal_event_title_required));
            return;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, selectedDate);
        // The end is the next local midnight, so the event covers exactly the chosen day.
        values.put(CalendarContract.Events.DTEND, nextDay());
        // The provider requires EVENT_TIMEZONE on insert. The device's zone matches how
        // selectedDate was computed.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        // The field is cleared and the list reloaded, so the new event appears under the chosen
        // day.
        etEventTitle.setText("");
        loadEvents();
    }
}
