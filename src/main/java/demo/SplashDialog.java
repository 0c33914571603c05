package demo;

import android.app.Dialog;
import android.content.Context;

import com.obvero.gfusah.databinding.SplashDialogBinding;

/** The full-screen splash shown over the game while it loads: the logo and a tip. */
public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(SplashDialogBinding.inflate(getLayoutInflater()).getRoot());
        setCancelable(false);
    }

    /** Safe from any thread: Dialog posts the dismissal to its own. */
    public void dismissSplash() {
        dismiss();
    }
}
