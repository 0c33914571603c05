package androidx.viewbinding;

import android.view.View;

/** Small replacement for androidx.viewbinding, which the registries here do not serve. */
public interface ViewBinding {
    View getRoot();
}
