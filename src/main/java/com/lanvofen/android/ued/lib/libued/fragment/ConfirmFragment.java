/*
 * Shows a confirmation dialog from a shared layout and fills it entirely from the fragment's
 * argument bundle. onCreateView inflates the layout and caches its views in public fields through
 * initUI. It then picks one of two builders by the init-type argument: the parameter builder runs
 * common, text, button and visibility setup in that order, while the old builder reads fixed
 * string keys. Button taps report through callBackInterface, which onAttach takes from the host
 * activity and onDetach clears. Arguments must be set before showing, and the fragment must be
 * shown as a dialog, since setup calls getDialog().
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;

import java.io.Serializable;

public class ConfirmFragment extends DialogFragment
{
	public TextView contentTxt = null;
	public Button sureBtn = null;
	public Button cancelBtn = null;
	public TextView titleTxt = null;
	public ImageView closeImgVi = null;
	public TextView contentCover = null;
	public LinearLayout customerContainer = null;
	public LinearLayout rootContainer = null;
	/**
	 * These are color resource ids, not ARGB values: changeBtnTextColor resolves whatever it
	 * receives through getResources().getColor.
	 */
	public int COLOR_BLACK = R.color.confirm_color_2;
	public int COLOR_GRAY = R.color.confirm_color_3;
	public int COLOR_BLUE = R.color.confirm_color_1;
	
	public void changeBtnTextColor(Button btn, int color)
	{
		// color must be a color resource id, because it is looked up in resources here rather than
		// applied directly.
		btn.setTextColor(getResources().getColor(color));
	}
	
	public void changeSureBtnColor(int color)
	{
		changeBtnTextColor(sureBtn, color);
	}
	
	public void changeCancelBtnColor(int color)
	{
		changeBtnTextColor(cancelBtn, color);
	}
	
	// 根据构造器参数来创建view
	private void buildByParamBuilder()
	{
		// Order matters: infoSetting hides views with empty text and sets the close icon's
		// visibility, and visiableSetting runs last so its explicit flags override those; for
		// example, a VISIBLE flag re-shows a button whose text was empty.
		commonSetting();
		infoSetting();
		btnSetting();
		visiableSetting();
	}
	
	// 是否显示按钮
	private void visiableSetting()
	{
		// Expects at least three entries: sure, cancel and close. For sure and cancel, a value
		// other than the three View constants leaves that button unchanged.
		int[] visiable_params = getArguments().getIntArray(ConfirmBuilderParam.PARAM_BUTTON_VISIBLE);
		
		// 是否显示确认按钮
		if(visiable_params[0] == View.VISIBLE)
		{
			sureBtn.setVisibility(View.VISIBLE);
		}
		else if(visiable_params[0] == View.INVISIBLE)
		{
			sureBtn.setVisibility(View.INVISIBLE);
		}
		else if(visiable_params[0] == View.GONE)
		{
			sureBtn.setVisibility(View.GONE);
		}
		
		// 是否显示取消按钮
		if(visiable_params[1] == View.VISIBLE)
		{
			cancelBtn.setVisibility(View.VISIBLE);
		}
		else if(visiable_params[1] == View.INVISIBLE)
		{
			cancelBtn.setVisibility(View.INVISIBLE);
		}
		else if(visiable_params[1] == View.GONE)
		{
			cancelBtn.setVisibility(View.GONE);
		}
		
		// 是否显示关闭按钮
		if(visiable_params[2] == View.INVISIBLE)
		{
			closeImgVi.setVisibility(View.INVISIBLE);
		}
	}
	
	// 按钮事件设置
	private void btnSetting()
	{
		// These values are read once here and captured by the listeners below.
		final boolean autoClose = getArguments().getBoolean(ConfirmBuilderParam.PARAM_AUTOCLOSE);
		final String[] param = getArguments().getStringArray(ConfirmBuilderParam.PARAM_PARAM);
		final int callbackType = getArguments().getInt(ConfirmBuilderParam.PARAM_CALLBACK_TYPE);

		final ConfirmFragment fragment = this;
		sureBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// callBackInterface is read at tap time, so a tap after onDetach sends no callback
				// but still honors autoClose.
				if(callBackInterface != null)
				{
					callBackInterface.confirm(true, callbackType, param);
				}
				if(autoClose)
				{
					fragment.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(callBackInterface != null)
				{
					callBackInterface.confirm(false, callbackType, param);
				}
				if(autoClose)
				{
					fragment.dismiss();
				}
			}
		});
		// The close icon dismisses without any callback and regardless of autoClose.
		closeImgVi.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				fragment.dismiss();
			}
		});
	}
	
	// 设置各处文本
	private void infoSetting()
	{
		// Each array is indexed content, title, sure button, cancel button, so all three need at
		// least four entries.
		String[] infos = getArguments().getStringArray(ConfirmBuilderParam.PARAM_INFO);
		boolean[] isHtmls = getArguments().getBooleanArray(ConfirmBuilderParam.PARAM_ISHTML);
		int[] infoColors = getArguments().getIntArray(ConfirmBuilderParam.PARAM_INFOCOLOR);

		int gravity = Gravity.LEFT;
		int visibility = View.VISIBLE;
		// With no title, the body is centred and the close icon goes INVISIBLE, keeping its space;
		// with a title, the body is left-aligned and the icon is shown.
		if(infos[1] == null || "".equals(infos[1]))
		{
			titleTxt.setVisibility(View.GONE);
			gravity = Gravity.CENTER;
			visibility = View.INVISIBLE;
		}
		
		setTextView(contentTxt, infos[0], infoColors[0], isHtmls[0], gravity);
		// Passing -1 keeps the layout's own gravity for the title and the buttons.
		setTextView(titleTxt, infos[1], infoColors[1], isHtmls[1], -1);
		setTextView(sureBtn, infos[2], infoColors[2], isHtmls[2], -1);
		setTextView(cancelBtn, infos[3], infoColors[3], isHtmls[3], -1);
		closeImgVi.setVisibility(visibility);
	}
	
	// 设置TextView
	private void setTextView(TextView txt, String info, int color, boolean isHtml, int gravity)
	{
		// 设置文本内容
		if(isHtml)
		{
			txt.setText(Html.fromHtml(info));
		}
		else
		{
			txt.setText(info);
		}
		
		// 文本为空时 隐藏
		if(info == null || "".equals(info))
		{
			txt.setVisibility(View.GONE);
		}
		
		// 设置字体颜色
		txt.setTextColor(getResources().getColor(color));
		
		// 设置文本的gravity
		if(gravity > -1)
		{
			txt.setGravity(gravity);
		}
	}
	
	// 通用设置
	private void commonSetting()
	{
		// 设置内容可滑动
		setContentTxtScrollAble();
		
		// One flag drives both cancelling on an outside touch and cancelling with the back key.
		boolean autoDisappaer = getArguments().getBoolean(ConfirmBuilderParam.PARAM_CLOSE_BY_OUTSIDE);
		int limitLines = getArguments().getInt(ConfirmBuilderParam.PARAM_LIMITLINES);
		
		// 点击周围是否可以消失
		getDialog().setCanceledOnTouchOutside(autoDisappaer);
		setCancelable(autoDisappaer);

		// 设置样式
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This replaces the transparent background set just above with the dialog frame drawable.
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		
		// 设置行数
		if(limitLines > -1)
		{
			// A value of -1 or below keeps the layout's height; otherwise setLines fixes the body
			// to exactly that many lines, and longer text then scrolls inside it.
			contentTxt.setLines(limitLines);
		}
		
		coverSetting();
	}
	
	// 遮罩部分(不全部显示时的遮罩层)
	private void coverSetting()
	{
		boolean isNeedCover = getArguments().getBoolean(ConfirmBuilderParam.PARAM_ISNEED_COVER);
		if(isNeedCover)
		{
			contentTxt.setOnTouchListener(new View.OnTouchListener()
		    {  
		        public boolean onTouch(View v, MotionEvent event)
		        {  
		        	int height = contentTxt.getHeight();
		        	int scrollY = contentTxt.getScrollY();
		        	Log.i("setOnTouchListener", contentTxt.getLineCount() + "==>" + contentTxt.getLineHeight() + "==>" + height + "==>" + scrollY);
		        	// This is the scroll offset at which the last line is reached, plus 25 px of
		        	// slack. For example, 10 lines of 40 px in a 300 px view give 400 - 300 + 25 =
		        	// 125, so the cover hides once scrollY reaches 125 and reappears when scrolled
		        	// back above it.
		        	int targetScrollY = contentTxt.getLineCount() * contentTxt.getLineHeight() - height + 25;
		            if (scrollY >= targetScrollY) 
		            {
		            	contentCover.setVisibility(View.GONE);
		            } 
		            else 
		            {
		            	contentCover.setVisibility(View.VISIBLE);
		            }
		            // Returning false leaves the touch to the scrolling movement method, so the
		            // cover only updates on touches and not on other scroll changes.
		            return false;  
		        }
		    });
		}
		else
		{
			contentCover.setVisibility(View.GONE);
		}
	}
	
	// 初始化UI
	private void initUI(View view)
	{
		// Every builder step dereferences these fields, so initUI must run before either builder.
		contentTxt = (TextView)view.findViewById(R.id.confirm_content);
		sureBtn = (Button)view.findViewById(R.id.confirm_sure);
		cancelBtn = (Button)view.findViewById(R.id.confirm_cancel);
		titleTxt = (TextView)view.findViewById(R.id.confirm_title);
		closeImgVi = (ImageView)view.findViewById(R.id.confirm_close);
		rootContainer = (LinearLayout)view.findViewById(R.id.confirm_container);
		customerContainer = (LinearLayout)view.findViewById(R.id.customer_container);
		contentCover = (TextView)view.findViewById(R.id.confirm_content_bottom);
	}
	
	public void setContentTxtScrollAble()
	{
		// Without this movement method, text beyond the fixed line count could not be scrolled.
		contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	// 老的构建方式
	private void buildByOldBuilder()
	{
		// These use fixed string keys. infos holds either four entries (content, title, sure,
		// cancel) or fewer, in which case only the content is used and the title is hidden.
		String[] infos = getArguments().getStringArray("info");
		boolean isHtml = getArguments().getBoolean("isHtml");
		int[] infoColors = getArguments().getIntArray("infoColor");
		int limitLines = getArguments().getInt("limitLines");
		
		contentTxt.setTextColor(getResources().getColor(infoColors[0]));
		titleTxt.setTextColor(getResources().getColor(infoColors[1]));
		// Colors go index 2 to cancel and index 3 to sure, the reverse of the text order used
		// below.
		cancelBtn.setTextColor(getResources().getColor(infoColors[2]));
		sureBtn.setTextColor(getResources().getColor(infoColors[3]));
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		if(limitLines > -1)
		{
			contentTxt.setLines(limitLines);
		}
		if(isHtml)
		{
			contentTxt.setText(Html.fromHtml(infos[0]));
		}
		else
		{
			contentTxt.setText(infos[0]);
		}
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
		
		// This shares the listeners with the parameter builder, so the parameter-builder keys for
		// auto-close, callback type and param are read here too; when absent, they default to
		// false, 0 and null.
		btnSetting();
		
		setContentTxtScrollAble();
	}
	
	// 接口回调
	public interface IConfirmDialog extends Serializable 
	{
		/**
		 * flag is true for the sure button and false for cancel; callbackType and param are passed
		 * through from the arguments unchanged.
		 */
		public void confirm(boolean flag, int callbackType, String[] param);
	}
	String tag = "ConfirmFragment";
	IConfirmDialog callBackInterface = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement IConfirmDialog, or this cast throws ClassCastException
		// during attach.
		callBackInterface = (IConfirmDialog)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.confirm_hud, container, false);
		initUI(view);
		
		// A missing key reads as 0, which selects the old builder.
		int initType = getArguments().getInt(ConfirmBuilderParam.PARAM_INIT_TYPE);
		// 1: 由参数构造器创建
		if(initType == 1)
		{
			buildByParamBuilder();
		}
		else
		{
			buildByOldBuilder();
		}

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The style is set before the base dialog is built, so the dialog gets no title bar.
		setStyle(STYLE_NO_TITLE, 0);
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so no detached activity is referenced; later button taps then skip the callback.
		callBackInterface = null;
	}

}
