/*
 * Lists the apps returned by ApplicationInformation.getSystemApp. It inflates the system-apps
 * layout, looks up the list, empty text and progress bar, and starts a background task. That task
 * loads the list off the main thread and then either attaches a SystemAppListAdapter or reveals
 * the empty text. Each new view creation runs a fresh load.
 */
package com.vs2.appprotect.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vs2.appprotect.R;
import com.vs2.appprotect.adapters.SystemAppListAdapter;
import com.vs2.appprotect.objects.ApplicationInformation;

import java.util.ArrayList;

public class SystemAppsFrgment extends Fragment{
	
	private ListView mListView;
	private TextView mTextViewEmpty;
	private ProgressBar mProgressBar;
	private SystemAppListAdapter adpater;
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_system, null);
		initlGlobal();
		new getApplicationList().execute();
		return mView;
	}

	private void initlGlobal() {
		mListView = (ListView)mView.findViewById(R.id.listview_list);
        mTextViewEmpty = (TextView)mView.findViewById(R.id.textview_empty);
        // Registering the empty view lets the ListView toggle the text itself according to whether
        // its adapter holds rows.
        mListView.setEmptyView(mTextViewEmpty);
        mProgressBar = (ProgressBar)mView.findViewById(R.id.progressBar);	
	}

	public class getApplicationList extends AsyncTask<Void, Void, ArrayList<ApplicationInformation>>{

		@Override
		protected void onPreExecute() {
			// The empty text stays hidden while loading, so the progress bar is the only feedback
			// until the result is delivered.
			mTextViewEmpty.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ApplicationInformation> doInBackground(
				Void... params) {
			try {
				// Runs off the main thread; any exception turns into a null result, which later
				// shows the same empty text as a list with no entries.
				return ApplicationInformation.getSystemApp(getActivity());				
			} catch (Exception e) {
			}			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ApplicationInformation> result) {
			try {				
				mProgressBar.setVisibility(View.GONE);
				// Both a null result and a zero-size list show the empty text, so the adapter is
				// built only when at least one system app was found.
				if(result!=null && result.size()>0){
					loadApplicationList(result);
				}else{
					mTextViewEmpty.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				mTextViewEmpty.setVisibility(View.VISIBLE);
				Log.e("onPostExecute Error", ""+e.toString());
			}			
			super.onPostExecute(result);
		}		
	}

	private void loadApplicationList(ArrayList<ApplicationInformation> result) {

		adpater = new SystemAppListAdapter(getActivity(), result);
		mListView.setAdapter(adpater);
	}


}
