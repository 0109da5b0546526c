/*
 * Application entry point that runs static setup and native setup only when InitChecker allows it.
 */
package com.rendazo.videomaker.videoeditor.activity;

import androidx.appcompat.app.AdApplication;

import unnamed.InitChecker;
import unnamed.StaticInitHelper;

public class MyApplication extends AdApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (InitChecker.canInit(this, true)) {
            StaticInitHelper.init();
            NativeLoader.native_setup(this);
        }
    }
}
