// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The "AdChoices" badge of a native ad. The stand-in has nothing to show: an empty view that
 * takes no room when wrapped.
 */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
