package com.ixtaro.tuse.util;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Builds the extras of a screen: BundleUtil.newInstance(key, value).build().
 */
public class BundleUtil {

    private final Bundle bundle = new Bundle();

    /**
     * Stores value under key as a boolean or a Serializable. A null value stores nothing, so the
     * reader sees its default.
     */
    public static BundleUtil newInstance(String key, Object value) {
        BundleUtil util = new BundleUtil();
        if (value instanceof Boolean) {
            util.bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Serializable) {
            util.bundle.putSerializable(key, (Serializable) value);
        } else if (value != null) {
            throw new IllegalArgumentException("unsupported bundle value for " + key + ": " + value.getClass());
        }
        return util;
    }

    public Bundle build() {
        return bundle;
    }
}
