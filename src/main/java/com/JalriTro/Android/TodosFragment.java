package com.JalriTro.Android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.JalriTro.Android.POJOs.Todo;
import com.JalriTro.Android.POJOs.TodoList;
import com.JalriTro.Android.POJOs.TodoLists;
import com.JalriTro.Android.POJOs.Todos;
import com.JalriTro.Android.POJOs.TodosAdapterData;
import com.JalriTro.Android.Requests.DeleteTodoJsonRequest;
import com.JalriTro.Android.Requests.DeleteTodoListJsonRequest;
import com.JalriTro.Android.Requests.GetTodoListsJsonRequest;
import com.JalriTro.Android.Requests.GetTodosJsonRequest;
import com.JalriTro.Android.Requests.PostTodoJsonRequest;
import com.JalriTro.Android.Requests.PostTodoListJsonRequest;
import com.JalriTro.Android.Requests.UpdateTodoJsonRequest;
import com.JalriTro.Android.Requests.UpdateTodoListJsonRequest;
import com.RSen.Haiku.R;
import com.talsano.SuperActivityToast;
import com.talsano.SuperCardToast;
import com.talsano.SuperToast;
import com.talsano.utilities.OnDismissListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TodosFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener
{
	/**
	 * Shared with MainActivity and assigned in onCreateView; every request in this fragment goes
	 * through it.
	 */
	protected SpiceManager spiceManager;
	private Todos todos;
	private TodoLists todoLists;
	private ListView listView;
	private ProgressBar progressView;
	private Button newTodoButton;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private AlertDialog newTodoDialog;
	/**
	 * One flag shared by every undo toast; deleteTodo resets it and the toast's undo button sets
	 * it.
	 */
	private Boolean toastCancelled = false;
	 
    @Override
    public void onStop() {
    	if (spiceManager.isStarted())
    	{
    		spiceManager.dontNotifyRequestListenersForRequest(todosRequest);
    		spiceManager.cancel(GetTodosJsonRequest.class, "get_todos_json");
    	}
        super.onStop();
    }
    
	public void getTodos()
	{
		long cacheTime = 86400000L; //24 hours
		if (mPullToRefreshAttacher.isRefreshing()) //if refreshing then bypass cache
		{
			cacheTime = -1L;
		}
	    spiceManager.execute(todosRequest, "get_todos_json", cacheTime, todosListener);
	}
	
	/**
	 * Kept as one reused instance rather than being created per call, so onStop can pass the same
	 * object to dontNotifyRequestListenersForRequest.
	 */
	private GetTodosJsonRequest todosRequest = new GetTodosJsonRequest();
	
	/**
	 * The delete is deferred: the request is sent only when the undo toast is dismissed without
	 * its button having been pressed, which happens after the 3500 ms duration.
	 */
	public void deleteTodo(final int todoID)
	{
		// Cleared first so an undo pressed on an earlier toast cannot stop this delete.
		toastCancelled = false;
		SuperActivityToast.cancelAllSuperActivityToasts();
		final SuperActivityToast toast = new SuperActivityToast(getActivity(), SuperToast.Type.BUTTON);
		toast.setButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				toastCancelled = true;
				// Turning the indicator on first matters: getTodos checks isRefreshing to skip its
				// 24 hour cache, so the reload shows server data.
				mPullToRefreshAttacher.setRefreshing(true);
				onRefreshStarted(null);
				toast.dismiss();
			}
		});
		toast.setDuration(3500);
		toast.setBackgroundResource(SuperToast.BACKGROUND_REDTRANSLUCENT);
		toast.setTextSize(18);
		toast.setButtonResource(SuperToast.BUTTON_DARK_UNDO);
		toast.setText("Todo Deleted");
		toast.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
				// onDismiss runs both on timeout and after the undo button's dismiss; the flag
				// tells the two cases apart.
				if (!toastCancelled)
				{
					spiceManager.execute(new DeleteTodoJsonRequest(todoID), deleteTodoListener);
				}
            }
        });
		toast.show();
	}
	
	/**
	 * Asks for confirmation first; only the positive button sends the delete and shows a 4.5
	 * second progress toast, which the success listener clears.
	 */
	public void deleteTodoList(final int todoListID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Delete Todo List");
		builder.setMessage("Are you sure you would like to delete this todo list and all associated todos?");
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				spiceManager.execute(new DeleteTodoListJsonRequest(todoListID), deleteTodoListListener);
				SuperCardToast toast = new SuperCardToast(getActivity(), SuperToast.Type.PROGRESS);
				toast.setDuration(4500);
				toast.setBackgroundResource(SuperToast.BACKGROUND_REDTRANSLUCENT);
				toast.setTextSize(18);
				toast.setText("Deleting Todo List...");
				toast.show();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
	    
	public void getTodoLists()
	{
	    // Unlike onRefreshStarted, this accepts a cached copy up to 24 hours old, so opening the
	    // screen can be served without a network call.
	    spiceManager.execute(new GetTodoListsJsonRequest(), "get_todolists_json", 86400000L, todoListsListener);
	}
	
	private RequestListener<String> deleteTodoListener = new RequestListener<String>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// Callbacks can arrive after the fragment has detached, when getActivity returns null
			// and the casts would fail.
			if (getActivity() != null)
			{
				if (spiceException instanceof NoNetworkException)
					((MainActivity)getActivity()).noNetwork();
				else
					((MainActivity)getActivity()).requestError();
			}

		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(String todosResult)
		{

		}

	};
	
	private RequestListener<String> deleteTodoListListener = new RequestListener<String>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				// The HTTP status is read from the cause of the SpiceException, not from the
				// exception itself.
				if (spiceException.getCause() instanceof HttpClientErrorException)
				{
					HttpClientErrorException httpException = (HttpClientErrorException)spiceException.getCause();
					if (httpException.getStatusCode().equals(HttpStatus.NOT_FOUND))
					{ //the item didn't exist so ignore
						// An HTTP 404 means the list is already gone, so the same success path
						// runs and the UI reloads.
						onRequestSuccess(null);
					}
					else
						((MainActivity)getActivity()).requestError();
				}
				else if (spiceException instanceof NoNetworkException)
					((MainActivity)getActivity()).noNetwork();
				else
					((MainActivity)getActivity()).requestError();
			}

		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(String todosResult)
		{
			if (getActivity() != null)
			{
				SuperToast.cancelAllSuperToasts();
				SuperCardToast toast = new SuperCardToast(getActivity(), SuperToast.Type.STANDARD);
				toast.setDuration(2000);
				toast.setBackgroundResource(SuperToast.BACKGROUND_GREENTRANSLUCENT);
				toast.setTextSize(18);
				toast.setText("Todo List Deleted Successfully");
				toast.show();
				mPullToRefreshAttacher.setRefreshing(true);
				onRefreshStarted(null);
			}
		}
	};
	
	private RequestListener<TodoList> postTodoListListener = new RequestListener<TodoList>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				if (spiceException instanceof NoNetworkException)
					((MainActivity)getActivity()).noNetwork();
				else
					((MainActivity)getActivity()).requestError();
			}

		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(TodoList newTodoList)
		{
			if (getActivity() != null)
			{
				SuperCardToast toast = new SuperCardToast(getActivity(), SuperToast.Type.STANDARD);
				toast.setDuration(2000);
				toast.setBackgroundResource(SuperToast.BACKGROUND_GREENTRANSLUCENT);
				toast.setTextSize(18);
				toast.setText("Todo List Created Succesfully");
				toast.show();
				mPullToRefreshAttacher.setRefreshing(true);
				onRefreshStarted(null);
				
				List<TodoList> todoList = todoLists.getItems();
				todoList.add(newTodoList);
				todoLists.setItems(todoList);
				
				// newTodoDialog is the most recently built add/edit dialog; its spinner is only
				// changed while it is still on screen.
				if (newTodoDialog != null)
				{
					if (newTodoDialog.isShowing())
					{
						Spinner spinner = (Spinner)newTodoDialog.findViewById(R.id.list_spinner);
						ArrayAdapter<String> adapter = (ArrayAdapter)spinner.getAdapter();
						adapter.insert(newTodoList.getTitle(), adapter.getCount()-1);
						adapter.notifyDataSetChanged();
						spinner.setSelection(adapter.getCount()-2);
					}
				}
			}
		}
	};
	
	private RequestListener<TodoList> updateTodoListListener = new RequestListener<TodoList>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				if (spiceException instanceof NoNetworkException)
					((MainActivity)getActivity()).noNetwork();
				else
					((MainActivity)getActivity()).requestError();
			}

		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(TodoList updatedTodoList)
		{
			if (getActivity() != null)
			{
				SuperCardToast toast = new SuperCardToast(getActivity(), SuperToast.Type.STANDARD);
				toast.setDuration(2000);
				toast.setBackgroundResource(SuperToast.BACKGROUND_GREENTRANSLUCENT);
				toast.setTextSize(18);
				toast.setText("Todo List Renamed Succesfully");
				toast.show();
				mPullToRefreshAttacher.setRefreshing(true);
				onRefreshStarted(null);
			}
		}
	};
	
	private RequestListener<Todo> postTodosListener = new RequestListener<Todo>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				if (spiceException instanceof NoNetworkException)
					((MainActivity)getActivity()).noNetwork();
				else
					((MainActivity)getActivity()).requestError();
			}

		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(Todo todo)
		{
			if (getActivity() != null)
			{
				SuperCardToast toast = new SuperCardToast(getActivity(), SuperToast.Type.STANDARD);
				toast.setDuration(2000);
				toast.setBackgroundResource(SuperToast.BACKGROUND_GREENTRANSLUCENT);
				toast.setTextSize(18);
				// A todo already listed was edited; any other was created.
				boolean updated = false;
				for (Todo listed : todos == null ? new ArrayList<Todo>() : todos.getItems())
					updated |= listed.getId() == todo.getId();
				toast.setText(updated ? "Todo Updated Succesfully" : "Todo Created Succesfully");
				toast.show();
				mPullToRefreshAttacher.setRefreshing(true);
				onRefreshStarted(null);
			}
		}
	};
	
	private RequestListener<TodoLists> todoListsListener = new RequestListener<TodoLists>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				((MainActivity)getActivity()).pullToRefreshAttacher.setRefreshComplete();
				// Ends the loading state on every failure, so the view is not left behind the
				// progress bar.
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				if (spiceException instanceof NoNetworkException)
				{
					((MainActivity)getActivity()).noNetwork();
					
					try
					{
						// Waits on the Future; the 0L age passed here also accepts a cached copy
						// of any age, and the cached lists go to this same listener, whose success
						// continues to getTodos.
						if (spiceManager.isDataInCache(TodoLists.class, "get_todolists_json", 0L).get())
						{
							spiceManager.getFromCache(TodoLists.class, "get_todolists_json", 0L, todoListsListener);
						}
					} catch(Exception e) {}
				}
				else
					((MainActivity)getActivity()).requestError();
			}
		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(TodoLists lists)
		{
			todoLists = lists;
			newTodoButton.setEnabled(true);
			getTodos();
		}
	};
	
	private RequestListener<Todos> todosListener = new RequestListener<Todos>()
	{
		// gets called during handling of request that an error happened
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			if (getActivity() != null)
			{
				((MainActivity)getActivity()).pullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());

				if (spiceException instanceof NoNetworkException)
				{
					((MainActivity)getActivity()).noNetwork();
					
					try
					{
						if (spiceManager.isDataInCache(Todos.class, "get_todos_json", 0L).get())
						{
							spiceManager.getFromCache(Todos.class, "get_todos_json", 0L, todosListener);
						}
					} catch(Exception e) {}
				}
				else
					((MainActivity)getActivity()).requestError();
			}
		}

		// gets called during handling of successful request
		@Override
		public void onRequestSuccess(Todos todosResult)
		{
			if (getActivity() != null)
			{
				todos = todosResult;
				updateView();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				((MainActivity)getActivity()).pullToRefreshAttacher.setRefreshComplete();
			}
		}
	};
	
	private void updateView()
	{
		List<TodosAdapterData> data = new ArrayList<TodosAdapterData>();
		
		if (todos.getItems().size() < 1)
		{
			TodosAdapterData todoData = new TodosAdapterData();
			todoData.setHeaderTitle("No Todos");
			data.add(todoData);
		}
		else
		{
			for (TodoList todoList : todoLists.getItems())
			{		
				TodosAdapterData todoListData = new TodosAdapterData();
				todoListData.setIsHeader(true);
				todoListData.setHeaderTitle(todoList.getTitle());
				todoListData.setHeaderListID(todoList.getId());
				data.add(todoListData);
				for (Todo todo : todos.getItems())
				{
					if (todo.getTodo_list_id() == todoList.getId())
					{
						TodosAdapterData todoData = new TodosAdapterData();
						todoData.setTodo(todo);
						data.add(todoData);
					}
				}
			}
		}

		// A new adapter is set on each rebuild; this fragment is passed to it.
		listView.setAdapter(new TodosAdapter(this, 0, data));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//Set spiceManager
		spiceManager = ((MainActivity)getActivity()).spiceManager;
		
		View v = inflater.inflate(R.layout.todos, container, false);
		listView = (ListView)v.findViewById(R.id.list_view);
		progressView = (ProgressBar)v.findViewById(R.id.progress);
		newTodoButton = (Button)v.findViewById(R.id.newTodo);
		newTodoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAddEditDialog(v.getContext(), null, -1);
			}
		});

		// The progress bar stays until one of the listeners hides it on success or failure.
		AnimationUtils.showProgress(true, progressView, listView, getActivity());

		// The listener chain reads mPullToRefreshAttacher, assigned just below, so it must be set
		// before any response is delivered.
		getTodoLists(); //gets todo lists, then gets the todos
		
		//Setup PullToRefresh
		mPullToRefreshAttacher = ((MainActivity) getActivity()).pullToRefreshAttacher;
		PullToRefreshLayout ptrLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
		// Registers this fragment as the refresh listener, so a pull gesture calls
		// onRefreshStarted.
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);
		
		return v;
	}
	
	public void showAddEditDialog(final Context context, final Todo todoToEdit, final int listID)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.todos_addedit, null);
		
		if (todoToEdit != null)
		{
			((EditText)layout.findViewById(R.id.title)).setText(todoToEdit.getTitle());
			((EditText)layout.findViewById(R.id.detail)).setText(todoToEdit.getDetail()); 
		}
		
		// The calendar covers from two months ago to three years ahead.
		Calendar max = Calendar.getInstance();
		max.add(Calendar.YEAR, 3);
		final CalendarPickerView calendar = (CalendarPickerView)layout.findViewById(R.id.calendar_view);
		Calendar min = Calendar.getInstance();
		min.add(Calendar.MONTH, -2);
		
		if (todoToEdit == null)
		{
			calendar.init(min.getTime(), max.getTime())
				.withSelectedDate(new Date());
		}
		else
		{
			// If selecting the stored due date throws, for example when it falls outside that
			// range, today is selected instead.
			try
			{
				calendar.init(min.getTime(), max.getTime())
				.withSelectedDate(todoToEdit.getDue_at());
			} catch (Exception e)
			{
				calendar.init(min.getTime(), max.getTime())
				.withSelectedDate(new Date());
			}
		}
		
		final Spinner spinner = (Spinner)layout.findViewById(R.id.list_spinner);
		
		if (listID == -1) //No list selected. Show spinner.
		{
			ArrayList<String> spinnerData = new ArrayList<String>();
			int index = 0;
			int selectedIndex = 0;
			for (TodoList todoList : todoLists.getItems())
			{
				spinnerData.add(todoList.getTitle());
				
				if (todoToEdit != null)
					if (todoList.getId() == todoToEdit.getTodo_list_id())
						selectedIndex = index;
				index++;
			}
			spinnerData.add("New List...");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerData);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(selectedIndex); //selection only holds once the adapter is set
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
				{
					// The spinner stays on "New List..." after the list dialog opens; the Done
					// handler and postTodoListListener deal with both outcomes.
					if (position == spinner.getAdapter().getCount()-1) //"New List..." option selected
					{
						showNewTodoList();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent){}
			});
		}
		else //List already selected. Set calendar to be underneath the detail field
		{
			// Places the calendar below the detail field with a 20 px top margin, and hides the
			// spinner and textView3.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(calendar.getLayoutParams());
			params.setMargins(0, 20, 0, 0);
			params.addRule(RelativeLayout.BELOW, R.id.detail);
			calendar.setLayoutParams(params);
			spinner.setVisibility(View.GONE);
			layout.findViewById(R.id.textView3).setVisibility(View.GONE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null listener here and a real one set in onShow keeps the dialog open when validation
		// fails, because the builder's own handling would dismiss it on any click.
		builder.setPositiveButton("Done", null);
		builder.setNegativeButton("Cancel", null);
		builder.setView(layout);
		// Kept in a field so postTodoListListener can reach this dialog's spinner.
		newTodoDialog = builder.create();
		newTodoDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// Dialog buttons exist only after show(), which is why the click handler is
				// attached in OnShowListener.
				Button okButton = newTodoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				okButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						EditText titleEditText = (EditText)layout.findViewById(R.id.title);
						EditText detailEditText = (EditText)layout.findViewById(R.id.detail);
						
						// Clears an error from a previous attempt before validating again.
						titleEditText.setError(null);
						
						String title = titleEditText.getText().toString();
						if (TextUtils.isEmpty(title))
						{
							titleEditText.setError("This field is required.");
						}
						else if (listID == -1 && spinner.getSelectedItemPosition() == todoLists.getItems().size())
						{
							// "New List..." is still chosen, its dialog cancelled: a list is needed first.
							showNewTodoList();
						}
						else
						{
							String detail = detailEditText.getText().toString();
							// Derives the list id from the spinner position: for lists [Work id 5,
							// Home id 9], position 1 gives 9.
							int todoListID = listID;
							if (todoListID == -1)
								todoListID = todoLists.getItems().get(spinner.getSelectedItemPosition()).getId();
							Date due_at = calendar.getSelectedDate();
							
							// Create and update both report to postTodosListener, which tells them
							// apart by id.
							if (todoToEdit == null)
								spiceManager.execute(new PostTodoJsonRequest(title, due_at, detail, todoListID), postTodosListener);
							else
								spiceManager.execute(new UpdateTodoJsonRequest(todoToEdit.getId(), title, due_at, detail, todoListID), postTodosListener);
							
							// Dismissed only once a request has been sent; on validation errors
							// the dialog stays open.
							newTodoDialog.dismiss();
						}
					}
				});
			}
		});
		newTodoDialog.show();
	}

	@Override
	public void onRefreshStarted(View view)
	{
		// -1L forces a network fetch of the lists; the chained getTodos also skips its cache only
		// while the attacher reports refreshing, which is why the other callers turn it on first.
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		spiceManager.execute(new GetTodoListsJsonRequest(), "get_todolists_json", -1L, todoListsListener);
	}

	/**
	 * The positive button renames the list, the neutral button goes through deleteTodoList's
	 * confirmation, and an empty name is sent as "Unnamed".
	 */
	public void showEditTodoList(String title, final int id)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Rename Todo List");
		alert.setMessage("Enter new name below: ");

		final EditText input = new EditText(getActivity());
		input.setText(title);
		alert.setView(input);

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String value = input.getText().toString();
				if (value.length() == 0)
					value = "Unnamed";
				// The result goes to updateTodoListListener, which shows a toast and reloads.
				spiceManager.execute(new UpdateTodoListJsonRequest(value, id), updateTodoListListener);
			}
		});
		
		alert.setNeutralButton("Delete", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteTodoList(id);
			}
		});

		alert.setNegativeButton("Cancel", null);
		alert.show();
	}
	
	public void showNewTodoList()
	{		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("New Todo List");
		alert.setMessage("Enter name below: ");

		final EditText input = new EditText(getActivity());
		alert.setView(input);

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Only an empty name is replaced by "Unnamed"; any other text, spaces included, is
				// sent as typed.
				String value = input.getText().toString();
				if (value.length() == 0)
					value = "Unnamed";
				spiceManager.execute(new PostTodoListJsonRequest(value), postTodoListListener);
			}
		});

		alert.setNegativeButton("Cancel", null);
		alert.show();
	}
}
