/*
 * Starts the app the way the launcher would. It takes the package's launch intent, merges an
 * optional extra into it, loads the activity class that intent names, and runs it through
 * Robolectric's setup. JSProxyTest starts each activity this way.
 */
package demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obvero.gfusah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: starts the app from its launcher intent and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Class.forName returns Class<?>, so the narrowing cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    static MainActivity start(Intent extra) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) {
            // With flags 0, fillIn copies the extra's data and merges its extras, but keeps the
            // launch intent's action and component.
            launch.fillIn(extra, 0);
        }
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume. The cast assumes the launcher activity is
        // MainActivity.
        return (MainActivity) Robolectric.buildActivity(screen, launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        TextView tip = start(null).mSplashDialog.findViewById(R.id.tipsView);
        System.out.println("The screen shows: " + tip.getText());
    }
}
