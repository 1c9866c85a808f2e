/*
 * Shows announcements as an animated list, loaded through the activity's SpiceManager with
 * AnnouncementsJsonRequest under the cache key "announcements_json". onCreateView shows the
 * spinner and starts getData, which may reuse a cached copy, while a pull or refresh() reloads
 * with expiry -1. The shared listener turns the result into rows with createAdapter, leaving out
 * announcements of classes marked hidden in HaikuAPI, and then ends the spinner and the pull
 * indicator. With no network it falls back to any cached copy; onStop detaches the listener and
 * cancels the request.
 */
package com.JalriTro.Android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.JalriTro.Android.POJOs.Announcement;
import com.JalriTro.Android.POJOs.Announcements;
import com.JalriTro.Android.POJOs.DataListViewAdapterData;
import com.JalriTro.Android.POJOs.EClass;
import com.JalriTro.Android.POJOs.EClasses;
import com.JalriTro.Android.Requests.AnnouncementsJsonRequest;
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

public class AnnouncementsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener{
	private ListView listView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	protected SpiceManager spiceManager;
	private ProgressBar progressView;
	//Load announcements from JSON
	private AnnouncementsJsonRequest request = new AnnouncementsJsonRequest();
	/**
	 * Both callbacks check getActivity() because a result can arrive after the fragment has left
	 * its activity, and every step below needs that activity as a MainActivity.
	 */
	private RequestListener<Announcements> requestListener = new RequestListener<Announcements>() {
		@Override
		public void onRequestSuccess(Announcements announcements) {
			if (getActivity() != null){
				// The animation wrapper is given the list it animates before it becomes the
				// adapter, so rows slide in from the bottom as they appear.
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(createAdapter(announcements));
				swingBottomInAnimationAdapter.setAbsListView(listView);
				listView.setAdapter(swingBottomInAnimationAdapter);
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				((MainActivity)getActivity()).pullToRefreshAttacher.setRefreshComplete();
			}
		}
		@Override
		public void onRequestFailure(SpiceException exception) {
			if (getActivity() != null){
				((MainActivity)getActivity()).pullToRefreshAttacher.setRefreshComplete();
				AnimationUtils.showProgress(false, progressView, listView, getActivity());
				if (exception instanceof NoNetworkException) {
					((MainActivity)getActivity()).noNetwork();
					try{
						// The offline fallback passes this same listener, so a cached copy found
						// here is shown through onRequestSuccess just like a fresh result.
						if (spiceManager.isDataInCache(Announcements.class, "announcements_json", 0).get()){
							spiceManager.getFromCache(Announcements.class, "announcements_json", 0, this);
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
		// The SpiceManager belongs to MainActivity and is only touched while it runs; detaching
		// first means this fragment's listener is not called for the request being cancelled.
		if (spiceManager.isStarted()){
			spiceManager.dontNotifyRequestListenersForRequest(request);
			spiceManager.cancel(AnnouncementsJsonRequest.class, "announcements_json");
		}
		super.onStop();
	}
	
	public void getData(){
		//Cached data stays valid for 10 minutes
		spiceManager.execute(request, "announcements_json", 600000L, requestListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		spiceManager = ((MainActivity)getActivity()).spiceManager;
		
		View v = inflater.inflate(R.layout.data_list_view, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		
		progressView = (ProgressBar) v.findViewById(R.id.progress);
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		
		getData();
		
		mPullToRefreshAttacher = ((MainActivity)getActivity()).pullToRefreshAttacher;
		PullToRefreshLayout ptrLayout = ((PullToRefreshLayout)v.findViewById(R.id.ptr_layout));
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);
	    return v;
	}

	@Override
	public void onRefreshStarted(View view) {
		AnimationUtils.showProgress(true, progressView, listView, getActivity());
		// Expiry -1 skips the ten-minute cache that getData allows, so a pull always asks the
		// server again.
		spiceManager.execute(request, "announcements_json", -1L,requestListener);
	}
	
	/**
	 * Lets other code start a reload: the pull indicator is set by hand because no pull started
	 * it, then the same path as a user pull runs; the view argument is unused, so null is passed.
	 */
	public void refresh() {
        mPullToRefreshAttacher.setRefreshing(true);
        onRefreshStarted(null);
    }
	
	/**
	 * Rows keep the order the server returned. Each announcement's class is found by a linear
	 * search of HaikuAPI's classes: a hidden class drops the row, a shown class gives its first
	 * link and colour, and an announcement with no matching class stays in with no URL, so its
	 * card is not clickable. Example: three announcements, two from a hidden class, give one row.
	 */
	private DataListViewAdapter createAdapter(Announcements announcements){
		List<DataListViewAdapterData> data = new ArrayList<DataListViewAdapterData>();
		EClasses eClasses = HaikuAPI.geteClasses();
		for (Announcement announcement : announcements.getItems()){
			DataListViewAdapterData announcementData = new DataListViewAdapterData();
			announcementData.setTitle(Html.fromHtml(announcement.getDetail()).toString());
			announcementData.setDescription("");
			int eClassID = announcement.getEclass_id();
			boolean skip = false;
			for (EClass eClass : eClasses.getItems()){
				if (eClass.getId() == eClassID){
					//Check if class is hidden
					if (eClass.isHidden()){
						skip = true;
					}
					//Set link and colour
					else{
						// Needs the class to have at least one link.
						announcementData.setUrl(eClass.getLinks().get(0).getHref());
						announcementData.setColor(eClass.getColor());
					}
					break;
				}
			}
			//Don't add announcements of hidden classes
			if (!skip){
				data.add(announcementData);
			}
		}
		// When nothing is left, including when every announcement is hidden, one red row with no
		// URL is shown instead of an empty list.
		if (data.size() < 1){
			DataListViewAdapterData announcementData = new DataListViewAdapterData();
			announcementData.setTitle("No Announcements...");
			announcementData.setDescription("");
			announcementData.setColor(Color.parseColor("#e00707"));
			data.add(announcementData);
		}
		// Resource 0 is enough because DataListViewAdapter.getView builds each card itself.
		return new DataListViewAdapter((MainActivity) getActivity(), 0, data);
	}

}
