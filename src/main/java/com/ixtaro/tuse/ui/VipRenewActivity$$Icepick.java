/*
 * Saves and restores the activity's orderId and vipRenew fields in a Bundle through Icepick's
 * Injector.Helper, which prefixes each key with the class-name string. vipRenew goes through the
 * SerializableBundler registered under "vipRenew". A null state restores nothing.
 */
package com.ixtaro.tuse.ui;

import android.os.Bundle;

import com.ixtaro.tuse.model.VipRenew;
import com.ixtaro.tuse.util.SerializableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class VipRenewActivity$$Icepick<T extends VipRenewActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.ixtaro.tuse.ui.VipRenewActivity$$Icepick.", BUNDLERS);

  static {
    // The key must match the one passed to putWithBundler and getWithBundler, or the lookup finds
    // no bundler.
    BUNDLERS.put("vipRenew", new SerializableBundler<VipRenew>());
  }

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.orderId = H.getString(state, "orderId");
    target.vipRenew = H.getWithBundler(state, "vipRenew");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "orderId", target.orderId);
    H.putWithBundler(state, "vipRenew", target.vipRenew);
  }
}
