/*
 * Turns DataListViewAdapterData rows into MyPlayCard views, building a new card on each getView
 * call without reusing convertView. A row with a URL gets a clickable card: an Assignment activity
 * opens a HandInFragment dialog for its item, and anything else opens the URL in a
 * WebsiteFragment.
 */
package com.JalriTro.Android;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.JalriTro.Android.POJOs.DataListViewAdapterData;

import java.util.List;

public class DataListViewAdapter extends ArrayAdapter<DataListViewAdapterData> {
	private List<DataListViewAdapterData> data;
	private MainActivity context;

	public DataListViewAdapter(MainActivity context, int resource,List<DataListViewAdapterData> objects) {
		super(context, resource, objects);
		data = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataListViewAdapterData viewData = data.get(position);
		final String url = viewData.getUrl();
		Boolean clickable = false;
		if (url != null){
			clickable = true;
		}
		// The colour mask drops the alpha byte and prints six hex digits, e.g. 0xffe00707 becomes
		// "#E00707".
		MyPlayCard card = new MyPlayCard(viewData.getTitle(),
				viewData.getDescription(),
				String.format("#%06X", (0xFFFFFF & viewData.getColor())),
				"#000000",
				false,
				clickable);
		if (clickable){
			card.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// matches needs the updatable type to equal "Assignment" exactly; a row with
					// no activity always opens the URL.
					if (viewData.getActivity() != null && viewData.getActivity().getUpdatable_type().matches("Assignment")){
						FragmentManager fm = context.getSupportFragmentManager();
				        HandInFragment newFragment = HandInFragment.newInstance(viewData.getActivity().getUpdatable_id(), viewData.getActivity().getUpdatable_item().getTitle());
				        newFragment.show(fm, "Dialog");
					}
					else{
						context.setFragment(WebsiteFragment.newInstance(url),true,"WebView");
					}
				}
			});
		}
	    return card.getView(context);
	}

}
