// Stand-in for the Tencent TRTC SDK's TXCloudVideoView (a video renderer, not rebuilt here): a plain
// FrameLayout that the SDK stand-in is handed to "render" into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
