package com.JalriTro.Android;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JalriTro.Android.POJOs.Todo;
import com.JalriTro.Android.POJOs.TodosAdapterData;
import com.RSen.Haiku.R;
import com.fima.cardsui.objects.Card;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.List;

public class TodosAdapter extends ArrayAdapter<TodosAdapterData> implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Same list instance handed to super, so removing from it changes the count and items the
	 * adapter reports.
	 */
	private List<TodosAdapterData> data;
	private TodosFragment todosFragment;
	
	
	public TodosAdapter(TodosFragment todosFragment, int resource,
			List<TodosAdapterData> objects) {
		super(todosFragment.getActivity(), resource, objects);
		this.data = objects;
		this.todosFragment = todosFragment;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TodosAdapterData value = data.get(position);
		// Neither branch reuses convertView; each call inflates or builds a new view.
		if (value.getIsHeader()) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View header = inflater.inflate(R.layout.todo_header, null);
			TextView text = (TextView) header.findViewById(R.id.headerTitle);
			text.setText(value.getHeaderTitle());
			View editButton = header.findViewById(R.id.editButton);
			editButton.setOnClickListener(new headerEditClickListener(value.getHeaderTitle(), value.getHeaderListID()));
			View addButton = header.findViewById(R.id.addButton);
			addButton.setOnClickListener(new headerAddClickListener(value.getHeaderListID()));
			header.setBackgroundColor(Color.parseColor("#ff33b5e5"));
			return header;
		}else{
			MyPlayCard playCard;
			boolean dismissable = true;
			
			
			if(value.getTodo() == null){
				playCard = new MyPlayCard("No Todos!", "", "#e00707", "#000000", false, false);
				dismissable = false;
			}else{
				// The pattern yields the abbreviated weekday, abbreviated month and day number in
				// the default locale.
				SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d");
				String message = value.getTodo().getDetail();
				// With no due date, the message is just the detail text.
				if(value.getTodo().getDue_at() != null){
					message = message + "\nDue: " + df.format(value.getTodo().getDue_at());
				}
				playCard = new MyPlayCard(value.getTodo().getTitle(), message, "#ff33b6ea", "#000000", false, true);
				playCard.setOnClickListener(new cardClickListener(value.getTodo()));
				playCard.setOnCardSwipedListener(new cardSwipeListener(value.getTodo().getId(), value));
			}
			return playCard.getView(parent.getContext(), dismissable);
		}
	}
	
	@Override
	public int getViewTypeCount() {
	    // Must stay in step with getItemViewType, which returns only 0 or 1.
	    return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
	    return data.get(position).getIsHeader() ? 1 : 0;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows (type 1) are the ones pinned while scrolling.
		return viewType == 1;
	}
	
	
	private class headerAddClickListener implements View.OnClickListener{
		private int listID;
		
		public headerAddClickListener(int listID){
			this.listID = listID;
		}
		@Override
		public void onClick(View v) {
			todosFragment.showAddEditDialog(v.getContext(), null, listID);
		}
	}
	
	private class headerEditClickListener implements View.OnClickListener{
		private String title;
		private int id;
		
		public headerEditClickListener(String title, int id){
			this.title = title;
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			todosFragment.showEditTodoList(title, id);
		}
		
	}
	
	private class cardClickListener implements View.OnClickListener{
		private Todo todo;
		public cardClickListener(Todo todo){
			this.todo = todo;
		}
		@Override
		public void onClick(View v) {
			todosFragment.showAddEditDialog(v.getContext(), todo, -1);
		}
	}
	
	private class cardSwipeListener implements Card.OnCardSwiped{
		private int todoID;
		private TodosAdapterData row;
		public cardSwipeListener(int todoID, TodosAdapterData row){
			this.todoID = todoID;
			this.row = row;
		}
		

		@Override
		public void onCardSwiped(Card card, View layout) {
			// The row itself is removed, wherever it stands now. It leaves the list and the view
			// refreshes before deleteTodo runs.
			data.remove(row);
			TodosAdapter.this.notifyDataSetChanged();
			todosFragment.deleteTodo(todoID);
		}
	}
	
}
