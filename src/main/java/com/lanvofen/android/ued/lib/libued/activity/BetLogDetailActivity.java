/*
 * Displays one BetLogItem received as the "data" extra, and closes at once if that extra is
 * missing. The product id sets the title, how many of seven fixed rows are shown, and which string
 * array labels them. Each shown row displays a pair's name and is colored by its sign when the
 * pair's code is "money". afterView must run initColor, initUI and showUI before setValue, since
 * setValue reads the colors, the rows and length.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.view.View;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 下注记录的详细信息。
 * 
 * 此处传进来的数据需要Produceid 
 *
 */
@EActivity(resName = "activity_bet_log_detail")
public class BetLogDetailActivity extends BaseActivity {
	@StringArrayRes(resName = "betlog_detail_title_happy")
	String[] happyTitle;
	
	@StringArrayRes(resName = "betlog_detail_title_sport")
	String[] sportTitle;
	
	@StringArrayRes(resName = "betlog_detail_title_pt")
	String[] ptTitle;
	
	@StringArrayRes(resName = "betlog_detail_title_pt_egame")
	String[] ptEGameTitle;
	
	@StringArrayRes(resName = "betlog_detail_title_ag_egame")
	String[] agGameTitle;
	
	
	@StringArrayRes(resName = "betlog_detail_title_jinbi")
	String[] jinbiTitle;
	
	@StringArrayRes(resName = "betlog_detail_title_gd")
	String[] gdTitle;

	@StringArrayRes(resName = "betlog_detail_title_ssc")
	String[] sscTitle;
 
	
	int greenColor;
	int grayColor;
	int blackColor;
	int redColor;
	int currentIndex = 0;
	int length = 0;
	
	
	@AfterViews
	void afterView() {
		if (null == data) {
			finish();
			return;
		}
		String myTitle = ResourcesUtils.getString(R.string.betlog_detail_title,
				BetLogItem.getProductName(data.getProductId())); 
		setTitle(myTitle); 
        useBackButtonAsLeftView();
        useHomeButtonAsRightView(); 
        initColor();
        initUI();
        showUI(data.getProductId()); 
		//显示数据
		setValue(data);
	}
	
	/**
	 * Products 6 and 7 have titles, but showUI gives them zero rows. Any other id outside 1 to 9
	 * returns null.
	 */
	String[] getSubTitle(int productid) {
		String[] result = null;
		switch(productid) {
			case 1: result = happyTitle; break;
			case 2: result = sportTitle; break;
			case 3: result = jinbiTitle; break;
			case 4: result = gdTitle; break;
			case 6: result = ptTitle; break;
			case 7: result = ptEGameTitle; break;
			case 8: result = agGameTitle ; break;
			case 9: result = sscTitle; break;
		}
		return result;
	}

	void initColor() {
		greenColor = getResources().getColor(R.color.theme_color_green1);//绿色
		grayColor = getResources().getColor(R.color.theme_color_text_hint);
		blackColor = getResources().getColor(R.color.confirm_color_2);
		redColor = getResources().getColor(R.color.theme_color_red_1);
	}


	@Click(resName = "last_message")
	void clickLastMessage() {
		
	}

	@Click(resName = "next_message")
	void clickNextMessage() {
	}

	/**
	 * The loop runs only to length, so the item must hold at least that many pairs and the title
	 * array as many entries. For products that give length 0, a null title array is never indexed.
	 */
	void setValue(BetLogItem item) {
		int productId = item.getProductId(); 
		List<BetKeyValuePair> list =   item.getDataList();
		
		String [] subTitle = getSubTitle(productId);

		for(int i = 0; i<length ; i++) {
			BetKeyValuePair pair = list.get(i); 
			
			TextView title = (TextView)layoutViews[i].findViewById(R.id.betlog_detail_title);
			TextView value =  (TextView)layoutViews[i].findViewById(R.id.betlog_detail_value);
			title.setText(subTitle[i] );
			value.setText(pair.getName());
			
			moneyText(value,pair.getName(),pair.getCode());
		} 
	}

	/**
	 * Values must parse as a float when the code is "money": for example, "-12.5" turns red, and
	 * "0" or "8" turns green. Other codes keep the default color.
	 */
	void moneyText(TextView txt,String  value, String  valeType) {
		if (valeType.equals("money")) {
			if(Float.parseFloat(value) < 0) {
				txt.setTextColor(redColor);
			}else {
				txt.setTextColor(greenColor);
			}
			
		}
	}

	@Extra("data")
	BetLogItem data;

	@ViewById(resName = "last_message")
	TextView lastMessage;

	@ViewById(resName = "next_message")
	TextView nextMessage;

	
	View[] layoutViews ;
	
	private void initUI() {
		layoutViews = new View[7];
		layoutViews[0] = findViewById(R.id.betlog_detail_layout_1);
		layoutViews[1] = findViewById(R.id.betlog_detail_layout_2);
		layoutViews[2] = findViewById(R.id.betlog_detail_layout_3);
		layoutViews[3] = findViewById(R.id.betlog_detail_layout_4);
		layoutViews[4] = findViewById(R.id.betlog_detail_layout_5);
		layoutViews[5] = findViewById(R.id.betlog_detail_layout_6);
		layoutViews[6] = findViewById(R.id.betlog_detail_layout_7);
	}

	/**
	 * length is reset first, so an unlisted product shows no rows. Products 1 and 2 show 7 rows;
	 * 3, 4 and 8 show 4; and 9 shows 5.
	 */
	private void showUI(int productid) {
		length = 0;
		
		switch(productid) {
		case 1: length = 7;  break;
		case 2: length = 7; break;
		case 3: length = 4; break;
		case 4: length = 4; break;
		case 8: length = 4; break;
		case 9: length = 5; break;
	}
		// All seven rows are hidden, then the first length rows are shown again.
		for (View view : layoutViews) {
			view.setVisibility(View.GONE);
		}

		for(int i = 0; i<length ; i++) {
			layoutViews[i].setVisibility(View.VISIBLE);
		}
	}
 

}
