// Plain stand-in for the AppBrain SDK, which would call outside hosts. The banner stays empty.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context) {
        super(context);
    }
}
