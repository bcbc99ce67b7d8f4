package com.cydera.flychat.advertise;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

/**
 * Class which is responsible for loading and managing the banner.
 * The banner stays hidden until an ad has been loaded.
 */
public class Banner extends FrameLayout {

    /**
     * Initializes a new ad view
     *
     * @param context Application context
     * @param attrs   Attribute set
     * @param style   The style resource id
     */
    public Banner(Context context, AttributeSet attrs, int style) {
        // The banner starts hidden and only VisibilityListener makes it visible, so no empty space
        // is shown before an ad arrives.
        super(context, attrs, style);
        setVisibility(GONE);
    }

    /**
     * Initializes a new ad view
     *
     * @param context Application context
     * @param attrs   Attribute set
     */
    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initializes a new ad view
     *
     * @param context Application
     */
    public Banner(Context context) {
        this(context, null);
    }

    /**
     * This four-argument FrameLayout constructor exists only from Lollipop on, so it must be
     * called only on those devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public Banner(Context context, AttributeSet attrs, int style, int resource) {
        super(context, attrs, style, resource);
        setVisibility(GONE);
    }

    /**
     * This is null until createAdView runs, so the other methods must not be called before it.
     */
    protected AdView adView;

    /**
     * Setups the banner.
     *
     * @param unitId Unit id
     * @return Chainable
     */
    public Banner createAdView(String unitId) {
        // The application context is passed so the child view does not keep a reference to the
        // hosting activity.
        adView = new AdView(getContext().getApplicationContext());
        adView.setVisibility(GONE);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.g);
        // The listener is given both this banner and the child view because both start hidden and
        // must both be shown.
        adView.setAdListener(new VisibilityListener(this, adView));

        // Add the banner to parent view
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(adView, params);

        return this;
    }

    /**
     * Loads an advertisement.
     */
    public void loadAd() {
        // Any exception from building or loading the request is swallowed, so a failed load leaves
        // the banner hidden and does not crash the caller.
        try {
            AdRequest.Builder builder = new AdRequest.Builder();

            // Every entry of AdUnitIds.unitIds is added to the builder before the request is
            // built.
            for (String testDevice : AdUnitIds.unitIds) {
                builder.addTestDevice(testDevice);
            }

            adView.loadAd(builder.build());
        } catch (Exception ignore) {
        }
    }

    /**
     * Resumes the advertisement.
     */
    public void resume() {
        adView.resume();
    }

    /**
     * Pauses the advertisement.
     */
    public void pause() {
        adView.pause();
    }

    /**
     * Destroys the advertisement.
     */
    public void destroy() {
        // The listener is detached before the view is released, so a late callback cannot touch a
        // view that is being torn down.
        adView.setAdListener(null);
        adView.destroy();
    }

    private static class VisibilityListener extends AdListener {

        /**
         * Constructs a new visibility listener
         *
         * @param firstView  The first view which will be made visible
         * @param secondView The second view which will be made visible
         */
        public VisibilityListener(View firstView, View secondView) {
            // Weak references keep the listener from holding the views alive after they are
            // released elsewhere.
            this.firstView = new WeakReference<>(firstView);
            this.secondView = new WeakReference<>(secondView);
        }

        private final WeakReference<View> firstView;
        private final WeakReference<View> secondView;

        /**
         * Makes both views visible.
         */
        @Override public void onAdLoaded() {
            // Each view is checked on its own, so one view that has been collected does not stop
            // the other from being shown.
            if (firstView.get() != null) {
                firstView.get().setVisibility(VISIBLE);
            }

            if (secondView.get() != null) {
                secondView.get().setVisibility(VISIBLE);
            }
        }
    }
}
