/*
 * Lists recent activity from the user's classes, fetched through the host activity's shared
 * request service under the cache key recent_json. onCreateView shows a progress bar and loads
 * data, accepting a cached result up to one minute old, while pull-to-refresh and refresh() force
 * a new download. Results pass through createAdapter, which drops activities of hidden classes and
 * labels the rest with class name, link and colour. On a network failure, a cached copy is shown
 * if one exists.
 */
package com.JalriTro.Android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.JalriTro.Android.POJOs.Activity;
import com.JalriTro.Android.POJOs.DataListViewAdapterData;
import com.JalriTro.Android.POJOs.EClass;
import com.JalriTro.Android.POJOs.EClasses;
import com.JalriTro.Android.POJOs.RecentActivities;
import com.JalriTro.Android.Requests.RecentActivitiesJsonRequest;
import com.RSen.Haiku.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class RecentActivitiesFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener{

	private ProgressBar progressView;
	private ListView listView;

	protected SpiceManager spiceManager;

	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * One request object is reused for every fetch, which lets onStop detach the listener from
	 * exactly this request.
	 */
	private RecentActivitiesJsonRequest request = new RecentActivitiesJsonRequest();

	@Override
	public void onStop() {
		// The listener is detached and the pending request cancelled so that no callback reaches a
		// stopped fragment.
		if (spiceManager.isStarted()) {
			spiceManager.dontNotifyRequestListenersForRequest(request);
			spiceManager.cancel(RecentActivitiesJsonRequest.class, "recent_json");
		}
		super.onStop();
	}

	public void getData() {
		// 1000*60*1 = 60000 ms, so a cached result younger than one minute is returned instead of
		// a new download.
		spiceManager.execute(request, "recent_json", 1000*60*1, requestListener);
	}

	private RequestListener<RecentActivities> requestListener = new RequestListener<RecentActivities>() {

		@Override
		public void onRequestSuccess(RecentActivities result) {
			// Callbacks can arrive after the fragment has left its activity; getActivity() is then
			// null and nothing is touched.
			if (getActivity() != null) {
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(createAdapter(result));
				swingBottomInAnimationAdapter.setAbsListView(listView);  
				listView.setAdapter(swingBottomInAnimationAdapter);

				// Ends any pull-to-refresh indicator and swaps the progress bar back for the list.
				mPullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
			}
		}

		@Override
		public void onRequestFailure(SpiceException exception) {
			if (getActivity() != null) {
				((MainActivity) getActivity()).pullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				if (exception instanceof NoNetworkException) {
					((MainActivity) getActivity()).noNetwork();
					try {
						// Without network, falls back to whatever is cached under recent_json and
						// feeds it to this same listener, so the success path displays it;
						// exceptions raised while checking or reading the cache are ignored.
						if (spiceManager.isDataInCache(RecentActivities.class, "recent_json", 0).get()) {
							spiceManager.getFromCache(RecentActivities.class, "recent_json", 0, requestListener);
						}
					} catch (Exception e) {}

				}else{
					((MainActivity) getActivity()).requestError();
				}

			}


		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read from the host activity, so this fragment must be hosted by MainActivity, whose
		// onCreate has already started the manager.
		spiceManager = ((MainActivity)getActivity()).spiceManager;

		View v = inflater.inflate(R.layout.data_list_view, container, false);

		listView = (ListView) v.findViewById(R.id.list_view);
		progressView = (ProgressBar) v.findViewById(R.id.progress);
		AnimationUtils.showProgress(true, progressView, listView, getActivity());

		// The success callback uses mPullToRefreshAttacher, which is assigned just below; both run
		// on the main thread, so the field is set before any callback is delivered.
		getData();

		mPullToRefreshAttacher = ((MainActivity)getActivity()).pullToRefreshAttacher;
		PullToRefreshLayout ptrLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);

		// Now setup the PullToRefreshLayout
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);

		return v;
	}

	@Override
	public void onRefreshStarted(View view) {
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		// a negative cache duration forces a fresh download
		spiceManager.execute(request, "recent_json", -1L, requestListener);
	}

	/**
	 * Used by MainFragment after classes are hidden; it shows the refresh indicator and then runs
	 * the same forced download as a pull, with no view.
	 */
	public void refresh() {
		mPullToRefreshAttacher.setRefreshing(true);
		onRefreshStarted(null);
	}


	/**
	 * Matches each activity to its class by eclass_id. For example, an activity with eclass_id 7
	 * whose class 7 is visible gets that class's name and colour plus its own first link, or the
	 * class's first link when it has none. If class 7 is hidden, the activity is dropped; if no
	 * class has id 7, it is kept with an empty title and no link or colour.
	 */
	private DataListViewAdapter createAdapter(RecentActivities recentActivities) {
		List<DataListViewAdapterData> data = new ArrayList<DataListViewAdapterData>();
		EClasses eClasses = HaikuAPI.geteClasses();
		for (Activity activity : recentActivities.getItems()) {
			DataListViewAdapterData activityData = new DataListViewAdapterData();
			
			int eClassID = activity.getEclass_id();
			activityData.setTitle("");
			activityData.setActivity(activity);
			
			Boolean hidden = false;
			for (EClass eClass : eClasses.getItems()) {
				if (eClassID == eClass.getId()) {
					if (eClass.isHidden()) {
						hidden = true;
					} else {
						activityData.setTitle(eClass.getName());
						if (activity.getUpdatable_item().getLinks() != null) {
							activityData.setUrl(activity.getUpdatable_item().getLinks().get(0).getHref());
						} else { //If no url, just link to the class home page
							activityData.setUrl(eClass.getLinks().get(0).getHref());
						}
						activityData.setColor(eClass.getColor());
					}
					break;
				}
			}
			if (!hidden) {
				activityData.setDescription(activity.getUpdatable_item().getTitle());
				data.add(activityData);
			}
		}

		// An empty result, or one where every activity was hidden, shows a single red placeholder
		// row instead of an empty list.
		if (data.size() < 1) {
			DataListViewAdapterData activityData = new DataListViewAdapterData();
			activityData.setTitle("No Recent Activity...");
			activityData.setDescription("");
			activityData.setColor(Color.parseColor("#e00707")); //Red
			data.add(activityData);
		}

		return new DataListViewAdapter((MainActivity) getActivity(), 0, data);
	}
}
