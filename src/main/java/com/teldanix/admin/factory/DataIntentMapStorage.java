/*
 * Keeps a single shared map from string keys to objects, so one screen can store an object that
 * another reads by the same key. One instance serves every type argument, and getData casts the
 * stored value to the caller's type.
 */
package com.teldanix.admin.factory;

import java.util.HashMap;
import java.util.Map;

public class DataIntentMapStorage<T> {

    private static DataIntentMapStorage<?> INSTANCE = null;

    /**
     * 用于存储Activity之间需要传递的数据
     */
    private final Map<String, T> mDataMap = new HashMap<>();

    /**
     * 获取单例
     */
    public synchronized static <T> DataIntentMapStorage<T> getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataIntentMapStorage<T>();
        }
        // The cast is unchecked; a type mismatch shows up where the caller uses the value.
        return (DataIntentMapStorage<T>) INSTANCE;
    }

    private DataIntentMapStorage() {
    }

    /**
     * 绑定数据
     *
     * @param key  数据唯一标识
     * @param data 需要传递的数据
     */
    public void setData(String key, T data) {
        mDataMap.put(key, data);
    }

    /**
     * 根据数据的唯一标识取出数据
     *
     * @param key 数据的唯一标识
     */
    public <T> T getData(String key) {
        return (T) mDataMap.get(key);
    }

    /**
     * 清空数据
     */
    public void clear() {
        mDataMap.clear();
    }

    public void clear(String key) {
        mDataMap.remove(key);
    }

}
