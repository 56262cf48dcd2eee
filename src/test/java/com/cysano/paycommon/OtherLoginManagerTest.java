/*
 * Robolectric tests that drive OtherLoginManager's login dialog against a local HTTP login server,
 * plus unit checks of the Alipay signing, the login-server MD5 sign and AuthResult parsing. setUp
 * resets every PayCommonConfig field, the QQ client and the user_info store. It also registers
 * this class on EventBus to collect the platform strings posted after a successful sign-in, and
 * points BaseUtil.baseUrl at the server. Results arrive asynchronously, so tests poll with
 * waitUntil, which idles the main looper between short sleeps until the expected event or toast
 * appears.
 */
package com.cysano.paycommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cysano.httputil.BaseUtil;
import com.cysano.paycommon.payUtils.alipayUtils.AuthResult;
import com.cysano.paycommon.payUtils.alipayUtils.OrderInfoUtil2_0;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginManagerTest {

    /** The account sign-in screen of the app using the library. */
    public static class AccountActivity extends Activity {
    }

    private static KeyPair keys;
    /**
     * Platforms posted on EventBus; the list is copy-on-write because it may be filled on a
     * different thread from the one reading it.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private Activity host;
    private HttpServer server;
    /**
     * answer and lastRequest are shared between the test thread and the server's handler thread,
     * so they are volatile.
     */
    private volatile String answer;
    private volatile String lastRequest;

    @Subscribe
    public void onSignedIn(String platform) {
        posted.add(platform);
    }

    @Before
    public void setUp() throws Exception {
        PayCommonConfig.PID = "2088000000000001";
        PayCommonConfig.APPID = "2021000000000001";
        PayCommonConfig.RSA2_PRIVATE = "";
        PayCommonConfig.KEY = "key-of-the-app";
        PayCommonConfig.wxAppId = "wx0000000000000001";
        PayCommonConfig.wxMiniId = "gh_000000000001";
        PayCommonConfig.QQ_APPID = "100000001";
        PayCommonConfig.WEIBO_APP_KEY = "3000000001";
        PayCommonConfig.isShowOtherLogin = new boolean[] {true, true, true, true, true};
        PayCommonConfig.targetClass = AccountActivity.class;
        // The QQ client is cleared so every test starts with no session, and qqWithoutAppIdToasts
        // can see it stay null.
        OtherLoginManager.getInstance().setmTencent(null);
        Utils.init(RuntimeEnvironment.getApplication()); // as the app does when it starts
        // Clearing user_info removes the login state and membership dates left by an earlier test.
        SPUtils.getInstance("user_info").clear();
        host = Robolectric.setupActivity(Activity.class);
        // AccountActivity is registered with the package manager so that starting it from the
        // dialog resolves.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(new ComponentName(host, AccountActivity.class));
        EventBus.getDefault().register(this);
        // The bound port is read back from the server's address, so baseUrl matches whatever port
        // the server took.
        server = LoginServer.start(0);
        BaseUtil.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Unregistering keeps later events out of this instance's list, and stopping with delay 0
        // frees the port at once.
        server.stop(0);
    }

    /** A login server of the test's own, giving the answer the test sets and keeping the request. */
    private void answerWith(String json) throws Exception {
        // The running server is replaced rather than reused, so the /login context serves the
        // answer the test sets.
        server.stop(0);
        answer = json;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The whole request body is read so that lastRequest holds exactly what the client sent,
        // such as the vipDate JSON checked later.
        server.createContext("/login", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                lastRequest = body.toString("UTF-8");
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The declared length must equal the bytes written, so the answer is measured in
            // encoded bytes rather than characters, which differ for non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        BaseUtil.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds of idling and a 10 ms sleep, about five seconds, then asserts, so
        // a timeout fails the test instead of passing silently.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Idling the main looper runs main-thread work such as observeOn deliveries and
            // toasts.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the first TextView's text found depth-first, because a toast's view may be a layout
     * that wraps its text.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Waits until a toast with this text was shown. */
    private static void waitForToast(final String expected) throws Exception {
        // Every toast shown so far is checked, not just the latest, so a later toast cannot hide
        // the expected one.
        waitUntil(() -> {
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (expected.equals(text(toast.getView()))) {
                    return true;
                }
            }
            return false;
        });
    }

    private static SPUtils userInfo() {
        return SPUtils.getInstance("user_info");
    }

    private Dialog showDialog() {
        OtherLoginManager.getInstance().showLoginDialog(host);
        // Each call opens a new dialog, and getLatestDialog returns the one just shown.
        return ShadowDialog.getLatestDialog();
    }

    private void tap(int id) {
        // Opens a fresh dialog and clicks the view with this id.
        showDialog().findViewById(id).performClick();
    }

    private static String privateKey() throws Exception {
        // The 2048-bit pair is generated once and kept static, so every caller signs with the same
        // pair and its public half can verify the signatures.
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        // getEncoded gives the PKCS#8 form, which getSign decodes from Base64.
        return Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    @Test
    public void dialogShowsTheFlaggedPlatforms() {
        // The first four flags map to rl_login1..4 in order, so rows 1 and 3 show and rows 2 and 4
        // are gone.
        PayCommonConfig.isShowOtherLogin = new boolean[] {true, false, true, false, true};
        Dialog dialog = showDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_login1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_login2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_login3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_login4).getVisibility());

        // With the last flag on, the account link starts PayCommonConfig.targetClass.
        dialog.findViewById(R.id.tv_acclogin).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        dialog.findViewById(R.id.iv_loginclose).performClick();
        assertFalse(dialog.isShowing());

        PayCommonConfig.isShowOtherLogin = new boolean[] {false, true, false, true, false};
        dialog = showDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_login1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_login4).getVisibility());
        // With the last flag off, both the account link and vw_bottomline are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_acclogin).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.vw_bottomline).getVisibility());
    }

    @Test
    public void wechatWithoutItsAppToasts() throws Exception {
        // No WeChat package is installed, so both the auth request and the mini program launch
        // stop at a toast and start no activity.
        tap(R.id.iv_wxlogin);
        waitForToast("您还没有安装微信客户端，无法进行授权认证！");
        OtherLoginManager.getInstance().toHikeMiniWx(host);
        waitForToast("您还没有安装微信客户端，无法拉起小程序！");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void wechatRequestsGoToItsApp() {
        // Installing a package named com.tencent.mm makes WeChat count as present, so both
        // requests go out as intents to that package.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(wechat);

        tap(R.id.iv_wxlogin);
        Intent auth = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", auth.getPackage());
        assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
        // state carries PayCommonConfig.KEY as set in setUp.
        assertEquals("key-of-the-app", auth.getStringExtra("state"));

        OtherLoginManager.getInstance().toHikeMiniWx(host);
        Intent mini = shadowOf(host).getNextStartedActivity();
        assertEquals("gh_000000000001", mini.getStringExtra("userName"));
        // The mini program is addressed by wxMiniId and passed with type 2.
        assertEquals(2, mini.getIntExtra("miniprogramType", -1));
    }

    @Test
    public void alipaySignsInWithTheLoginServer() throws Exception {
        // A freshly generated key lets the Alipay request be signed, so the flow can reach the
        // login server and post ALI.
        PayCommonConfig.RSA2_PRIVATE = privateKey();
        tap(R.id.iv_alilogin);
        waitUntil(() -> posted.contains("ALI"));

        assertTrue(userInfo().getBoolean("isLogin", false));
        assertEquals("ALI", userInfo().getString("loginPlatform", null));
        // After an Alipay sign-in, the stored openId equals the userId the login server returned.
        assertEquals(userInfo().getString("userId", null), userInfo().getString("openId", null));
        assertFalse(userInfo().getString("accessToken", "").isEmpty());
        assertEquals("", userInfo().getString("deadtime", ""));
    }

    @Test
    public void alipayWithoutAKeyFails() throws Exception {
        // No private key is set beyond setUp's value, so the sign-in ends in a failure toast and
        // posts nothing.
        tap(R.id.iv_alilogin);
        waitForToast("支付宝授权失败！");
        assertTrue(posted.isEmpty());
    }

    @Test
    public void qqSignsInAndOut() throws Exception {
        // Once QQ is posted, the client keeps a valid session until qqLogut ends it.
        tap(R.id.iv_qqlogin);
        waitUntil(() -> posted.contains("QQ"));
        assertEquals("QQ", userInfo().getString("loginPlatform", null));
        assertTrue(userInfo().getString("nickName", "").startsWith("QQ"));
        assertTrue(OtherLoginManager.getInstance().getmTencent().isSessionValid());

        OtherLoginManager.getInstance().qqLogut(host);
        assertFalse(OtherLoginManager.getInstance().getmTencent().isSessionValid());
    }

    @Test
    public void qqWithoutAppIdToasts() throws Exception {
        // Without a QQ app id, the flow toasts before any client is made, so getmTencent stays
        // null.
        PayCommonConfig.QQ_APPID = "";
        tap(R.id.iv_qqlogin);
        waitForToast("缺少必要参数 appId");
        assertNull(OtherLoginManager.getInstance().getmTencent());
    }

    @Test
    public void weiboKeepsItsTokenThenFailsWithoutItsApi() throws Exception {
        // The Weibo token is stored in the weibo_access_token preferences before the later step
        // fails with toast9 and no event.
        tap(R.id.iv_wblogin);
        waitForToast(host.getString(R.string.toast9));
        assertFalse(host.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE)
                .getString("access_token", "").isEmpty());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void refusedSignInClearsTheAccount() throws Exception {
        // A signed-in account is seeded so the refusal's clearing of isLogin and accessToken can
        // be observed.
        userInfo().put("isLogin", true);
        userInfo().put("accessToken", "old");
        // A reply with succ false and no data; its msg becomes the toast.
        answerWith("{\"succ\":false,\"msg\":\"refused\"}");
        tap(R.id.iv_qqlogin);
        waitForToast("refused");
        assertFalse(userInfo().getBoolean("isLogin", true));
        assertEquals("", userInfo().getString("accessToken", null));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void offlineSignInToasts() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sign-in stops with toast6 and posts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(R.id.iv_qqlogin);
        waitForToast(host.getString(R.string.toast6));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void unreachableLoginServerToasts() throws Exception {
        // Stopping the server leaves baseUrl at a closed port, so the login request fails and
        // toast9 is shown.
        server.stop(0);
        tap(R.id.iv_qqlogin);
        waitForToast(host.getString(R.string.toast9));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void onlyARunningMembershipIsKeptOnTheDevice() throws Exception {
        // A member reply template, in which %s is filled with the expiry date.
        String member = "{\"succ\":true,\"msg\":\"ok\",\"data\":{\"timeExpire\":\"%s\",\"isR\":true,"
                + "\"accessToken\":\"t\",\"userId\":\"u\"}}";
        // An expiry in the past: sign-in still posts its event, but deadtime stays empty.
        answerWith(String.format(member, "2000-01-01 00:00:00"));
        tap(R.id.iv_qqlogin);
        waitUntil(() -> posted.size() == 1);
        assertEquals("", userInfo().getString("deadtime", ""));

        // Only answer changes, so the same server now returns a future expiry, which is copied
        // into deadtime.
        answer = String.format(member, "2099-12-31 23:59:59");
        tap(R.id.iv_qqlogin);
        waitUntil(() -> posted.size() == 2);
        assertEquals("2099-12-31 23:59:59", userInfo().getString("deadtime", ""));

        // A third sign-in sends the stored deadtime to the server as vipDate, which lastRequest
        // captures.
        tap(R.id.iv_qqlogin);
        waitUntil(() -> posted.size() == 3);
        assertTrue(lastRequest.contains("\"vipDate\":\"2099-12-31 23:59:59\""));
    }

    @Test
    public void alipayAuthStringIsSignedOverItsSortedParameters() throws Exception {
        // Both algorithms are verified with the public key over the sorted, unencoded string,
        // which spells out the order that buildAuthInfoMap's keys sort into.
        for (boolean rsa2 : new boolean[] {true, false}) {
            Map<String, String> map = OrderInfoUtil2_0.buildAuthInfoMap("P", "A", "1", rsa2);
            String sign = OrderInfoUtil2_0.getSign(map, privateKey(), rsa2);
            assertTrue(sign.startsWith("sign="));
            Signature verifier = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            verifier.initVerify(keys.getPublic());
            verifier.update(("apiname=com.alipay.account.auth&app_id=A&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=P&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&sign_type=" + (rsa2 ? "RSA2" : "RSA") + "&target_id=1").getBytes("UTF-8"));
            // substring(5) drops sign=, then URL decoding and Base64 decoding reverse getSign's
            // two encodings.
            assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT)));
        }
        Map<String, String> map = new HashMap<>();
        map.put("b", "x y");
        map.put("a", "1&2");
        // Sorting puts a first, and URLEncoder writes & as %26 and a space as +.
        assertEquals("a=1%262&b=x+y", OrderInfoUtil2_0.buildOrderParam(map));
        // A key that can't be used gives sign= with nothing after it rather than an exception.
        assertEquals("sign=", OrderInfoUtil2_0.getSign(map, "", true));
    }

    @Test
    public void loginServerSignSkipsEmptyValues() throws Exception {
        TreeMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("timestamp", "2");
        parameters.put("noncestr", "1");
        // The empty value is dropped, so the signed string is noncestr=1&timestamp=2&key=k in key
        // order.
        parameters.put("empty", "");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("noncestr=1&timestamp=2&key=k".getBytes("UTF-8"));
        // %032X gives the same upper-case, zero-padded form that createSign returns.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), BaseUtil.createSign("k", parameters));
    }

    @Test
    public void authResultReadsTheResultString() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("memo", "m");
        // The values come quoted, so removeBrackets true yields bare values and false keeps the
        // quotes, as the last check below shows.
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&alipay_open_id=\"O1\"");
        AuthResult result = new AuthResult(raw, true);
        assertEquals("9000", result.getResultStatus());
        assertEquals("m", result.getMemo());
        assertEquals("200", result.getResultCode());
        assertEquals("A1", result.getAuthCode());
        assertEquals("O1", result.getAlipayOpenId());
        assertEquals("\"200\"", new AuthResult(raw, false).getResultCode());

        // Without a result string, the pair fields stay null while resultStatus and memo are still
        // read.
        raw.remove("result");
        assertNull(new AuthResult(raw, true).getResultCode());
    }
}
