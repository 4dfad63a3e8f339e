/*
 * Shows the saved accounts as a list, with one row per UserInfo showing its username and a delete
 * icon. Rows are recycled through a ViewHolder kept as the view's tag, so the layout and its views
 * are looked up by resource name only when a new row is inflated. Tapping delete first passes the
 * index to the OnDeleteCallback, then removes that entry from the shared list and refreshes the
 * list. Once nothing is left, it also calls empty on the callback.
 */
package com.lanrato.sylador.gm99.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.login.model.UserInfo;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list, held by reference, so removals made in getView change the
     * caller's list too.
     */
    private ArrayList<UserInfo> mAccountList;
    private OnDeleteCallback mCallback;

    public AccountListAdapter(Context context, ArrayList<UserInfo> data , OnDeleteCallback callback) {
        this.mContext = context;
        this.mAccountList = data;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so every row after a removed account gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext , "a1_sdk_item_account_list"), null);

            holder = new ViewHolder();
            holder.accountText = (TextView)convertView.findViewById(ResourceUtils.getResourceId(mContext , "tvAccount"));
            holder.deleteButton = (ImageView)convertView.findViewById(ResourceUtils.getResourceId(mContext , "ivDelete"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        String account = mAccountList.get(position).getUsername();
        holder.accountText.setText(account);
        // A new listener is set each time a row is bound, so a recycled row deletes the position
        // it shows now, not the one it was inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // delete runs before the removal, so the index still refers to the list as the
                // callback's owner knew it. For example, deleting row 1 of three reports 1, and
                // then two rows remain.
                if (mCallback != null) {
                    mCallback.delete(position);
                }

                mAccountList.remove(position);
                notifyDataSetChanged();

                // empty is only sent after the last entry is gone, so deleting the single
                // remaining account triggers both delete(0) and empty.
                if(mAccountList.isEmpty() && mCallback != null) {
                    mCallback.empty();
                }
            }
        });

        return convertView;
    }

    public interface OnDeleteCallback{
        public void delete(int index);
        public void empty();
    }

    private static class ViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }
}
