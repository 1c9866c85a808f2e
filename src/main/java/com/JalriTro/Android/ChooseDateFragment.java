/*
 * Shows a date picker dialog that marks a seven-day week from selectedDate and lets the user pick
 * a new week start. Tapping a date marks the seven days from it and passes the date to the
 * CalendarFragment's onDateChanged. That fragment is looked up first inside a
 * CalendarGroupFragment tagged "Calendar"; if that lookup throws, the top-level fragment tagged
 * "Calendar" is used instead.
 */
package com.JalriTro.Android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChooseDateFragment extends DialogFragment {
	
	private Date selectedDate = new Date();
	
	/**
	 * A fragment rebuilt by the system uses this empty constructor, so selectedDate then starts at
	 * the current time.
	 */
	public ChooseDateFragment(){}
	
	public ChooseDateFragment(Date date){
		selectedDate = date;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final CalendarPickerView calendarPickerView = new CalendarPickerView(getActivity(),null);
		// Dates can be picked from two months before selectedDate to three years after it.
		Calendar minDate = Calendar.getInstance();
		minDate.setTime(selectedDate);
		minDate.add(Calendar.MONTH, -2);
		Calendar maxDate = Calendar.getInstance();
		maxDate.setTime(selectedDate);
		maxDate.add(Calendar.YEAR, 3);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDate);
		List<Date> selectedDates = new ArrayList<Date>();
		for (int i = 0; i < 7; i++){
			selectedDates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		
		calendarPickerView.init(minDate.getTime(), maxDate.getTime())
		.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
		.withSelectedDates(selectedDates);
		calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener(){

			@Override
			public void onDateSelected(Date date) {
				calendarPickerView.clearOldSelections();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				for (int i = 0; i < 7; i++){
					calendarPickerView.selectDate(cal.getTime());
					cal.add(Calendar.DATE, 1);
				}
                try{
                	CalendarGroupFragment fragment = (CalendarGroupFragment) getFragmentManager().findFragmentByTag("Calendar");
                	((CalendarFragment)fragment.getChildFragmentManager().findFragmentByTag("Calendar")).onDateChanged(date);
                	// Only the nested lookup closes the picker, and only when it is shown as a
                	// dialog.
                	if (getShowsDialog()){
						dismiss();
					}
                }
                catch (Exception e){
                    CalendarFragment fragment = (CalendarFragment) getFragmentManager().findFragmentByTag("Calendar");
                    fragment.onDateChanged(date);
                }
			}
		});
		return calendarPickerView;
	}
}
