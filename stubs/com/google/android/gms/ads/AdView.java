/*
 * Stand-in for the ads SDK's AdView (an ad service is not rebuilt here). Plain: it fetches
 * nothing; a load reports a loaded ad to the listener at once, and the view is an empty
 * banner-high strip.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener listener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad for the request.
     */
    public void loadAd(AdRequest request) {
        if (listener != null && !paused) {
            listener.onAdLoaded();
        }
    }

    /**
     * Resumes.
     */
    public void resume() {
        paused = false;
    }

    /**
     * Pauses.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Destroys.
     */
    public void destroy() {
        listener = null;
    }
}
