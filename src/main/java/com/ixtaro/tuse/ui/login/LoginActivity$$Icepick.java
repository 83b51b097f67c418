/*
 * Saves and restores LoginActivity's isChangeAccount flag in a state Bundle under this class's key
 * prefix. On restore it reads the flag before calling the parent; on save it writes after the
 * parent.
 */
package com.ixtaro.tuse.ui.login;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity$$Icepick<T extends LoginActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("com.ixtaro.tuse.ui.login.LoginActivity$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // A null bundle means nothing to restore, so the field is left untouched.
        if (state == null) {
            return;
        }
        target.isChangeAccount = H.getBoolean(state, "isChangeAccount");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putBoolean(state, "isChangeAccount", target.isChangeAccount);
    }
}
