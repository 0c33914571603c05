/*
 * Static bridge between the Java side and the game's JavaScript layer: its public static methods
 * return device, app and link data and carry out actions such as copying to the clipboard, opening
 * URLs or other apps, sharing, vibrating and asking to turn on wifi. All shared state lives in
 * static fields, and most methods go through the static mainActivity, so that field must be
 * assigned before they run. Replies and alerts travel back by building a JavaScript snippet and
 * running it through ConchJNI.RunJS, with string arguments passed through escapeJs first.
 */
package common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import demo.MainActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;

public class JSProxy {
    public static MainActivity mainActivity;
    public static String deviceId = "";
    public static String LdyJsonParm = "";
    public static String AppPackageID;
    public static long initTimer;//初始化时刻(毫秒)
    public static Bundle FBappLinkExtras;
    public static String FBArgumentBundle_Str = "";
    public static String FBUri = "";
    public static String FBPromotionCode = "";


    public static String getAgentID() {
        String CH;
        // A missing or empty channelId meta-data value falls back to the string "0".
        CH = mainActivity.getMetaDataFromApplicationInfo("channelId");

        if (CH == null || CH.length() <= 0) {
            return "0";
        } else {
            return CH;
        }
    }

    public static int getWeChatAppType() {
        Log.e("0", ">>>>>>>>>>>>>>>> 4 <<<<<<<<<<<<<<<<<<");
        return 4;
    }

    /**
     * This getter and the four after it return fixed constants; none of them reads BuildConfig or
     * the installed package info.
     */
    public static int getVersion() {
        return 1;
    }

    public static int getCodeVersion() {
        return 1;
    }

    public static int getAppCode() {
        return 1;
    }

    public static int getPackageType() {
        return 1;
    }

    public static int getPlatformID() {
        return 1;
    }

    public static String getAppPackageID() {
        return AppPackageID;
    }

    public static boolean isADjust() {
        return false;
    }

    //留一爹Json参数
    public static String getLdyJsonParm() {
        return LdyJsonParm;
    }

    //获取设备Id
    public static String getDeviceId() {
        // The cached deviceId wins, and only while it still holds the initial empty string is
        // mainActivity asked; that answer is not stored back into deviceId.
        String id=JSProxy.deviceId;
        if(id==""){
            id=mainActivity.getDeviceId(mainActivity);
        }
        return id;
    }
    //获取设备品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    //获取设备型号
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFBUri() {
        return FBUri;
    }

    public static String getFBPromotionCode() {
        return FBPromotionCode;
    }

    public static String getFBArgumentBundle_Str() {
        return FBArgumentBundle_Str;
    }

    //获取相对时间(毫秒).离初始化时间时
    public static long getCurrTime() {
        // If initTimer was never set it stays 0, and this returns the plain epoch time in
        // milliseconds.
        return System.currentTimeMillis() - initTimer;
    }


//获取App_links传过来的键值(Map类属性, String类属性)
    public static String getFBappLinkExtras(String kye) {
        String vStr = "";
        // Both a missing bundle and a missing key give the empty string; a key whose value is not
        // a string gives null from Bundle.getString.
        if (FBappLinkExtras != null) {
            if (FBappLinkExtras.containsKey(kye) == false) {
                vStr = "";
                Log.d("JSProxy", "FBappLinkExtras  not contains kye:" + kye);
                return vStr;
            }
            vStr = FBappLinkExtras.getString(kye);
        } else {
            vStr = "";
            Log.d("JSProxy", "FBappLinkExtras is null");
        }
        return vStr;
    }

    /*保存二维码图片到本地
        *newWidth 图片的宽度
        *newHeight 图片的高度
        *codeStr 图片的的基础元素内容
    */
    public static void saveEWM(String codeStr, double newWidth,double  newHeight) {
        try {
            // The sizes arrive as doubles and are truncated toward zero, so 120.9 becomes 120; any
            // failure is only logged.
            mainActivity.createQRImage(mainActivity,codeStr,(int)newWidth,(int)newHeight,"ewm");
        } catch (Exception e){
            Log.e("0","=============="+"saveEWM"+"="+e);
        }
    }
    //唤起系统图库
    public static int pickPhotoPicture(String json) {
        try {
            mainActivity.pickPhotoPicture(mainActivity, json);
        } catch (Exception e){
            Log.e("0","=============="+"pickPhotoPicture"+"="+e);
        }
        // The result is 1 even when opening the picker threw.
        return 1;
    }

    public static void respPictureAddr(String json) {
        // The JSON is escaped so a quote or newline inside it cannot end the single-quoted
        // JavaScript string early, e.g. it's becomes it\'s.
        ConchJNI.RunJS("event('regPictureAddr','" + escapeJs(json) + "')");
    }

    //转义后放入JS单引号字符串中
    private static String escapeJs(String str) {
        // Callers wrap the result in quotes, so a null argument reaches the script as the text
        // null.
        if (str == null) {
            return "null";
        }
        // Backslashes are doubled first; doing that step later would also double the backslashes
        // just added before quotes and newlines.
        return str.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //以"1"开头的交给mainActivity内部打开，其余交给系统处理
    public static void openURL(String json) {
        Log.e("openURL", "************************************************************************************************************************************************************************");
        Log.e("--》openURL_1 = ",json);
        // Only the first character picks the route: a string starting with 1 goes whole to
        // mainActivity.openUrl, anything else is parsed as a URI and handed to the system viewer,
        // and an empty string makes substring throw.
        String flag = json.substring(0,1);
        Log.e("--》openURL_2 = ",flag);
        Intent it = new Intent();
        switch (flag) {
            case "1" :
                mainActivity.openUrl(json);
                break;
            default:

                it.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(json);
                it.setData(uri);
                Log.e("--》openURL_3 = ",""+it);
                mainActivity.startActivity(it);
                break;
        }
    }
    public static String getUId() {
        String uuid = "";
        String androidId = "";
        try {
            // The ANDROID_ID and serial are joined; if reading them throws, the id stays empty and
            // the build-based pseudo id is used instead.
            androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (androidId.equals("")) {
            try {
                androidId = getPseudo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!androidId.equals("")) {
            try {
                // Hashing makes the result 32 lowercase hex characters, or the empty string if MD5
                // is unavailable.
                uuid = toMD5(androidId);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }
    private static String getPseudo() {
        // Built only from each build field's length mod 10, so a 7-letter BRAND adds 7; devices
        // whose fields have matching lengths get the same value.
        String str = "35/"
                + Build.BOARD.length() % 10 + "/"
                + Build.BRAND.length() % 10 + "/"

                + Build.CPU_ABI.length() % 10 + "/"
                + Build.DEVICE.length() % 10 + "/"
                + Build.DISPLAY.length() % 10 + "/"
                + Build.HOST.length() % 10 + "/"
                + Build.ID.length() % 10 + "/"
                + Build.MANUFACTURER.length() % 10 + "/"
                + Build.MODEL.length() % 10 + "/"
                + Build.PRODUCT.length() % 10 + "/"
                + Build.TAGS.length() % 10 + "/"
                + Build.TYPE.length() % 10 + "/"
                + Build.USER.length() % 10 + "/"; // 13 位
        return str;
    }
    private static String toMD5(String text) throws NoSuchAlgorithmException {

        //获取摘要器 MessageDigest

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        //通过摘要器对字符串的二进制字节数组进行hash计算

        byte[] digest = messageDigest.digest(text.getBytes());

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < digest.length; i++) {

            // Masking turns a negative byte such as -1 into 255, so toHexString gives ff rather
            // than ffffffff.
            int number = digest[i] & 0xff;//转为无符号
            String str = Integer.toHexString(number);
            // Values below 16 are zero-padded so each byte takes exactly two characters, e.g. 10
            // becomes 0a.
            if (str.length() < 2) {

                sb.append("0");

            }

            sb.append(str);

        }
        return sb.toString();

    }
    //设置剪贴板内容
    public static void copytext(String json) {
        copyMsg(json);
        // The alert runs only if copyMsg returned without throwing.
        ConchJNI.RunJS("alert('Successful replication!')");
    }
    public static void copyMsg(String str) {
        ClipData mClipData = ClipData.newPlainText("Label", str);
        mainActivity.clipboard.setPrimaryClip(mClipData);
    }
    // 打开app
    public static void openApp(String flagapp, String packageName) {
        //  packageName是应用程序的包名
        try {
            // Any exception while getting or starting the launch intent is turned into the alert
            // below instead of reaching the caller.
            Intent localIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            mainActivity.startActivity(localIntent);
        } catch (Exception e) {
            ConchJNI.RunJS("alert('Unable to open the app, please check whether it is installed or set access permissions')");
        }
    }
    //打开应用。类似openApp，但是如果要打开的应用已经位于history-stack之中，不会创建新的实例，而是把他切换到前端
    public static void openApp2(String flagapp, String packageName) {
        // Installation is checked by scanning the full package list, then the launch intent is
        // checked, and each failure has its own alert.
        if (!isAvilible(packageName, mainActivity)) {
            ConchJNI.RunJS("alert('APP not installed')");
            return;
        }
        Intent localIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (localIntent == null) {
            ConchJNI.RunJS("alert('Unable to open the app, please check whether it is installed or set access permissions')");
            return;
        }
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Log.d("JSProxy", "openApp2 : " + localIntent.toString() );
        mainActivity.startActivity(localIntent);
    }
    //分享到第三方应用。flagapp:标签；packageName:包名；title:分享的标题；content:分享的内容；
    public static void openAppAndShare(String flagapp, String packageName, String title, String content, String url) {
        try { // 指定某应用包名
            // Title and content travel as one text extra joined by a newline, so "Hi" and "Join"
            // give "Hi\nJoin".
            String httpUrl = title + "\n" + content;
            Intent it = new Intent();
            it.setAction(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_TEXT, httpUrl);
            it.setPackage(packageName);
            try {
                // setPackage limits the chooser to that one app; when it cannot handle the share,
                // the escaped flagapp label is reported to JS. The chooser itself always starts, so
                // the share is resolved first.
                if (it.resolveActivity(mainActivity.getPackageManager()) == null) {
                    throw new ActivityNotFoundException();
                }
                mainActivity.startActivity(Intent.createChooser(it, "share to"));
            } catch (ActivityNotFoundException e) {
                ConchJNI.RunJS("alert('" + escapeJs(flagapp) + " not installed')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据包名判断是否有安装该应用
     * @param packageName
     * @param context
     * @return
     */
    public static boolean isAvilible(String packageName, Context context) {
        PackageManager manager = context.getPackageManager();
        // Flag 0 asks for basic info on every visible package; the match ignores case and returns
        // at the first hit, so the closing log line is written only when nothing matched.
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        //依次查看所有的包名
        Log.d("JSProxy ", "开始获取应用名字");
        for (int i = 0; i < installedPackages.size(); i++) {
            String packageName1 = installedPackages.get(i).packageName;
            Log.d("JSProxy ", packageName1);
            if (packageName1.equalsIgnoreCase(packageName))
                return true;
        }
        Log.d("JSProxy ", "结束获取应用名字");
        return false;
    }
    //微信访问获取code
    public static void respWeChatCode(String json) {
        // The code is escaped the same way as in respPictureAddr before it is placed inside the
        // event call.
        ConchJNI.RunJS("event('regWeChatCode','" + escapeJs(json) + "')");
    }
    public static String getClipText() {
        ClipData cd = mainActivity.clipboard.getPrimaryClip();
        // An empty clipboard or a clip without text gives "".
        if (cd == null || cd.getItemCount() == 0 || cd.getItemAt(0).getText() == null) {
            return "";
        }
        ClipData.Item item = cd.getItemAt(0);
        return item.getText().toString();
    }
    public static void saveDataToLocal(String url) {
        Map<String,String> mp = new HashMap<String,String>();
        // Parses a query-style string, so a=1&b=2 gives {a=1, b=2}; pairs with no value are
        // dropped, and a=b=c stores only b, the text between the first and second '='.
        String[] vStr = url.split("&");
        // split never returns null, and an empty input gives one empty element, so the settings
        // are saved even when the map ends up empty.
        if ((vStr != null) && (vStr.length > 0)) {
            for( String s : vStr) {
                String[] ss = s.split("=");
                if (ss != null && ss.length > 1)
                    mp.put(ss[0],ss[1]);
            }
            mainActivity.saveSettingNote(mainActivity, "GlobalData", mp);
        }
    }

    public static String getDataByLocal(String json) {
        // The argument is the key to read, looked up under the same "GlobalData" name that
        // saveDataToLocal writes to.
        return mainActivity.getSettingNote(mainActivity,"GlobalData", json);
    }


    public static void hideSplash() {
        // mainActivity.mSplashDialog must already exist, or this throws a NullPointerException.
        mainActivity.mSplashDialog.dismissSplash();
    }
    //震动(毫秒)
    public static void vibrate(double vb) {
        // The duration arrives as a double and is truncated to whole milliseconds, so 250.7
        // vibrates for 250.
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(mainActivity.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate((long) vb);
        }
    }
    /*
    获取GAID
     */
    public static String getAdvertisingId() {
        String result = "";
        try {
            // Each of the three caught failures leaves the result as the empty string; other
            // exceptions reach the caller.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity);
            result = adInfo.getId();
        } catch (IOException exception) {
            exception.printStackTrace();
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException exception) {
            exception.printStackTrace();
            // Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return result;
    }
    /*
    激活权限
     */
    public static void checkPermissions(String json) {
        mainActivity.checkPermissions(json);
    }

    /*
	sn,流水号
	token手机设备唯一标识
	gameId,游戏编号
*/
    public static void uploadToken(String sn,String token,String gameId) {
        mainActivity.uploadToken(sn,token,gameId);
    }

/**
 * 设置wifi
 */
public static void setWifi() {
    WifiManager wifiManager = (WifiManager)  mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    //wifi管理类判断wifi是否打开
    boolean wifiEnabled = wifiManager.isWifiEnabled();
    // The dialog appears only while wifi is off; its positive button asks WifiManager to switch
    // wifi on, and the negative one just closes the dialog.
    if (!wifiEnabled){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Hint");
        builder.setMessage("Please turn on wifi for a better network experience");
        builder.setPositiveButton("Enter", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开wifi连接网络
                WifiManager wifiManager = (WifiManager)  mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}


/*
    从meta-data获取是否为谷歌包
    */
    public static boolean checkIsGoogleApk() {
        String str=mainActivity.getMetaDataFromApplicationInfo("isGameGoogle");
    // A missing or empty isGameGoogle value means false; anything else goes through
    // Boolean.parseBoolean, so only "true", in any letter case, gives true.
    if(str==null||str==""){
        return false;
    }
    return Boolean.parseBoolean(str);
    }
}
