/*
 * Keeps one list per named SharedPreferences file as a Gson JSON string under a tag, and reads it
 * back as a List of a given element class. One Editor is created in the constructor and reused by
 * every setDataList call.
 */
package cn.teltator.win.win_power.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltator.win.win_power.MyApp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(String TABLE_NAME) {
        preferences = MyApp.context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list returns without writing, so any list saved earlier stays in the
        // file.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        // clear() removes every other key in this file in the same commit, so after saving, the
        // file holds only this tag.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();
    }

    //GETlIST
    public <T> List<T> getDataList(String tag, Class<T> clazz) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        // An absent tag gives a new empty list rather than null.
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // Builds the type List<clazz> at runtime so that Gson creates elements of that class
        // instead of generic maps.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        return datalist;
    }
}
