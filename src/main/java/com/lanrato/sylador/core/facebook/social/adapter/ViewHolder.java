/*
 * Caches a list row's inflated view and its child views: get inflates a new row when none is
 * recycled and stores the holder as that row's tag, later calls with the recycled row read the
 * same holder back from the tag, and getView looks each child up once by id and keeps it in a
 * sparse array for later calls.
 */
package com.lanrato.sylador.core.facebook.social.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ListView Adapter的ViewHolder类，用于缓存某行/个数据的视图控件相关
 *
 * 1、缓存所有控件，用以减少findViewById操作
 */
public class ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private String tag;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the view tag is what lets get return it when this view later comes
        // back as convertView.
        this.mConvertView.setTag(this);
    }

    /**
     * convertView为空时实例化ViewHolder及mConvertView，否则复用convertView上缓存的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入mViews中
     * 此处设置成泛型，不用向下转型，不用在调用getView时转化
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        return (T)view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
