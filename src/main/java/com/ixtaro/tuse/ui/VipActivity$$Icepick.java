/*
 * Saves and restores VipActivity's state fields in a Bundle for Icepick. save writes orderId as a
 * plain string and writes the four purchase objects through SerializableBundler, and restore reads
 * them back under the same keys. The superclass injector runs first on save and last on restore.
 */
package com.ixtaro.tuse.ui;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

// Generated code from Icepick. Do not modify!
public class VipActivity$$Icepick<T extends VipActivity> extends Injector.Object<T> {
  /**
   * Keyed by field name. Only fields that go through the WithBundler calls need an entry, which is
   * why orderId has none.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  static {
    BUNDLERS.put("vipPoster", new com.ixtaro.tuse.util.SerializableBundler());
    BUNDLERS.put("goldType", new com.ixtaro.tuse.util.SerializableBundler());
    BUNDLERS.put("awardAuthor", new com.ixtaro.tuse.util.SerializableBundler());
    BUNDLERS.put("buySubject", new com.ixtaro.tuse.util.SerializableBundler());
  }

  private static final Injector.Helper HELPER
      = new Injector.Helper("com.ixtaro.tuse.ui.VipActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state, the target's fields are left as they are.
    if (state == null) {
      return;
    }
    target.orderId = HELPER.getString(state, "orderId");
    target.vipPoster = HELPER.getWithBundler(state, "vipPoster");
    target.goldType = HELPER.getWithBundler(state, "goldType");
    target.awardAuthor = HELPER.getWithBundler(state, "awardAuthor");
    target.buySubject = HELPER.getWithBundler(state, "buySubject");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putString(state, "orderId", target.orderId);
    HELPER.putWithBundler(state, "vipPoster", target.vipPoster);
    HELPER.putWithBundler(state, "goldType", target.goldType);
    HELPER.putWithBundler(state, "awardAuthor", target.awardAuthor);
    HELPER.putWithBundler(state, "buySubject", target.buySubject);
  }
}
