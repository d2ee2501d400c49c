/*
 * Shows a help screen of eight download buttons and asks the user to confirm before opening a
 * download address. When the view is inflated, two string arrays are read into maps keyed by
 * button id: one holds the prompt text and the other the address. Once the activity exists, each
 * button found by its numbered id name gets the shared click listener. A click looks up both
 * values by the clicked view's id and opens a confirm dialog, with this fragment as its callback.
 * The callback opens the address with a view intent when confirmed and closes the dialog either
 * way; pausing also closes any open dialog.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderV4;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

public class HelpDownCenterFragment extends BaseFragmenet implements ConfirmFragmentV4.IConfirmDialogV4 {

	public String TAG = "HelpDownCenterFragment";

	private static final long serialVersionUID = -7060210544600464481L;
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	ConfirmBuilderV4 confirmBuilder = null;
	ConfirmFragmentV4 confirm = null;
	private Map<Integer,String> tipMap = new HashMap<Integer, String>();
	private Map<Integer,String> urlMap = new HashMap<Integer,String>();
	
	public static HelpDownCenterFragment newInstance(String param1, String param2) {
		HelpDownCenterFragment fragment = new HelpDownCenterFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	
	public HelpDownCenterFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	/**
	 * Buttons are found by the names help_down_btn_1 to help_down_btn_8 in the activity's view
	 * tree, so this runs from onActivityCreated rather than onCreateView, and all eight must be
	 * present there.
	 */
	private void initClickListener(){
		Resources res = getResources();
		for(int i = 1; i <= 8; i ++){
			int id = res.getIdentifier("help_down_btn_"+i, "id", getActivity().getPackageName());
			Button btn = (Button)getActivity().findViewById(id);
			btn.setOnClickListener(onClicklistener);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help_down_center, container, false);
		initInfoMap();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initClickListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		// Removes any confirm dialog left from the last prompt before pausing; confirmBuilder
		// stays null until the first click.
		if (confirmBuilder != null) {
			confirmBuilder.removeConfirm();
		}
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private View.OnClickListener onClicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Both values come from initInfoMap under the same id, so a view id missing from the
			// maps passes null for both.
			toConfirmDownload(urlMap.get(id), tipMap.get(id));
		}
	};
	
	public void  toConfirmDownload(String url,String content){
		// Each click replaces the previous builder, so only the latest dialog is the one closed by
		// onPause or confirm.
		confirmBuilder = new ConfirmBuilderV4();
		confirm = confirmBuilder.showConfirmNoTitle(this, getChildFragmentManager(),
				content, url);
	}
	
	/**
	 * Both arrays need at least eight entries, read in button order: entry 0 goes to button 1 and
	 * entry 7 to button 8. Running again on a recreated view overwrites the same keys.
	 */
	private void initInfoMap(){
		String[] tip = ResourcesUtils.getStringArray(R.array.help_download_tip);
		tipMap.put(R.id.help_down_btn_1, tip[0]);
		tipMap.put(R.id.help_down_btn_2, tip[1]);
		tipMap.put(R.id.help_down_btn_3, tip[2]);
		tipMap.put(R.id.help_down_btn_4, tip[3]);
		tipMap.put(R.id.help_down_btn_5, tip[4]);
		tipMap.put(R.id.help_down_btn_6, tip[5]);
		tipMap.put(R.id.help_down_btn_7, tip[6]);
		tipMap.put(R.id.help_down_btn_8, tip[7]);

		String[] url = ResourcesUtils.getStringArray(R.array.help_download_url);
		urlMap.put(R.id.help_down_btn_1, url[0]);
		urlMap.put(R.id.help_down_btn_2, url[1]);
		urlMap.put(R.id.help_down_btn_3, url[2]);
		urlMap.put(R.id.help_down_btn_4, url[3]);
		urlMap.put(R.id.help_down_btn_5, url[4]);
		urlMap.put(R.id.help_down_btn_6, url[5]);
		urlMap.put(R.id.help_down_btn_7, url[6]);
		urlMap.put(R.id.help_down_btn_8, url[7]);
	}

	@Override
	public void confirm(boolean isConfirm, String[] param) {
		if (isConfirm) {
			// Opens the address only when the callback passes a non-empty first element.
			if (param!=null && param.length>0 && param[0].length() > 0 ) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(param[0]));
				startActivity(viewIntent);
			}
				
			confirmBuilder.removeConfirm();
		} else {
			confirmBuilder.removeConfirm();
		}

	}
}
