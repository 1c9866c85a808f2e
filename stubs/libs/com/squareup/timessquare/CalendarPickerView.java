/*
 * Stand-in for the TimesSquare library's CalendarPickerView: a date picker between a first and a
 * last day that keeps one selected date (SINGLE) or several (MULTIPLE). The month grid is the
 * platform's android.widget.CalendarView. Only the members this project calls are here.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends FrameLayout {

    public enum SelectionMode {
        SINGLE,
        MULTIPLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    /** Returned by init() so the mode and the first selection can follow in one chain. */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDate) {
            selectDate(selectedDate);
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            for (Date date : selectedDates) {
                selectDate(date);
            }
            return this;
        }
    }

    private final CalendarView calendarView;
    private final List<Date> selectedDates = new ArrayList<Date>();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private Date minDate;
    private Date maxDate;
    private OnDateSelectedListener listener;

    /** What a user's tap on a day in the month grid does. */
    private final CalendarView.OnDateChangeListener dateChangeListener = new CalendarView.OnDateChangeListener() {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            Date date = picked.getTime();
            if (!isInRange(date)) {
                return;
            }
            addSelection(date);
            if (listener != null) {
                listener.onDateSelected(date);
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        calendarView.setOnDateChangeListener(dateChangeListener);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the days that can be picked, from the day of min to the day of max, and clears the
     * selection. The mode goes back to SINGLE unless inMode says otherwise.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = startOfDay(minDate);
        this.maxDate = startOfDay(maxDate);
        selectionMode = SelectionMode.SINGLE;
        selectedDates.clear();
        // Widen before narrowing, so the grid never holds a minimum after its maximum.
        calendarView.setMinDate(Math.min(calendarView.getMinDate(), this.minDate.getTime()));
        calendarView.setMaxDate(this.maxDate.getTime());
        calendarView.setMinDate(this.minDate.getTime());
        return new FluentInitializer();
    }

    /** The first selected day (at its midnight), or null when nothing is selected. */
    public Date getSelectedDate() {
        return selectedDates.isEmpty() ? null : selectedDates.get(0);
    }

    /**
     * Selects a day from code, without telling the listener. A day outside the range given to
     * init, or no day at all, is refused with an IllegalArgumentException.
     */
    public void selectDate(Date date) {
        if (date == null || minDate == null || !isInRange(date)) {
            throw new IllegalArgumentException("date is not in the picker's range: " + date
                    + " (range " + minDate + " - " + maxDate + ")");
        }
        addSelection(startOfDay(date));
    }

    public void clearOldSelections() {
        selectedDates.clear();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void addSelection(Date day) {
        if (selectionMode == SelectionMode.SINGLE) {
            selectedDates.clear();
        }
        if (!selectedDates.contains(day)) {
            selectedDates.add(day);
        }
        calendarView.setDate(selectedDates.get(0).getTime(), false, true);
    }

    private boolean isInRange(Date date) {
        Date day = startOfDay(date);
        return !day.before(minDate) && !day.after(maxDate);
    }

    private static Date startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }
}
