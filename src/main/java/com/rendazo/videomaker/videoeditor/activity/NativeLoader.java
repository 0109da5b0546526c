/*
 * Loads the "ffmpeg-checker" library when the class is first used, and exposes its setup call.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Context;

public class NativeLoader {

    static {
        System.loadLibrary("ffmpeg-checker");
    }

    public static native void native_setup(Context context);

}
