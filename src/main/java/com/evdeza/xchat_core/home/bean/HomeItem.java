/*
 * Adapter row that pairs a view type with any payload and can cross a Parcel. Only a Serializable
 * payload survives that trip.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 首页列表的一行：itemType 对应 HomeInfo 的 type（另有 -10 怪兽、-12 底部、-100 间隔），data 为该行数据。
 */
public class HomeItem<T> implements MultiItemEntity, Parcelable {

    private int itemType;
    private T data;

    public HomeItem(int itemType) {
        this.itemType = itemType;
    }

    @SuppressWarnings("unchecked")
    protected HomeItem(Parcel in) {
        itemType = in.readInt();
        // Reads in the order writeToParcel wrote, type first and payload second.
        data = (T) in.readSerializable();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        // A payload that is not Serializable is written as null, so after unparcelling getData
        // returns null for that row.
        dest.writeSerializable(data instanceof Serializable ? (Serializable) data : null);
    }

    public static final Creator<HomeItem> CREATOR = new Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel in) {
            return new HomeItem(in);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };
}
