// Stand-in for the uni-app / Weex runtime's WXSDKInstance (no registry serves Weex): the page instance
// that hands modules and components the Android Context they run in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
