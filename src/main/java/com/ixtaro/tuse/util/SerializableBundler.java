package com.ixtaro.tuse.util;

import android.os.Bundle;

import java.io.Serializable;

import icepick.Bundler;

/**
 * Icepick 的 Bundler：把 Serializable 字段按 key 存入 / 取出 Bundle，null 也照样存取。
 */
public class SerializableBundler<T extends Serializable> implements Bundler<T> {

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putSerializable(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(String key, Bundle bundle) {
        return (T) bundle.getSerializable(key);
    }
}
