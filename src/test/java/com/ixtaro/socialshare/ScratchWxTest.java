package com.ixtaro.socialshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.mm.opensdk"})
public class ScratchWxTest {
    @Test
    public void wb() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        IWBAPI api = null;
        try { api = WBAPIFactory.createWBAPI(a); System.out.println("created"); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { api.registerApp(a, new AuthInfo(a, "k", "https://r", "all")); System.out.println("registered"); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("installed " + api.isWBAppInstalled()); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
