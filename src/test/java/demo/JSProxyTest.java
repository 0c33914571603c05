/*
 * Robolectric tests that call JSProxy's static methods against a MainActivity started by StartApp.
 * They check the effects through shadows: log lines tagged ConchJNI, which hold the scripts sent
 * to the game, the package's mutable meta-data, started intents and dialogs, and a local HTTP
 * server. Each test gets a new activity from startApp. Some tests start a second one, relying on
 * its onCreate to overwrite JSProxy's static link and timer fields.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvero.gfusah.BuildConfig;
import com.obvero.gfusah.R;
import com.obvero.gfusah.databinding.HostdemoMainBinding;
import com.obvero.gfusah.databinding.SplashDialogBinding;
import com.sun.net.httpserver.HttpServer;

import common.AutoRotateReceiver;
import common.JSProxy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the game asks of common.JSProxy, with MainActivity started from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class JSProxyTest {
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // A null extra means the bare launcher intent, so no deep link is recorded.
        activity = StartApp.start(null);
    }

    /** The scripts sent to the game. */
    private static List<String> game() {
        // Messages are returned in the order logged. The list is empty when nothing was sent to
        // the game.
        return ShadowLog.getLogsForTag("ConchJNI").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private Bundle metaData() {
        // The shadow package manager serves this live bundle, so a test's edits show up in later
        // getApplicationInfo calls, which is how manifest values are changed mid-test.
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startShowsSplashUntilTheGameHidesIt() {
        assertSame(activity, JSProxy.mainActivity);
        assertSame(activity, AutoRotateReceiver.mainActivity);
        assertEquals(BuildConfig.APPLICATION_ID, JSProxy.getAppPackageID());
        TextView tip = activity.mSplashDialog.findViewById(R.id.tipsView);
        assertEquals(activity.getString(R.string.splash_tip), tip.getText().toString());
        assertTrue(activity.mSplashDialog.isShowing());
        // The dialog is checked right after the call, so hiding must take effect without idling
        // the looper.
        JSProxy.hideSplash();
        assertFalse(activity.mSplashDialog.isShowing());
    }

    @Test
    public void appFactsComeFromTheManifest() {
        // Removing channelId below makes the id fall back to "0", which shows where this value
        // comes from.
        assertEquals("170120", JSProxy.getAgentID());
        assertFalse(JSProxy.checkIsGoogleApk());
        // The flag is absent at first, which reads as false. Storing a boolean true flips the
        // answer.
        metaData().putBoolean("isGameGoogle", true);
        assertTrue(JSProxy.checkIsGoogleApk());
        metaData().remove("channelId");
        assertEquals("0", JSProxy.getAgentID());
    }

    @Test
    public void deviceIdentity() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a17");
        assertEquals("a17", JSProxy.getDeviceId());
        // The expected UId below only holds while Robolectric reports Build.SERIAL as "unknown".
        assertEquals("unknown", Build.SERIAL);
        // MD5 of "a17unknown": its first byte needs the leading zero.
        assertEquals("067299776f43bfbb92693827e9cf0fc0", JSProxy.getUId());
        String ad = JSProxy.getAdvertisingId();
        assertFalse(ad.isEmpty());
        // Two calls must give the same non-empty id.
        assertEquals(ad, JSProxy.getAdvertisingId());
    }

    @Test
    public void deepLinkData() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("promo_code", "P7");
        extras.putString("level", "3");
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        // The extra is filled into the launcher intent, so the component stays MainActivity while
        // the data and the al_applink_data bundle are added.
        Intent link = new Intent().setData(Uri.parse("https://game.example/open?x=1"))
                .putExtra("al_applink_data", appLink);
        StartApp.start(link);
        assertEquals("https://game.example/open?x=1", JSProxy.getFBUri());
        assertEquals("P7", JSProxy.getFBPromotionCode());
        assertTrue(JSProxy.getFBArgumentBundle_Str().contains("P7"));
        assertEquals("3", JSProxy.getFBappLinkExtras("level"));
        // A key absent from the extras reads as "", not null.
        assertEquals("", JSProxy.getFBappLinkExtras("missing"));
    }

    @Test
    public void timeSinceStart() throws Exception {
        // before is taken before the start, so the upper bound also covers startup time. If the
        // run takes 60 ms, elapsed must lie between 50 and 60.
        long before = System.currentTimeMillis();
        StartApp.start(null);
        Thread.sleep(50);
        long elapsed = JSProxy.getCurrTime();
        assertTrue(elapsed >= 50 && elapsed <= System.currentTimeMillis() - before);
    }

    @Test
    public void qrPictureDecodesBackToItsText() throws Exception {
        // The width is passed as 240.9 and the picture comes out 240 wide, so the fraction is
        // dropped. The file is ewm.png in the public Pictures folder.
        JSProxy.saveEWM("https://game.example/invite?id=42", 240.9, 240);
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ewm.png");
        BufferedImage image = ImageIO.read(png);
        assertEquals(240, image.getWidth());
        // getRGB gives row-major ARGB ints, the layout RGBLuminanceSource reads.
        int[] pixels = image.getRGB(0, 0, 240, 240, null, 0, 240);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals("https://game.example/invite?id=42", new QRCodeReader().decode(bits).getText());
    }

    @Test
    public void pickedPhotoIsCopiedAndSentToTheGame() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/7");
        // The shadow resolver returns these three bytes when the picked URI is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        assertEquals(1, JSProxy.pickPhotoPicture("{}"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled result comes first, to show it sends nothing to the game.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_CANCELED, null);
        assertTrue(game().isEmpty());
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(picked));
        String script = game().get(0);
        // The script has the form event('regPictureAddr','<path>'). The prefix is cut off and so
        // are the closing two characters.
        String path = script.substring("event('regPictureAddr','".length(), script.length() - 2);
        assertEquals(activity.getCacheDir(), new File(path).getParentFile());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void openUrlShowsTheInAppPageOrTheSystemViewer() {
        // A leading "1" selects the in-app page. Without it, the full address goes out as an
        // ACTION_VIEW intent.
        JSProxy.openURL("1https://game.example/help");
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://game.example/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        page.findViewById(R.id.btn_close).performClick();
        assertFalse(page.isShowing());
        JSProxy.openURL("https://game.example/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/", view.getDataString());
    }

    @Test
    public void clipboard() {
        // An empty clipboard reads as "".
        assertEquals("", JSProxy.getClipText());
        JSProxy.copytext("invite 42");
        assertEquals("invite 42", JSProxy.getClipText());
        // Copying also sends the game an alert script.
        assertEquals("alert('Successful replication!')", game().get(0));
    }

    @Test
    public void otherApps() throws Exception {
        ComponentName chat = new ComponentName("com.chat.app", "com.chat.app.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // The fake chat app gets a SEND text/plain filter so a share intent aimed at its package
        // can resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, send);
        String self = activity.getPackageName();
        // The upper-cased own package still counts as installed, so this check ignores case.
        assertTrue(JSProxy.isAvilible(self.toUpperCase(), activity));
        JSProxy.openApp2("game", self);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JSProxy.openAppAndShare("Chat", "com.chat.app", "Title", "Body", "");
        // The started intent wraps the share intent in EXTRA_INTENT. The title and body are joined
        // by a newline.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.chat.app", share.getPackage());
        assertEquals("Title\nBody", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingAppsAreReportedToTheGame() {
        JSProxy.openApp("x", "no.such.app");
        JSProxy.openApp2("x", "no.such.app");
        // The upper-cased own package gets the same unable-to-open alert as openApp, while a
        // package openApp2 cannot find gets "APP not installed".
        JSProxy.openApp2("x", activity.getPackageName().toUpperCase());
        assertEquals("alert('Unable to open the app, please check whether it is installed or set access permissions')", game().get(0));
        assertEquals("alert('APP not installed')", game().get(1));
        assertEquals(game().get(0), game().get(2));
    }

    @Test
    public void weChatCodeIsEscapedForTheGame() {
        // The input is it's\x with one backslash. The script escapes the quote and doubles the
        // backslash, so the text stays inside the single-quoted string.
        JSProxy.respWeChatCode("it's\\x");
        assertEquals("event('regWeChatCode','it\\'s\\\\x')", game().get(0));
    }

    @Test
    public void localStorage() {
        // Pairs are split on & and =, so "empty=" stores "". A key never stored also reads as "".
        JSProxy.saveDataToLocal("k1=v1&k2=v2&empty=");
        assertEquals("v2", JSProxy.getDataByLocal("k2"));
        assertEquals("", JSProxy.getDataByLocal("empty"));
        assertEquals("", JSProxy.getDataByLocal("never"));
    }

    @Test
    public void vibrate() {
        // 120.7 ms becomes a 120 ms vibration, so the fraction is truncated.
        JSProxy.vibrate(120.7);
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void permissionIsAskedOnlyWhenNotGranted() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        JSProxy.checkPermissions("android.permission.CAMERA");
        // Null here means no permission request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        JSProxy.checkPermissions("android.permission.RECORD_AUDIO");
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void tokenIsPostedAsAForm() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 takes any free port. The upload runs on its own thread, so the queue with room
        // for one body lets the test wait for it.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/token", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Must be set before uploadToken, because the address is read when the call is made.
            metaData().putString("uploadTokenUrl", "http://localhost:" + server.getAddress().getPort() + "/token");
            JSProxy.uploadToken("sn 1", "t&k", "7");
            assertEquals("sn=sn+1&token=t%26k&gameId=7", received.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void wifiPromptOnlyWhileWifiIsOff() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        JSProxy.setWifi();
        // With Wi-Fi on, no prompt appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        wifi.setWifiEnabled(false);
        JSProxy.setWifi();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before Wi-Fi is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void screenFollowsTheAutoRotateSwitch() {
        // Each onOrientationChanged call reads the system auto-rotate setting again. The angle 90
        // is arbitrary.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        activity.autoRotateReceiver.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        activity.autoRotateReceiver.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void bindingsInflateTheirLayoutsAndNameAMissingView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        HostdemoMainBinding page = HostdemoMainBinding.inflate(inflater);
        assertSame(page.webview, page.getRoot().findViewById(R.id.webview));
        SplashDialogBinding splash = SplashDialogBinding.inflate(inflater);
        // The splash layout's root view is also exposed as the layout field.
        assertSame(splash.getRoot(), splash.layout);
        assertSame(splash.tipsView, splash.getRoot().findViewById(R.id.tipsView));
        RelativeLayout noLogo = new RelativeLayout(activity);
        TextView tips = new TextView(activity);
        tips.setId(R.id.tipsView);
        noLogo.addView(tips);
        try {
            // tipsView is present and logoView is not, so binding must fail and name logoView in
            // its message.
            SplashDialogBinding.bind(noLogo);
            throw new AssertionError("bound without logoView");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().matches("Missing required view with ID: .*:id/logoView"));
        }
    }
}
