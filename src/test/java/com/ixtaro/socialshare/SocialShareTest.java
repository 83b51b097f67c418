/*
 * Robolectric tests of two share-library rules: an Extra belonging to another platform fails
 * through the callback, and Weibo managers are cached per Activity until released.
 */
package com.ixtaro.socialshare;

import static org.junit.Assert.*;

import android.app.Activity;

import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.manager.SocialComponent;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.tuse.manager.ShareEntityManager;
import com.ixtaro.tuse.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the share library that the app's flows rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class SocialShareTest {

    @Test
    public void anExtraOfAnotherPlatformIsRefusedBeforeTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = ShareEntityManager.shareWebImage(new ShareInfo()).build();
        // answer starts as true, so the assertion only passes if the callback really ran and
        // reported failure.
        boolean[] answer = {true};
        ResultParams[] params = new ResultParams[1];

        // A QQ Extra given to the WeChat component is the mismatch under test.
        SocialComponent.create(Platform.WEIXIN, activity).share(entity, Platform.Extra.QQ_FRIEND, (ok, p) -> {
            answer[0] = ok;
            params[0] = p;
        });

        assertFalse(answer[0]);
        assertEquals("传入的Extra错误", params[0].getErrorString());
    }

    @Test
    public void weiboKeepsOneManagerPerActivityUntilReleased() {
        // Weibo's answer comes back through onActivityResult to a manager SocialComponent creates
        // again, so it must be the one that is waiting.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ISocial weibo = SocialComponent.create(Platform.SINA, first);

        assertSame(weibo, SocialComponent.create(Platform.SINA, first));
        // Each Activity gets its own cached manager.
        assertNotSame(weibo, SocialComponent.create(Platform.SINA, second));

        ISocial current = SocialComponent.create(Platform.SINA, second);
        // After release, create for the same Activity builds a new manager.
        SocialComponent.release(second);
        assertNotSame(current, SocialComponent.create(Platform.SINA, second));
    }
}
