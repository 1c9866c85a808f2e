/*
 * Shows one week of calendar entries, starting at startDate, as seven day headers each followed by
 * that day's entries. getCalendarData fetches the week with CalendarJsonRequest through
 * MainActivity's SpiceManager, and the shared listener builds the list with createAdapter or, with
 * no network, falls back to that week's cached copy. onDateChanged, a pull and the Hide Classes
 * menu all end in the same refresh. Hiding a class changes HaikuAPI's stored classes, and
 * createAdapter leaves out entries of hidden classes.
 */
package com.JalriTro.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.JalriTro.Android.POJOs.CalendarAdapterData;
import com.JalriTro.Android.POJOs.CalendarObject;
import com.JalriTro.Android.POJOs.CalendarObjects;
import com.JalriTro.Android.POJOs.EClass;
import com.JalriTro.Android.POJOs.EClasses;
import com.JalriTro.Android.Requests.CalendarJsonRequest;
import com.RSen.Haiku.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CalendarFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener{
	private ListView listView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	protected SpiceManager spiceManager;
	private CalendarJsonRequest request;
	private ProgressBar progressView;
	/**
	 * Public and replaced by onDateChanged; it starts at the current moment, so the first week
	 * begins today.
	 */
	public Date startDate = new Date();
	/**
	 * Set by getCalendarData; onStop and the offline fallback use it to reach the current week's
	 * request and cache.
	 */
	private String cacheKey;
	private RequestListener<CalendarObjects> requestListener = new RequestListener<CalendarObjects>() {
		@Override
		public void onRequestSuccess(CalendarObjects calendarObjects) {
			// A result can arrive after the fragment has left its activity; without an activity
			// nothing here is updated.
			if (getActivity() != null){
				listView.setAdapter(createAdapter(calendarObjects));
				mPullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
			}
		}
		@Override
		public void onRequestFailure(SpiceException exception) {
			if (getActivity() != null){
				mPullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				if (exception instanceof NoNetworkException) {
					((MainActivity)getActivity()).noNetwork();
					try{
						// Passing this listener means a cached week found here is shown through
						// onRequestSuccess.
						if (spiceManager.isDataInCache(CalendarObjects.class, cacheKey, 0).get()){
							spiceManager.getFromCache(CalendarObjects.class, cacheKey, 0, this);
						}
					}
					catch(Exception e){}
				}
				else{
					((MainActivity)getActivity()).requestError();
				}
			}
		}
	};
	
	@Override
	public void onStop() {
		// Detaching first means the listener is not called for the request being cancelled; the
		// check skips both while MainActivity's SpiceManager is not running.
		if (spiceManager.isStarted()){
			spiceManager.dontNotifyRequestListenersForRequest(request);
			spiceManager.cancel(CalendarJsonRequest.class, cacheKey);
		}
		super.onStop();
	}
	
	public void getCalendarData(){
		request = new CalendarJsonRequest(startDate);
		// The request is rebuilt with the current startDate on every fetch, and each week is
		// cached under its own key, so an offline fallback shows only the asked week. A duration
		// of -1 always fetches from the network. onStop cancels whichever request was created last.
		cacheKey = "calendar_json" + new SimpleDateFormat("yyyy-MM-dd").format(startDate);
		spiceManager.execute(request, cacheKey, -1L, requestListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Enable ActionBar Menu
		setHasOptionsMenu(true);
		
		request = new CalendarJsonRequest(startDate);
		
		// Must be set before getCalendarData, which uses it at once.
		spiceManager = ((MainActivity)getActivity()).spiceManager;
		
		View v = inflater.inflate(R.layout.calendar, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		
		progressView = (ProgressBar) v.findViewById(R.id.progress);
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		
		getCalendarData();
		
		mPullToRefreshAttacher = ((MainActivity)getActivity()).pullToRefreshAttacher;
		PullToRefreshLayout ptrLayout = ((PullToRefreshLayout)v.findViewById(R.id.ptr_layout));
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);
	    return v;
	}
	
	@Override
	public void onRefreshStarted(View view) {
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		getCalendarData();
	}
	
	/**
	 * The pull indicator is set by hand because no pull started this refresh; the view argument is
	 * unused, so null is passed.
	 */
	public void onDateChanged(Date date){
		startDate = date;
		mPullToRefreshAttacher.setRefreshing(true);
		onRefreshStarted(null);
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hide_classes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.hide_classes){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle("Hide Classes");
		    
		    //Fill items
		    final EClasses eClasses = HaikuAPI.geteClasses();
		    // Names and hidden flags are filled in the same order as eClasses, which the tick
		    // handler's index relies on.
		    List<String> items = new ArrayList<String>();
		    List<Boolean> checked = new ArrayList<Boolean>();
		    for (EClass eClass : eClasses.getItems()){
		    	items.add(eClass.getName());
		    	checked.add(eClass.isHidden());
		    }
		    
		    //Convert Boolean to boolean
		    boolean[] checkedArray = new boolean[checked.size()];
		    int i = 0;
		    for (Boolean hidden : checked){
		    	checkedArray[i] = hidden;
		    	i++;
		    }
		    builder.setMultiChoiceItems(items.toArray(new String[items.size()]), checkedArray, new DialogInterface.OnMultiChoiceClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		            // Index which matches eClasses order, because the dialog items were built in that
		            // same order. Each tick is saved at once, but the list is rebuilt only on
		            // Done.
		            List<EClass> list = eClasses.getItems();
		            EClass eClass = list.get(which);
		            eClass.setHidden(isChecked);
		            list.set(which, eClass);
		            HaikuAPI.seteClasses(eClasses, getActivity());
		        }
		    });
		    // Done only reloads; each tick was already saved, so leaving the dialog another way
		    // keeps the flags but leaves the list as it was until the next refresh.
		    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	mPullToRefreshAttacher.setRefreshing(true);
		        	onRefreshStarted(null);
		        }
		    });
		    builder.show();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Walks seven days from startDate, adding a header and then every entry that falls on that
	 * day, in server order. An entry whose start and end fall on different days appears under
	 * both. The colour starts as the default blue and stays so, with no URL and so no click, when
	 * no class matches the entry's class id.
	 */
	private CalendarAdapter createAdapter(CalendarObjects calendarObjects){
		List<CalendarAdapterData> data = new ArrayList<CalendarAdapterData>();
		Calendar date = Calendar.getInstance();
		date.setTime(startDate);
		SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d");
		for (int j = 0; j < 7; j++){
			CalendarAdapterData headerData = new CalendarAdapterData();
			headerData.setIsHeader(true);
			headerData.setHeaderTitle(df.format(date.getTime()));
			data.add(headerData);
			for (CalendarObject calendarObject : calendarObjects.getItems()) {
				// && binds tighter than ||, so an entry matches when its start or its end has this
				// day of the month; month and year are not compared, e.g. an entry ending on the
				// 5th of any month matches a header for the 5th.
				if (calendarObject.getStart_at() != null && calendarObject.getStart_at().getDate() == date.get(Calendar.DATE) || calendarObject.getEnd_at() != null && calendarObject.getEnd_at().getDate() == date.get(Calendar.DATE)) {
					CalendarAdapterData calendarData = new CalendarAdapterData();
					calendarData.setCalendarObject(calendarObject);
					calendarData.setColor(Color.parseColor("#ff33b6ea"));
					//Find Class associated with it and check if it's hidden by user
					int eClassID = calendarObject.getEclass_id();
					boolean skip = false;
					for (EClass eClass : HaikuAPI.geteClasses().getItems()){
						if (eClass.getId() == eClassID){
							//Check if class is hidden
							if (eClass.isHidden()){
								skip = true;
							}
							//Set link and colour
							else{
								// The entry's own first link wins; the class's first link is the
								// fallback, which needs the class to have at least one link.
								if (calendarObject.getAssociated_item() != null && calendarObject.getAssociated_item().getLinks() != null){
									calendarData.setUrl(calendarObject.getAssociated_item().getLinks().get(0).getHref());
								}
								else{
									calendarData.setUrl(eClass.getLinks().get(0).getHref());
								}
								calendarData.setColor(eClass.getColor());
							}
							break;
						}
					}
					//Don't add hidden class assignments to calendar
					if (!skip){
						data.add(calendarData);
					}
				}
			}
			// Calendar.add rolls into the next month, so a week from Jan 29 gives headers Jan 29
			// to Feb 4.
			date.add(Calendar.DATE, 1);
		}
		// Resource 0 is enough because CalendarAdapter.getView builds each row itself.
		return new CalendarAdapter((MainActivity) getActivity(), 0, data);
	}
}
