package com.letv.loginsdk.datepicker.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滚轮视图适配器接口
 */
public interface WheelViewAdapter {

    /**
     * 获取滚轮中显示项。
     * 
     * @return 返回正整数表示滚轮中显示项的数量
     */
    public int getItemsCount();

    /**
     * 获取滚轮项目视图
     * 
     * @param index 项目索引
     * @param cachedView 可用的轮缓存视图或null
     * @param parent 孩子需要附加到的父项目
     * @return 轮生成的项目视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取一个空的滚轮项目视图。
     * 
     * @param cachedView 可用的轮缓存视图或null
     * @param parent 孩子需要附加到的父项目
     * @return 空的滚轮项目视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册一个数据设置的观察者，以更新所有适配器的听众，以更新其内容。
     * 
     * @param observer 数据设置的观察者注册
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销先前注册的数据设置的观察员。
     * 
     * @param observer 数据设置的观察注册
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
