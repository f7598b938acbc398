/*
 * Feeds a list of strings into an Android list view, one row per string, each row showing the
 * string beside a checked or unchecked image. Each row's state is read from a caller-supplied map
 * keyed by row position on every getView call, so changes to that shared map appear once rows are
 * redrawn.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CheckDialogAdapter extends BaseAdapter {
	Context context;
	List<String> data;
	LayoutInflater inflater;
	/**
	 * Keyed by row position; every position from 0 to getCount() - 1 needs an entry, since a
	 * missing key yields null and unboxing it in getView throws.
	 */
	Map<Integer, Boolean> map;

	class ViewHolder {
		TextView check_tv;
		ImageView check_img;
	}

	public CheckDialogAdapter(Context context, List<String> data, Map<Integer, Boolean> map) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.map = map;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: only a fresh convertView is inflated and searched for its child
		// views, which are then cached in its tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// Layout, ids and drawables are resolved by name at runtime with getIdentifier, which
			// returns 0 when a name is not found.
			convertView = inflater.inflate(
					context.getResources().getIdentifier("gowan_check_item", "layout", context.getPackageName()), null);
			holder.check_tv = (TextView) convertView.findViewById(
					context.getResources().getIdentifier("gowan_check_tv", "id", context.getPackageName()));
			holder.check_img = (ImageView) convertView.findViewById(
					context.getResources().getIdentifier("gowan_check_img", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.check_tv.setText(data.get(position));
		// The true image is set first and replaced when the map holds false, so a recycled row
		// never keeps the previous row's image.
		holder.check_img.setImageResource(
				context.getResources().getIdentifier("gowan_check_true", "drawable", context.getPackageName()));
		if (!map.get(position)) {
			holder.check_img.setImageResource(
					context.getResources().getIdentifier("gowan_check_false", "drawable", context.getPackageName()));
		}
		return convertView;
	}
}
