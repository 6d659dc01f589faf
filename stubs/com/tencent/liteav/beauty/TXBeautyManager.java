// Stand-in for the Tencent TRTC SDK's TXBeautyManager (an image filter pipeline, not rebuilt here): the
// calls the plug-in makes; TRTCCloud's stand-in keeps what they set.
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

public interface TXBeautyManager {
    void setBeautyStyle(int style);

    void setBeautyLevel(int level);

    void setWhitenessLevel(int level);

    void setRuddyLevel(int level);

    void enableSharpnessEnhancement(boolean enable);

    void setFilter(Bitmap image);

    void setFilterStrength(float strength);
}
