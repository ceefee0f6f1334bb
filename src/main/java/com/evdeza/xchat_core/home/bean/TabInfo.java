/*
 * Category tab that can travel as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel use the same field order, and getTabDefaultList builds a fresh
 * fallback set of tabs.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类标签（房间分类页的 tab）
 */
public class TabInfo implements Parcelable, Serializable {

    private int id;
    private String name;
    private int type;

    public TabInfo() {
    }

    /**
     * type is not set and stays 0.
     */
    public TabInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id, name and type in the order writeToParcel writes them. A mismatch would shift every
     * later field.
     */
    protected TabInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
    }

    /**
     * 服务端没有返回分类时使用的默认分类
     */
    public static List<TabInfo> getTabDefaultList() {
        // A new list is built on each call, so a caller can change it without affecting others.
        // Each of the four default tabs keeps type 0.
        List<TabInfo> list = new ArrayList<>();
        list.add(new TabInfo(1, "热门"));
        list.add(new TabInfo(2, "交友"));
        list.add(new TabInfo(3, "电台"));
        list.add(new TabInfo(4, "唱歌"));
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, name, type must stay in step with the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
    }

    /**
     * Android uses CREATOR to rebuild a TabInfo from a Parcel. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
