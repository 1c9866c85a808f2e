/*
 * Supplies the drawer rows: two fixed entries, Home and Calendar, followed by one row per class
 * that shows its name and colour.
 */
package com.JalriTro.Android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalriTro.Android.POJOs.EClass;
import com.RSen.Haiku.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<EClass> {

	private List<EClass> data;
	private MainActivity context;

	public NavigationDrawerAdapter(MainActivity context, int resource, List<EClass> objects) {
		super(context, resource, objects);
		data = objects;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Two more rows than classes, so 3 classes give 5 rows, at positions 0 to 4.
		return data.size() + 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled row is given; every branch below resets both the
		// icon background and the text, so a reused row keeps nothing from before.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}

		ImageView color = (ImageView) convertView.findViewById(R.id.color);
		TextView text = (TextView) convertView.findViewById(R.id.text);

		switch (position) {
		case 0:
			text.setText("Home");
			color.setBackgroundResource(R.drawable.ic_home);
			break;
		case 1:
			text.setText("Calendar");
			color.setBackgroundResource(R.drawable.ic_date);
			break;
		default:
			// Shifts past the two fixed rows, so position 2 is the first class.
			EClass viewData = data.get(position - 2);
			color.setBackgroundColor(viewData.getColor());
			text.setText(viewData.getName());
			break;
		}
		return convertView;
	}
}
