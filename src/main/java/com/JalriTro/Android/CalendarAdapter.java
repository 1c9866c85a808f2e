/*
 * Adapts a list of day headers and calendar entries for a PinnedSectionListView, where header rows
 * are view type 1 and stay pinned at the top while their section scrolls. Entry rows become
 * MyPlayCard views with the entry's description, a time line and its colour. A card with a URL
 * opens a hand-in dialog for assignments, or the URL in a web view otherwise. convertView is not
 * reused, so each call builds a new view.
 */
package com.JalriTro.Android;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JalriTro.Android.POJOs.CalendarAdapterData;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarAdapterData> implements PinnedSectionListView.PinnedSectionListAdapter{
	private List<CalendarAdapterData> data;
	private MainActivity context;

	public CalendarAdapter(MainActivity context, int resource, List<CalendarAdapterData> objects) {
		super(context, resource, objects);
		this.context = context;
		data = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CalendarAdapterData viewData = data.get(position);
		View view;
		if (viewData.getIsHeader()){
			TextView header = new TextView(parent.getContext());
			view = header;
			header.setText(viewData.getHeaderTitle());
			header.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Large_Inverse);
			header.setBackgroundColor(Color.parseColor("#ff33b5e5"));
		}
		else{
			// Time line: both ends give "9:00 AM - 10:30 AM", only a start gives "9:00 AM", and
			// only an end is shown unless its hour is 0, so an end at 12:15 AM gives no time. With
			// no dates the line is empty.
			String time = "";
			Date startDate = viewData.getCalendarObject().getStart_at();
			Date endDate = viewData.getCalendarObject().getEnd_at();
			SimpleDateFormat df = new SimpleDateFormat("h:mm a");
			if (startDate != null){
				time = df.format(startDate);
				if (endDate != null){
					time += " - " + df.format(endDate);
				}
			}
			else if (endDate != null){
				if (endDate.getHours() != 0){
					time += df.format(endDate);
				}
			}
			
			final String url = viewData.getUrl();
			Boolean clickable = false;
			if (url != null){
				clickable = true;
			}
			// The colour mask drops the alpha byte and prints six hex digits, e.g. 0xff33b6ea
			// becomes "#33B6EA".
			MyPlayCard card = new MyPlayCard(viewData.getCalendarObject().getTitle(),
					Html.fromHtml(viewData.getCalendarObject().getDescription()) + "\n" + time,
					String.format("#%06X", (0xFFFFFF & viewData.getColor())),
					"#000000",
					false,
					clickable);
			if (clickable){
				card.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// matches needs the whole item type to equal "Assignment"; any other entry
						// opens the URL.
						if (viewData.getCalendarObject().getAssociated_item() != null && viewData.getCalendarObject().getItem_type().matches("Assignment")){
							FragmentManager fm = context.getSupportFragmentManager();
					        HandInFragment newFragment = HandInFragment.newInstance(viewData.getCalendarObject().getItem_id(), viewData.getCalendarObject().getTitle());
					        newFragment.show(fm, "Dialog");
						}
						else{
							context.setFragment(WebsiteFragment.newInstance(url),true,"WebView");
						}
					}
				});
			}
			view = card.getView(context);
		}
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Must agree with getItemViewType, which gives 1 for headers and 0 for entries.
		if (viewType == 1){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
    public int getItemViewType(final int position) {
        if(data.get(position).getIsHeader()){
            return 1;
        } else {
            return 0;
        }
    }
}
