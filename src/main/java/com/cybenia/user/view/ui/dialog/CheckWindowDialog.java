/*
 * Shows a titled checklist dialog whose list holds seven fixed labels, backed by a
 * CheckDialogAdapter that receives mList and stateMap by reference. The image button's click is
 * relayed to the listener stored by setBtOnclickListener, so clicks do nothing until one is set.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.user.view.adapter.CheckDialogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckWindowDialog extends Dialog implements View.OnClickListener {

	public CheckDialogAdapter dialogAdapter;
	private TextView tittle;
	public ImageView button;
	private View.OnClickListener listener;
	private View mView;
	private ListView listView;
	public List<String> mList;
	public Map<Integer,Boolean> stateMap;
	private String checkItem[]={"初始化","登录","角色创建","角色登录","角色升级","切换账号","退出界面"};
	public CheckWindowDialog(Context context, String tittle) {
		super(context);
		initView(context, tittle);

	}


	private void initView(Context context, String tittle) {
		// The window feature has to be requested before setContentView, which follows; a zero
		// colour makes the window background fully transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView=getFatherView(context, "gowan_check_dialog", "layout");
		setContentView(mView);
		this.tittle = (TextView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_checkwindow_title", "id"));
		this.button = (ImageView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_checkwindow_ok", "id"));
		button.setOnClickListener(this);
		this.tittle.setText(tittle);
		this.listView=(ListView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_check_lv", "id"));
		mList = new ArrayList<String>();
		 for(String item  : this.checkItem){
			mList.add(item);
		}
		// Starts empty, and the adapter is given this same map, so callers reading the public
		// field and the adapter share one set of entries.
		stateMap=new HashMap<Integer, Boolean>();
		dialogAdapter = new CheckDialogAdapter(context,mList,stateMap);
		listView.setAdapter(dialogAdapter);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

	public  static View getFatherView(Context context, String layout, String ids) {
		int fatherId = getId(context, layout, ids);
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(fatherId, null);
	}
	/**
	 * Takes the resource name first and its type second: getFatherView(context,
	 * "gowan_check_dialog", "layout") looks up the layout named gowan_check_dialog, and
	 * getIdentifier returns 0 if there is none.
	 */
	public static int getId(Context context, String layout, String name) {
		return context.getResources().getIdentifier(layout, name,
				context.getPackageName());
	}


	public void setBtOnclickListener(View.OnClickListener listener) {
		this.listener=listener;
	}
}
