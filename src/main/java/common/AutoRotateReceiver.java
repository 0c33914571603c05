/*
 * Reads the system auto-rotate setting on every orientation callback and tells the static
 * mainActivity only when it differs from the last value seen. The activity must be assigned to
 * that field for changes to be delivered.
 */
package common;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import demo.MainActivity;

/**
 * 重力接收者 监听自动旋转
 */

public class AutoRotateReceiver extends OrientationEventListener {
    public static MainActivity mainActivity;
    private Context mContext;
    // 上次记录的自动旋转开关状态
    private boolean isOpenRotate = false;

    /**
     * new这个类是调用这个构造函数
     * @param context
     */
    public AutoRotateReceiver(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * 系统重力监听回调
     * @param orientation
     */
    @Override
    public void onOrientationChanged(int orientation)
    {

        boolean isAutoRotate = isAutoRotateEnabled(mContext);
        // The remembered state starts false, so a setting that is already on is reported at the
        // first callback.
        if (isAutoRotate != isOpenRotate)
        {
                isOpenRotate = isAutoRotate;
                Log.d("旋转","onOrientationChanged: "+isAutoRotate);
                if (mainActivity != null)mainActivity.updateAutoRotateReceiver(isAutoRotate);
        }
    }

    /**
     * 重力自动旋转是否打开
     * @param context
     * @return
     */
    private boolean isAutoRotateEnabled(Context context)
    {
        // A missing setting reads as 0, which counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
