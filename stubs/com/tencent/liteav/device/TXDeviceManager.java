// Stand-in for the Tencent TRTC SDK's TXDeviceManager (camera and audio devices, not rebuilt here): the
// calls the plug-in makes; TRTCCloud's stand-in keeps what they set and reports route changes.
package com.tencent.liteav.device;

public interface TXDeviceManager {
    enum TXSystemVolumeType { TXSystemVolumeTypeAuto, TXSystemVolumeTypeMedia, TXSystemVolumeTypeVOIP }

    enum TXAudioRoute { TXAudioRouteSpeakerphone, TXAudioRouteEarpiece }

    boolean isFrontCamera();

    int switchCamera(boolean frontCamera);

    float getCameraZoomMaxRatio();

    int setCameraZoomRatio(float ratio);

    int enableCameraAutoFocus(boolean enable);

    boolean isAutoFocusEnabled();

    int setCameraFocusPosition(int x, int y);

    boolean enableCameraTorch(boolean enable);

    int setSystemVolumeType(TXSystemVolumeType type);

    /** 0 on success; the cloud's listener then hears onAudioRouteChanged(newRoute, oldRoute). */
    int setAudioRoute(TXAudioRoute route);
}
