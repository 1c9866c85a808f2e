package com.JalriTro.Android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.RSen.Haiku.R;

/**
 * Holds CalendarFragment under the child tag "Calendar", below a button that opens
 * ChooseDateFragment for the week shown.
 */
public class CalendarGroupFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		Button chooseWeek = new Button(getActivity());
		chooseWeek.setText("Choose Week");
		chooseWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarFragment calendar = (CalendarFragment) getChildFragmentManager().findFragmentByTag("Calendar");
				new ChooseDateFragment(calendar.startDate).show(getActivity().getSupportFragmentManager(), "ChooseDate");
			}
		});
		layout.addView(chooseWeek);

		FrameLayout calendarFrame = new FrameLayout(getActivity());
		calendarFrame.setId(R.id.calendar_frame);
		layout.addView(calendarFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Back to this fragment rebuilds its view, and the calendar it holds comes back with it.
		if (getChildFragmentManager().findFragmentByTag("Calendar") == null)
			getChildFragmentManager().beginTransaction().add(R.id.calendar_frame, new CalendarFragment(), "Calendar").commit();
		return layout;
	}
}
