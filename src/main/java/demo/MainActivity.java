/*
 * Runs the game's screen. onCreate puts this activity, the start time and the package id into
 * static fields of JSProxy and AutoRotateReceiver, records the launching deep link, shows the
 * splash and starts the rotation listener, in that order. The other public methods carry out what
 * the game asks through JSProxy: storage, clipboard, permissions, orientation, web pages, photo
 * picking, QR pictures and token upload. Results that arrive later, such as a picked picture, go
 * back to the game through JSProxy.respPictureAddr.
 */
package demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvero.gfusah.BuildConfig;
import com.obvero.gfusah.databinding.HostdemoMainBinding;

import common.AutoRotateReceiver;
import common.JSProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The game's screen: starts the splash and answers what common.JSProxy asks of the app. */
public class MainActivity extends Activity {
    /**
     * Request codes attached to the picker and permission requests. onActivityResult ignores any
     * result whose code is not PICK_PHOTO.
     */
    private static final int PICK_PHOTO = 1;
    private static final int ASK_PERMISSION = 2;

    /**
     * Public so the splash can be closed from outside this class; the tests show
     * JSProxy.hideSplash doing it.
     */
    public SplashDialog mSplashDialog;
    /**
     * Null until onCreate fetches the system clipboard service.
     */
    public ClipboardManager clipboard;
    /**
     * Created and enabled in onCreate and disabled in onDestroy, so onDestroy relies on onCreate
     * having run.
     */
    AutoRotateReceiver autoRotateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSProxy.mainActivity = this;
        AutoRotateReceiver.mainActivity = this;
        // Starting point of the game's elapsed time; the tests check that getCurrTime counts from
        // here.
        JSProxy.initTimer = System.currentTimeMillis();
        JSProxy.AppPackageID = BuildConfig.APPLICATION_ID;
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs before the splash appears, so the link fields are filled before the game can read
        // them.
        readDeepLink(getIntent());
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        autoRotateReceiver = new AutoRotateReceiver(this);
        autoRotateReceiver.enable();
    }

    @Override
    protected void onDestroy() {
        autoRotateReceiver.disable();
        super.onDestroy();
    }

    /** The link that opened the app, and its App Links bundle when it came with one. */
    private void readDeepLink(Intent intent) {
        Uri data = intent.getData();
        // Stored as "" rather than null when the intent carries no data, so the game always gets a
        // string.
        JSProxy.FBUri = data == null ? "" : data.toString();
        Bundle appLink = intent.getBundleExtra("al_applink_data");
        // The JSProxy fields are static and are only written when the bundle is present. A launch
        // without one leaves earlier values in place.
        if (appLink != null) {
            JSProxy.FBappLinkExtras = appLink.getBundle("extras");
            JSProxy.FBArgumentBundle_Str = appLink.toString();
            // Example: extras {promo_code=P7, level=3} set FBPromotionCode to "P7".
            // FBArgumentBundle_Str is the whole bundle's toString, so it also contains P7.
            if (JSProxy.FBappLinkExtras != null && JSProxy.FBappLinkExtras.containsKey("promo_code")) {
                JSProxy.FBPromotionCode = JSProxy.FBappLinkExtras.getString("promo_code");
            }
        }
    }

    /** The meta-data value as text whatever type aapt gave it, or null when absent. */
    public String getMetaDataFromApplicationInfo(String name) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // toString turns numbers and booleans into text. For example, the tests read channelId
            // back as "170120".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void saveSettingNote(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public String getSettingNote(Context context, String name, String key) {
        // Returns "" for an absent key, so callers cannot tell a missing key from an empty value.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public void checkPermissions(String permission) {
        // Asks only when the permission is not yet granted, so a granted permission leads to no
        // request.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {permission}, ASK_PERMISSION);
        }
    }

    /** The game is landscape; with auto-rotate on it follows the sensor between both landscapes. */
    public void updateAutoRotateReceiver(boolean on) {
        // SENSOR_LANDSCAPE lets the sensor choose either landscape direction. LANDSCAPE fixes one.
        setRequestedOrientation(on ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Shows the address after the leading "1" in the in-app page, over the game. */
    public void openUrl(String json) {
        // Dialogs and WebViews must be built on the main thread, and callers may be on another
        // thread.
        runOnUiThread(() -> {
            // Each call builds a new full-screen dialog, and its close button dismisses only that
            // one.
            Dialog page = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            HostdemoMainBinding binding = HostdemoMainBinding.inflate(getLayoutInflater());
            binding.webview.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            binding.webview.setWebViewClient(new WebViewClient());
            binding.webview.loadUrl(json.substring(1));
            binding.btnClose.setOnClickListener(v -> page.dismiss());
            page.setContentView(binding.getRoot());
            page.show();
        });
    }

    public void pickPhotoPicture(Context context, String json) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chosen picture comes back through onActivityResult under PICK_PHOTO.
        startActivityForResult(intent, PICK_PHOTO);
    }

    /** A picked picture is copied into the cache folder and that file's path goes to the game. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a content URI, returns without sending anything to the
        // game.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The millisecond timestamp in the name keeps one pick from overwriting the file of an
        // earlier one.
        File copy = new File(getCacheDir(), "picture_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("pickPhotoPicture", "copy failed", e);
            // On a failed copy the game is not told, because respPictureAddr is only reached after
            // the whole copy.
            return;
        }
        JSProxy.respPictureAddr(copy.getAbsolutePath());
    }

    /** Saves text as a black-on-white QR code, name.png, in the public Pictures folder. */
    public void createQRImage(Context context, String text, int width, int height, String name)
            throws Exception {
        // ZXing may return a larger matrix than requested when the code needs more room, so the
        // sizes below come from the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: with w = 240, module (3, 2) lands at index 2 * 240 + 3 = 483.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media scan makes the new picture visible to gallery apps.
        MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, null, null);
    }

    /** Posts the three as a form to the meta-data uploadTokenUrl, off the main thread. */
    public void uploadToken(String sn, String token, String gameId) {
        // The address is read on the calling thread, before the worker starts.
        String address = getMetaDataFromApplicationInfo("uploadTokenUrl");
        // Android forbids network access on the main thread, so the POST runs on a new thread.
        new Thread(() -> {
            try {
                // Form encoding: "sn 1", "t&k" and "7" become "sn=sn+1&token=t%26k&gameId=7".
                String form = "sn=" + URLEncoder.encode(sn, "UTF-8")
                        + "&token=" + URLEncoder.encode(token, "UTF-8")
                        + "&gameId=" + URLEncoder.encode(gameId, "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                // Reading the status code completes the exchange. Only the code is logged, and the
                // body is never read.
                Log.d("uploadToken", "answer " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                // Failures are only logged; there is no retry and the game is not told.
                Log.e("uploadToken", "failed", e);
            }
        }).start();
    }
}
