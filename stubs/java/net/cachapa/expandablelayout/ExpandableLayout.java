// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (served on JCenter only): a FrameLayout
// whose content can be shown (expand) or hidden (collapse). Collapsed, the layout itself is GONE, so
// its content is hidden and takes no room; expanded it is VISIBLE. It starts collapsed, whatever
// android:visibility the layout file gives it. The state survives a configuration change (when the
// view has an id). Only the members the app calls are here.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private static final String KEY_SUPER = "super";
    private static final String KEY_EXPANDED = "expanded";

    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        apply(false);
    }

    /** Shows the content. */
    public void expand() {
        apply(true);
    }

    /** Hides the content. */
    public void collapse() {
        apply(false);
    }

    private void apply(boolean expand) {
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        state.putBoolean(KEY_EXPANDED, expanded);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            super.onRestoreInstanceState(b.getParcelable(KEY_SUPER));
            apply(b.getBoolean(KEY_EXPANDED));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
