package com.ixtaro.tuse.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Chained builder for the extras of a screen: BundleUtil.newInstance(k, v).put(k2, v2).build().
 */
public class BundleUtil {

    private final Bundle bundle = new Bundle();

    public static BundleUtil newInstance(String key, Object value) {
        return new BundleUtil().put(key, value);
    }

    /**
     * Stores value under key by its type. A null value stores nothing, so the reader sees its
     * default.
     */
    public BundleUtil put(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("unsupported bundle value for " + key + ": " + value.getClass());
        }
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
