/*
 * Stores and reads typed values in private Android SharedPreferences files through one lazily
 * created instance. Setters write a single key with an Editor and return commit()'s result.
 * Getters return the stored value or a fixed fallback when the key is absent. Lists are stored as
 * a fastjson string, and any Serializable object is stored as Java serialization bytes in Base64
 * text. MyApp.context must already be set before any method is called, because every method opens
 * its file through it. The sharedPreferences field only holds the file opened most recently and
 * carries nothing from one call to the next.
 */
package cn.teltator.win.win_power.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import cn.teltator.win.win_power.MyApp;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps SharedPreferences. Overloads without a fileName use the "aijiayi" file, as do putBean and
 * getBean. Every call reopens its file and stores it in sharedPreferences.
 */
public class AsShardPreUtils {
    /**
     * Made by the first getInstant call and handed back on every later call.
     */
    private static AsShardPreUtils preferProcesser = null;
    private SharedPreferences sharedPreferences;
    /**
     * Nothing reassigns this name after construction. removeSharedPreferenceByKey also always
     * works on this file.
     */
    private String fileName = "aijiayi";

    /**
     * Creates the instance on the first call only; every call after that gets the same object.
     */
    public static AsShardPreUtils getInstant() {
        if (preferProcesser == null) {
            preferProcesser = new AsShardPreUtils();
        }
        return preferProcesser;
    }

    // 字符串
    public boolean setStrPreference(String paramname, String value) {
        return setStrPreference(fileName, paramname, value);
    }

    public boolean setStrPreference(String fileName, String paramname,
                                    String value) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.putString(paramname, value);
        // commit() writes to disk before returning and gives false if the write fails. That result
        // goes straight back to the caller.
        return sharedata.commit();
    }

    // bool
    public boolean setBoolPreference(String paramname, boolean value) {
        return setBoolPreference(fileName, paramname, value);
    }

    public boolean setBoolPreference(String fileName, String paramname,
                                     boolean value) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.putBoolean(paramname, value);
        return sharedata.commit();
    }

    // long
    public boolean setLongPreference(String paramname, long value) {
        return setLongPreference(fileName, paramname, value);
    }

    public boolean setLongPreference(String fileName, String paramname,
                                     long value) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.putLong(paramname, value);
        return sharedata.commit();
    }

    public boolean setIntPreference(String paramname, int value) {
        return setIntPreference(fileName, paramname, value);
    }

    public boolean setIntPreference(String fileName, String paramname, int value) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.putInt(paramname, value);
        return sharedata.commit();
    }

    public String getStrPreferenceByParamName(String paramname) {
        return getStrPreferenceByParamName(fileName, paramname);
    }

    public String getStrPreferenceByParamName(String fileName, String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // A missing key reads as "". A caller therefore cannot tell an absent key from a stored
        // empty string.
        String name = sharedPreferences.getString(paramname, "");
        return name;
    }

    public boolean getBoolPreferenceByParamName(String paramname,
                                                boolean defvalue) {
        return getBoolPreferenceByParamName(fileName, paramname, defvalue);
    }

    /**
     * defvalue is returned only when the key is absent in this file.
     */
    public boolean getBoolPreferenceByParamName(String fileName,
                                                String paramname, boolean defvalue) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        boolean name = sharedPreferences.getBoolean(paramname, defvalue);
        return name;
    }

    public boolean getBoolPreferenceByParamName(String paramname) {
        return getBoolPreferenceByParamName(fileName, paramname);
    }

    public boolean getBoolPreferenceByParamName(String fileName,
                                                String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // Unlike the overload above, an absent key here always reads as false.
        boolean name = sharedPreferences.getBoolean(paramname, false);
        return name;
    }

    public Long getLongPreferenceByParamName(String paramname) {
        return getLongPreferenceByParamName(fileName, paramname);
    }

    public Long getLongPreferenceByParamName(String fileName, String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // An absent key reads as -1, boxed into a Long, so a stored -1 looks the same as a missing
        // key.
        Long name = sharedPreferences.getLong(paramname, -1L);
        return name;
    }

    public int getIntPreferenceByParamName(String paramname) {
        return getIntPreferenceByParamName(fileName, paramname);
    }

    public int getIntPreferenceByParamName(String fileName, String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // An absent key reads as -1, so a stored -1 cannot be told apart from a missing one.
        int name = sharedPreferences.getInt(paramname, -1);
        return name;
    }

    // float
    public float getFloatPreferenceByParamName(String paramname) {
        return getFloatPreferenceByParamName(fileName, paramname);
    }

    /**
     * This method is private, so floats can only be read from the default file through the
     * one-argument overload.
     */
    private float getFloatPreferenceByParamName(String fileName,
                                                String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // The fallback is -1f, which has the same ambiguity with a stored -1 as the int and long
        // getters.
        float name = sharedPreferences.getFloat(paramname, -1);
        return name;
    }

    public boolean setFloatPreference(String paramname, float value) {
        return setFloatPreference(fileName, paramname, value);
    }

    /**
     * This method is private, so floats can only be written to the default file.
     */
    private boolean setFloatPreference(String fileName, String paramname,
                                       float value) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.putFloat(paramname, value);
        return sharedata.commit();
    }

    public <T> boolean setListPreference(String paramname, List<T> list) {
        return setListPreference(fileName, paramname, list);
    }

    public <T> boolean setListPreference(String fileName, String paramname,
                                         List<T> list) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        // The list is saved as one JSON array string; for example, a list of "a" and "b" becomes
        // ["a","b"]. getListPreference reads it back when given the element class.
        sharedata.putString(paramname, JSON.toJSONString(list));
        return sharedata.commit();
    }

    public <T> List<T> getListPreference(String paramname, Class<T> clazz) {
        return getListPreference(fileName, paramname, clazz);
    }

    /**
     * This method is private, so lists are only read from the default file through the public
     * two-argument overload.
     */
    private <T> List<T> getListPreference(String fileName, String paramname, Class<T> clazz) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString(paramname, "");
        List<T> list = new ArrayList<T>();
        // An absent key or an empty string gives a new empty list, never null, so callers can
        // iterate without a check.
        if (TextUtils.isEmpty(name)) {
            return list;
        }
        // T is erased at runtime, so the caller names the element class.
        list = JSON.parseArray(name, clazz);
        return list;
    }

    /**
     * Returns commit()'s result, which is true even when the key did not exist.
     */
    public boolean removeSharedPreferenceByKey(String paramname) {
        sharedPreferences = MyApp.context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor sharedata = sharedPreferences.edit();
        sharedata.remove(paramname);
        return sharedata.commit();
    }

    /**
     * Saves a Serializable object as a Base64 string of its Java serialization
     *
     * @param objectName
     * @param instance
     */
    public void putBean(String objectName, Object instance) {
        // null is not an instance of Serializable, so a null instance also reaches the
        // IllegalArgumentException branch.
        if (instance instanceof Serializable) {// Only Serializable objects can be written with ObjectOutputStream
            try {
                // Serialize the object as a byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // writeObject throws NotSerializableException, a kind of IOException, if any
                // reachable field is not serializable. The catch below then handles it and nothing
                // is stored.
                oos.writeObject(instance);
                // The byte array is converted to Base64 encoded strings
                String personBase64 = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                //Save this Base64
                sharedPreferences = MyApp.context.getSharedPreferences(
                        fileName, Context.MODE_PRIVATE);
                // The commit() result is discarded here, so the caller is not told about a failed
                // disk write.
                sharedPreferences.edit().putString(objectName, personBase64).commit();
            } catch (java.io.IOException e) {
                // After an IOException the method returns normally and the key keeps whatever
                // value it had before.
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }

    /**
     * Gets a serialized object stored in SP, or null if absent or unreadable
     *
     */
    public Object getBean(String objectName) {
        Object object = null;
        try {
            sharedPreferences = MyApp.context.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            // A missing key reads as "", and the next check turns that into a null result.
            String base64Person = sharedPreferences.getString(objectName, "");
            if(base64Person.equals("")){
                return null;
            }
            // The stored text is turned back into the serialization byte array that putBean
            // produced.
            byte[] base64Data = Base64.decode(base64Person.getBytes(),
                    Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // readObject fails if the stored class can no longer be loaded or deserialized. As
            // with bad Base64, the broad catch then leaves object null. Callers must cast the
            // result.
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
