/*
 * Base activity with helpers shared by subclasses: sizing items from the screen width, turning
 * HTML into text on any API level, opening app links in the store app or as URLs, and tinting a
 * dialog's negative button once it is shown. It also supplies the ad configuration that the
 * app-open-ad base class asks for.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppOpenAdActivity;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AppLink;
import unnamed.AppUtil;

public class SuperActivity extends AppOpenAdActivity {

    /**
     * Expects the androidx AlertDialog, and a dialog with no negative button is left unchanged.
     */
    private static void setNegativeButtonColor(final int textColor, final DialogInterface dialogInterface) {
        final AlertDialog dialog = (AlertDialog) dialogInterface;
        final TextView button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button == null) {
            return;
        }
        button.setTextColor(textColor);
    }

    /**
     * Splits the display width evenly by integer division, so 1080 px over 3 columns gives 360 px.
     * A column count of zero throws ArithmeticException.
     */
    public int getItemWidth(int columnNumber) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / columnNumber;
    }

    protected Spanned toSpanned(String sourceString) {
        Spanned htmlString;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlString = Html.fromHtml(sourceString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlString = Html.fromHtml(sourceString);
        }
        return htmlString;
    }

    public void openLink(AppLink linkModel) {
        openLinkOrMarket(linkModel, true);
    }

    public void openLinkOrMarket(AppLink linkModel, boolean openMarketApp) {
        if (linkModel != null && !TextUtils.isEmpty(linkModel.getAppId())) {
            if (openMarketApp && !TextUtils.isEmpty(linkModel.getLink()) && linkModel.getLink().startsWith("market://")) {
                AppUtil.openMarket(this, linkModel.getAppId());
            } else {
                AppUtil.openUrl(this, linkModel.getLink());
            }
        }
    }

    public void setButtonColorOnShow(final AlertDialog dialog, final int textColor) {
        // The button exists only after the dialog is shown, so the tint is applied from the show
        // listener. Setting it replaces any show listener set earlier.
        dialog.setOnShowListener(dialogInterface -> setNegativeButtonColor(textColor, dialogInterface));
    }

    @Override
    public JSONObject getAdConfig(Context context) {
        return AdConfig.load(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
