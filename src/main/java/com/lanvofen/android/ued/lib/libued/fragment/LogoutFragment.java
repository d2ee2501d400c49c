/*
 * Shows a dialog without a title that asks whether to log out. Confirming logs the user out
 * through the app object, closes the dialog and starts the home activity; cancelling only closes
 * the dialog.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;

public class LogoutFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_logout, container,false);
		Button logout = (Button)content.findViewById(R.id.personal_user_logout);
		Button logoutCancel = (Button)content.findViewById(R.id.personal_user_cancel_logout);
		getDialog().getWindow();
		// The listeners below are anonymous classes, so this reference is captured to dismiss the
		// dialog from inside them.
		final DialogFragment fragment = this;
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UedApp.getInstance().logout();
				fragment.dismiss();
				Intent intent = new Intent(getActivity(), HomeActivity_.class);
				startActivity(intent);
			}
		});
		logoutCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.dismiss();
			}
		});
		return content;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style must be set before super builds the dialog, otherwise the title bar would
		// still be shown.
		setStyle(STYLE_NO_TITLE, 0);
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
