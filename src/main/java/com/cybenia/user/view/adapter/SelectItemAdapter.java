/*
 * Lists saved accounts for a login picker, showing at most the first four, with the first one
 * marked by an extra label. Each row's clear icon opens a confirmation dialog; confirming deletes
 * the account from the stored user file, removes it from the list this adapter shares with its
 * caller, and refreshes the rows. getData hands back that same list, so the caller sees the
 * removals.
 */
package com.cybenia.user.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserInfo;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
    private Activity context;
    private List<UserInfo> list;

    public SelectItemAdapter(Activity context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    // Shows at most four saved accounts
    @Override
    public int getCount() {
        // A null list gives no rows, and a longer list is cut to four: with six saved accounts,
        // only positions 0 to 3 are shown.
        if (list == null) {
            return 0;
        }else if (list.size() > 4){
            return 4;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Fetched before the view is reused, so the row and its click handlers use the account at
        // this position.
        final UserInfo userInfo = list.get(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context, "layout", "google_login_select_item"), null);
            holder = new ViewHolder();
            holder.clearAccount = (ImageView) view.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_account_clear"));
            holder.username = (TextView) view.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_account_username"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label is read on every bind from the SDK's application context rather than the
        // adapter's Activity.
        String alwayLogin = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_always_login"));
        // Only the first account gets the label, appended in parentheses after its user name.
        if (position == 0 ){
            holder.username.setText(userInfo.getUserName() + " ("+alwayLogin+")");
        }else {
            holder.username.setText(userInfo.getUserName());
        }
        // A new listener is set on each bind, so a recycled row's icon always acts on the position
        // it currently shows.
        holder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(context, context.getString(Utils.ResUtil.getResId(context, "string", "ald_tip")),
                        context.getString(Utils.ResUtil.getResId(context, "string", "ald_delete_account_tip"))
                        , context.getString(Utils.ResUtil.getResId(context, "string", "ald_delete")), context.getString(Utils.ResUtil.getResId(context, "string", "ald_cancel")));
                // Deletion happens only through the dialog's action button.
                dialog.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored record goes first, then the in-memory entry, then
                        // notifyDataSetChanged rebinds rows so their positions match the shortened
                        // list.
                        Utils.UserFileUtil.getInstance(context).deleteUser(list.get(position),context);
                        // Later accounts shift up one place; with five saved accounts, deleting
                        // one brings the fifth into view.
                        list.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView clearAccount;
        TextView username;
    }
    /**
     * Returns the adapter's own list, including any deletions made through the rows.
     */
    public List<UserInfo> getData(){return  list;}

}
