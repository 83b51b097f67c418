/*
 * Tests the VIP, gold, author-award and renewal purchase screens against the ApiStubServer
 * address, each with a freshly registered user pushed through AppNative.refreshUserInfo in setUp.
 * A screen is started with the Bundle its own build method makes, through start, which records its
 * controller so tearDown can destroy it. Tests then wait for the WeChat pay screen to be started
 * for a result with awaitPay, post PayEvents on EventBus, or wait for toasts and setAliLog
 * scripts. servePng adds a loopback HTTP server for the poster image.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.model.AwardAuthor;
import com.ixtaro.tuse.model.GoldType;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.VipItem;
import com.ixtaro.tuse.model.VipPoster;
import com.ixtaro.tuse.model.VipRenew;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.ui.VipActivity;
import com.ixtaro.tuse.ui.VipRenewActivity;
import com.ixtaro.tuse.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.ApiStubServer;
import io.reactivex.subscribers.TestSubscriber;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * A counter appended to each account name and raised on every setUp in this class.
     */
    private static int seq;
    /**
     * Set only by servePng; tearDown stops it when present.
     */
    private HttpServer images;
    /**
     * Every screen started through start, so tearDown can run each one down to destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("tuse.api.url", ApiStubServer.start());
        Robolectric.buildActivity(AppActivity.class).setup();
        // String concatenation, not addition: with nanoTime % 1000000 = 345678 and seq = 0 the
        // name is vip_3456780.
        String account = "vip_" + System.nanoTime() % 1000000 + (seq++);
        TestSubscriber<Response<Object>> user = DataManager.register(account, "secret12").test();
        await(() -> user.valueCount() > 0);
        // The user data goes through the same bridge call the game uses, so the purchase screens
        // act for this user.
        AppNative.refreshUserInfo(new Gson().toJson(user.values().get(0).data));
        // Emptied after registering, so setAliLog and pay scripts seen later come from the test
        // itself.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @After
    public void tearDown() {
        // stop(0) closes the image server with no delay.
        if (images != null) images.stop(0);
        // Unregisters each screen from EventBus, so no PayEvent of a later test reaches it.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    @Test
    public void posterShowsPriceAndImageAndItsTapStartsWeChatPay() throws Exception {
        VipPoster poster = new VipPoster();
        // The poster points at the loopback server, so the image really loads over HTTP.
        poster.poster = servePng();
        poster.price = "30.00";
        VipActivity screen = start(VipActivity.class, VipActivity.buildVip(poster)).get();
        // The price is shown with 元 appended: 30.00 becomes 30.00元.
        assertEquals("30.00元", text(screen, R.id.tvPrice));
        // For a poster the activity block is shown, the pay-method block is hidden, and WeChat pay
        // is preselected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlActivity).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlPay).getVisibility());
        assertTrue(screen.findViewById(R.id.ivWxpay).isSelected());
        ImageView image = screen.findViewById(R.id.ivPoster);
        // The image arrives asynchronously from the server, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);

        image.performClick();
        ShadowActivity.IntentForResult pay = awaitPay(screen);
        // The pay screen is started for a result with AppActivity.REQUEST_PAY as the request code.
        assertEquals(AppActivity.REQUEST_PAY, pay.requestCode);
        PayParams params = (PayParams) pay.intent.getSerializableExtra(WXPayEntryActivity.EXTRA_PAY_PARAMS);
        // The order's prepay id starts with wx, and its extra data starts with the purchase type,
        // here vip.
        assertTrue(params.prepayId.startsWith("wx"));
        assertTrue(params.extraData.startsWith("vip:"));
        awaitScript("window.AppNative.setAliLog(\"for_pay\",\"success type-vip\",true);");

        // The pay result is handed back by hand with the intent that started the pay screen.
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        awaitScript("window.AppNative.handleAfterPay(true,\"\");");
    }

    @Test
    public void goldOrdersAtOnceWithoutConfig() {
        GoldType gold = new GoldType();
        // A gold purchase of type 2 at 30.00.
        gold.type = "2";
        gold.price = "30.00";
        VipActivity screen = start(VipActivity.class, VipActivity.buildGold(gold)).get();
        assertEquals(View.GONE, screen.findViewById(R.id.rlActivity).getVisibility());
        // Both blocks are hidden, and the order is placed with no tap at all.
        assertEquals(View.GONE, screen.findViewById(R.id.rlPay).getVisibility());
        PayParams params = (PayParams) awaitPay(screen).intent.getSerializableExtra(WXPayEntryActivity.EXTRA_PAY_PARAMS);
        assertTrue(params.extraData.startsWith("gold:"));
    }

    @Test
    public void refusedOrderShowsTheServersMessageAndLogsIt() {
        AwardAuthor award = new AwardAuthor();
        award.aid = "a1";
        award.sid = "s1";
        // The server refuses the negative amount; its message becomes the toast and a failure line
        // is logged.
        award.amount = "-5";
        VipActivity screen = start(VipActivity.class, VipActivity.buildAwardAuthor(award)).get();
        await(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        awaitScript("window.AppNative.setAliLog(\"for_pay\",\"fail type-awardAuthor result-");
        // A refused order starts no pay screen.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void noPurchaseArgumentCloses() {
        // Without a purchase argument the screen finishes at once.
        assertTrue(start(VipActivity.class, VipActivity.buildVip(null)).get().isFinishing());
    }

    @Test
    public void orderSurvivesRecreationAndAPaidEventQueriesIt() {
        VipPoster poster = new VipPoster();
        poster.price = "30.00";
        ActivityController<VipActivity> controller = start(VipActivity.class, VipActivity.buildVip(poster));
        controller.get().findViewById(R.id.ivPoster).performClick();
        awaitPay(controller.get());
        // recreate rebuilds the activity after the order was made, so the PayEvent below reaches
        // the new instance.
        controller.recreate();

        // A successful PayEvent with empty ResultParams makes the screen query the order it kept.
        EventBus.getDefault().post(new PayEvent(true, new ResultParams(), null));
        // A lost order number would be answered "订单不存在"; the billing stand-in leaves it unpaid.
        await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        awaitScript("window.AppNative.setAliLog(\"pay_result\",\"fail type-vip result-");
        // An unpaid order leaves the screen open.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void failedPayEventLogsTheCodeAndCloses() {
        VipActivity screen = start(VipActivity.class, VipActivity.buildVip(new VipPoster())).get();
        // The failure code -2 lands right after "result-" in the log, giving result--2.
        EventBus.getDefault().post(new PayEvent(false, -2, new ResultParams(), null));
        awaitScript("window.AppNative.setAliLog(\"order\",\"fail type-vip result--2\",true);");
        // A failed pay event closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void renewListsPlansThreeARowAndPaysTheSelectedOne() throws Exception {
        VipRenew renew = new VipRenew();
        renew.autoPrice = "15元/月";
        renew.vipItems = new ArrayList<>(Arrays.asList(
                plan("1", "18.00", "25.00", "限时", 1), plan("3", "45.00", "", "", 0), plan("99", "1.00", "", "", 0)));
        VipRenewActivity screen = start(VipRenewActivity.class, VipRenewActivity.build(renew)).get();
        assertEquals("15元/月", text(screen, R.id.tvAutoPrice));
        // For the new user the expiry line is the template filled with an empty string.
        assertEquals(screen.getString(R.string.vip_expire_time, ""), text(screen, R.id.tvVipTime));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three plans in a grid of span 3 fill a single row.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getChildCount());
        // With empty old price and hint, the old-price view stays INVISIBLE (it keeps its space)
        // and the hint is GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tvOldPrice).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvHint).getVisibility());

        // Selecting the third cell moves the selection off the first plan, which was preselected.
        select(list, 2);
        assertTrue(list.getChildAt(2).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        screen.findViewById(R.id.ivPay).performClick();
        // Paying for plan 99 yields the server's no-such-plan toast and no pay screen.
        await(() -> "会员套餐不存在".equals(ShadowToast.getTextOfLatestToast()));

        select(list, 1);
        // Waits 600 ms between the two pay taps.
        Thread.sleep(600);
        screen.findViewById(R.id.ivPay).performClick();
        PayParams params = (PayParams) awaitPay(screen).intent.getSerializableExtra(WXPayEntryActivity.EXTRA_PAY_PARAMS);
        // The renewal order's extra data starts with renew.
        assertTrue(params.extraData.startsWith("renew:"));
    }

    @Test
    public void renewWithNoPlansCloses() {
        VipRenew renew = new VipRenew();
        renew.vipItems = new ArrayList<>();
        // An empty plan list closes the screen.
        assertTrue(start(VipRenewActivity.class, VipRenewActivity.build(renew)).get().isFinishing());
    }

    /**
     * Builds a plan whose time label is the type followed by 个月, so type "3" gives 3个月.
     */
    private static VipItem plan(String type, String price, String oldPrice, String hint, int select) {
        VipItem item = new VipItem();
        item.type = type;
        item.time = type + "个月";
        item.newPrice = price;
        item.oldPrice = oldPrice;
        item.hint = hint;
        item.select = select;
        return item;
    }

    private static void select(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        // Lets the selection change settle before the test reads the cells.
        idle();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Bundle bundle) {
        // The intent carries the screen's build bundle as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(bundle);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded for tearDown, so the screen leaves EventBus before the next test posts events.
        screens.add(controller);
        idle();
        return controller;
    }

    private static ShadowActivity.IntentForResult awaitPay(Activity screen) {
        // A one-slot array lets the lambda store the intent it polled, since a lambda can't assign
        // a local variable.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes what it returns, so the matching value has to be
        // kept from the poll that found it.
        await(() -> (found[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        // Whatever was started first must be the WeChat pay screen.
        assertEquals(WXPayEntryActivity.class.getName(), found[0].intent.getComponent().getClassName());
        return found[0];
    }

    /** A loopback server answering with a 1x1 PNG; returns its URL. */
    private String servePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1x1 RGB image encoded as PNG into memory.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port on the loopback address.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path under / gets the same image.
        images.createContext("/", ex -> {
            // The content length is the exact PNG size, so the response needs no chunking.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        // The URL uses the port the server actually bound.
        return "http://localhost:" + images.getAddress().getPort() + "/poster.png";
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitScript(String prefix) {
        await(() -> {
            // Holds the list's monitor while streaming, so the scan is serialized with any code
            // locking the same list.
            synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                return Cocos2dxJavascriptJavaBridge.SCRIPTS.stream().anyMatch(s -> s.startsWith(prefix));
            }
        });
    }
}
