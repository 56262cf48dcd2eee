/*
 * Abstract base for the app's screens. Subclasses implement every getter, returning the view group
 * for each ad slot and the list of ad types. dip2px delegates to DisplayUtil.dpTopx, which rounds
 * to the nearest pixel.
 */
package com.easy.photoretouch.Base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.easy.photoretouch.Utils.DisplayUtil;

/**
 * The app's base activity: each screen names the containers its ads would go in (this module
 * shows no ad) and gets dip2px for sizing views.
 */
public abstract class EIBaseActiviry extends AppCompatActivity {

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getFloatView();

    public int dip2px(Context context, float dpValue) {
        return DisplayUtil.dpTopx(context, dpValue);
    }
}
