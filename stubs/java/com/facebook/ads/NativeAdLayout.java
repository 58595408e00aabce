// Stand-in for the Audience Network SDK's NativeAdLayout: the view a native ad is shown in.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    /**
     * Only the inflation constructor; the SDK's class also has one taking just a Context.
     */
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
