/*
 * Shows a list of strings in a dialog, creating its ListDialogAdapter on the first setData call
 * and reusing it afterwards.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybenia.user.view.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
    private ListView listView;
    private ListDialogAdapter adapter;
    private Context mContext;
    private List<String> datas = null;
    private int selectPosition = -1;

    public ListDialog(Context context){
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        this.setContentView(context.getResources().getIdentifier("gowan_dialog_list", "layout", context.getPackageName()));
        listView  = findViewById(context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));
    }

    /**
     * Appends rather than replaces: setData([a, b]) then setData([c]) leaves a, b, c. The adapter
     * wraps this same list, so after a later call notifyDataSetChanged is needed for the rows to
     * refresh.
     */
    public void setData(List<String> datas){
        if(this.datas == null) this.datas = new ArrayList<>();
        if(datas != null){
            this.datas.addAll(datas);
        }
        if(adapter == null){
            adapter = new ListDialogAdapter(mContext,this.datas);
            listView.setAdapter(adapter);
        }
    }

    public void notifyDataSetChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * setData must have run first, because the adapter is created there; the position is forwarded
     * to the adapter and the list redrawn.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        adapter.setSelectPosition(selectPosition);
        adapter.notifyDataSetChanged();
    }
}
