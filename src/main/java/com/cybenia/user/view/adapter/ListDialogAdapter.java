/*
 * Backs a single-choice dialog list: each string gets a row with its text and a radio button, and
 * at most one row, the one whose index equals selectPosition, is checked. The selection lives only
 * in this adapter's field; setSelectPosition changes it, and the rows show the new choice once the
 * list view rebinds them.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {

    /**
     * -1 matches no row index, so every radio button starts unchecked.
     */
    int selectPosition = -1;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<String> datas;

    public ListDialogAdapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Item item;
        // Recycled rows reuse the views cached in their tag; only new rows are inflated and
        // searched.
        if (convertView == null) {
            item = new Item();
            // Layout and view ids are looked up by name through getIdentifier on every inflation.
            convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_dialog_list_item", "layout", mContext.getPackageName()), null);
            item.textView = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("textview", "id", mContext.getPackageName()));
            item.radioButton = (RadioButton) convertView.findViewById(mContext.getResources().getIdentifier("rb", "id", mContext.getPackageName()));
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        item.textView.setText(datas.get(position));
        // Both branches set the state, so a recycled row cannot carry over the previous row's
        // check.
        if (selectPosition == position) {
            item.radioButton.setChecked(true);
        } else {
            item.radioButton.setChecked(false);
        }

        return convertView;
    }

    class Item {
        TextView textView;
        RadioButton radioButton;
    }

    /**
     * Only stores the index; rows already on screen keep their old check until they are rebound,
     * for example after notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
