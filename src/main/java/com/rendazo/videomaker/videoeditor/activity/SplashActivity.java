/*
 * Shows the splash layout with custom fonts and names the ad networks the splash-ad base class
 * uses. It moves on to the main menu once that base class reports that the ad step is done.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.SplashOpenAdActivity;

import com.rendazo.videomaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityInitializer;
import unnamed.AdNetwork;

public class SplashActivity extends SplashOpenAdActivity {

    /**
     * Builds nine image paths, with i running from 1 through 9, under a fixed folder. It opens
     * VideoMakerActivity with them under the "KEY_DATA_RESULT" extra and skips the main menu.
     */
    private void testActivity() {
        ArrayList<String> filesPath = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            filesPath.add("/storage/emulated/0/1DEP/a (" + i + ").jpg");
        }
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", filesPath);
        startActivity(intent);
        finish();
    }

    // Leaves the splash screen for the main menu.
    @Override
    protected void onAdFinished() {
        startActivity(new Intent(this, ActivityMainMenu.class));
        // Finishing removes the splash from the back stack, so Back from the main menu does not
        // return here.
        finish();
    }

    @Override
    protected void startSplashLoad() {
        super.startSplashLoad();
    }

    @Override
    protected List<AdNetwork> getAdNetworks() {
        // Arrays.asList returns a fixed-size list that keeps the networks in the order written.
        return Arrays.asList(AdNetwork.ADM, AdNetwork.PANGLE, AdNetwork.MAD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
        setContentView(R.layout.activity_splash);

        // Any failure here, such as a missing font asset or a missing view, is swallowed, and the
        // splash keeps its default fonts.
        try {
            Typeface typefaceMain = Typeface.createFromAsset(getResources().getAssets(), "fonts/DancingScript-Bold.ttf");

            Typeface typefaceChild = Typeface.createFromAsset(getResources().getAssets(), "fonts/EvilIcons.ttf");

            TextView titleAppName = findViewById(R.id.app_title);
            titleAppName.setTypeface(typefaceMain);

            TextView tv = findViewById(R.id.app_copyright);

            tv.setTypeface(typefaceChild);
        } catch (Throwable th) {
            /* empty */
        }
    }
}
