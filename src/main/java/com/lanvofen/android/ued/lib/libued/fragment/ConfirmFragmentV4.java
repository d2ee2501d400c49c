/*
 * Shows the same confirm layout as a support-library dialog fragment, configured only from fixed
 * argument keys. onCreateView finds the views, applies colors and texts, and wires the buttons to
 * a callback taken from the serializable argument under "callback". The sure and cancel buttons
 * report true or false with the param array and then always dismiss; the close icon only
 * dismisses.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;

import java.io.Serializable;

public class ConfirmFragmentV4 extends DialogFragment
{
	public TextView contentTxt = null;
	public Button sureBtn = null;
	public Button cancelBtn = null;
	public TextView titleTxt = null;
	public ImageView closeImgVi = null;

	public interface IConfirmDialogV4 extends Serializable 
	{
		public void confirm(boolean flag, String[] param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.confirm_hud, container, false);

		initUI(view);

		String[] infos = getArguments().getStringArray("info");
		boolean isHtml = getArguments().getBoolean("isHtml");
		int[] infoColors = getArguments().getIntArray("infoColor");
		
		// Color order is content, title, cancel, sure, while infos below uses content, title,
		// sure, cancel.
		contentTxt.setTextColor(getResources().getColor(infoColors[0]));
		titleTxt.setTextColor(getResources().getColor(infoColors[1]));
		cancelBtn.setTextColor(getResources().getColor(infoColors[2]));
		sureBtn.setTextColor(getResources().getColor(infoColors[3]));
		
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		
		if(isHtml)
		{
			contentTxt.setText(Html.fromHtml(infos[0]));
		}
		else
		{
			contentTxt.setText(infos[0]);
		}
		// With four entries, the title and button texts are set and the body is left-aligned; any
		// other length hides the title, centres the body, and makes the close icon invisible while
		// keeping its space.
		if(infos.length == 4)
		{
			titleTxt.setText(infos[1]);
			sureBtn.setText(infos[2]);
			cancelBtn.setText(infos[3]);
			contentTxt.setGravity(Gravity.LEFT);
		}
		else
		{
			titleTxt.setVisibility(View.GONE);
			contentTxt.setGravity(Gravity.CENTER);
			closeImgVi.setVisibility(View.INVISIBLE);
		}
		
		final String[] param = getArguments().getStringArray("param");
		// The callback travels inside the arguments, so it must be Serializable; nothing is taken
		// from the host activity.
		final IConfirmDialogV4 callBack = (IConfirmDialogV4) getArguments().getSerializable("callback");

		final ConfirmFragmentV4 fragment = this;
		sureBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Requires the callback argument to be present; dismiss always follows, whatever
				// the callback does.
				callBack.confirm(true, param);
				fragment.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				callBack.confirm(false, param);
				fragment.dismiss();
			}
		});
		closeImgVi.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				fragment.dismiss();
			}
		});

		return view;
	}

	private void initUI(View view)
	{
		contentTxt = (TextView)view.findViewById(R.id.confirm_content);
		sureBtn = (Button)view.findViewById(R.id.confirm_sure);
		cancelBtn = (Button)view.findViewById(R.id.confirm_cancel);
		titleTxt = (TextView)view.findViewById(R.id.confirm_title);
		closeImgVi = (ImageView)view.findViewById(R.id.confirm_close);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		// The style is set before super builds the dialog, so it has no title bar.
		setStyle(STYLE_NO_TITLE, 0);
		return super.onCreateDialog(savedInstanceState);
	}
}
