/*
 * Shows a list of app entries from a registry in a RecyclerView, where each row can be switched on
 * or off, recoloured, opened for settings or flagged with extra dialogs, and it shows an ad banner
 * only while none of several purchase checks succeeds. The activity rebuilds the list on every
 * resume and wraps it in a FlychatAdapter. Each FlychatViewHolder reports clicks by row position
 * through ItemListener, and the adapter turns those positions into items and passes them on
 * through ItemCallback. Every purchase check takes a string built from a slice of the static
 * ENCODED table by one of the decodeString helpers. The GoogleEcommerce instance created in
 * onCreate is shared by the banner logic, the colour dialog and the lifecycle hooks.
 */
package com.cydera.flychat.activity;

import a.a.a.a._u6d6u6d8u6e5;
import a.a.a.a.a.a._u6d8u6ecu6df;
import a.a.a.a.a.f._u6ecu6d8u6da;
import a.a.a.a.a.g._u6d9u6d9u6e0;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design._u6e4u6d7u6d8u6e2;
import android.support.v4.a._u6dau6e5u6e8;
import android.support.v4.b._u6d9u6dcu6e7;
import android.support.v4.c.a._u6dcu6e7u6eb;
import android.support.v4.c.a._u6ebu6e6u6dcu6d8;
import android.support.v4.d._u6dfu6e2u6e1u6db;
import android.support.v4.e.a._u6d6u6dfu6e7;
import android.support.v4.f._u6e7u6dfu6dc;
import android.support.v4.g._u6d8u6e7u6e8;
import android.support.v4.view.a.u6e6u6d9u6eb;
import android.support.v7.app._u6ebu6d6u6d7u6d8;
import android.support.v7.b.a._u6dau6e6u6e4;
import android.support.v7.b.a._u6e0u6dau6eb;
import android.support.v7.e._u6e1u6e8u6d7;
import android.support.v7.f.u6e5u6e4u6d8u6d9;
import android.support.v7.view._u6ebu6d8u6eb;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import b._u6d8u6e7u6dcu6e7;
import b.a._u6e4u6d6u6e8;
import b.a.b._u6d9u6e7u6d6;

import com.b.a._u6e8u6d8u6d6;
import com.b.a.c._u6d7u6dbu6dc;
import com.b.a.c._u6e4u6d6u6e0;
import com.c.a._u6dbu6dfu6d9u6e0;
import com.cydera.overlay.resize.XorCharDecoder;
import com.cydera.flychat.R;
import com.cydera.flychat.activity.navigation.NavigationActivity;
import com.cydera.flychat.advertise.AdKeys;
import com.cydera.flychat.advertise.Banner;
import com.cydera.flychat.advertise.BannerLoadHelper;
import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.apps.AppsGuard;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.flychat.ecommerce.XorStringDecoder;
import com.cydera.flychat.flyper.service.StringDecoderOne;
import com.cydera.flychat.flyper.service.StringDecoderThree;
import com.cydera.flychat.flyper.service.StringDecoderTwo;
import com.cydera.flychat.image.StringDecoderD;
import com.cydera.flychat.notification.XorStrings;
import com.cydera.flychat.receiver.StringDecoderFour;
import com.cydera.flychat.settings.Settings;
import com.cydera.flychat.settings.StringDecoderB;
import com.cydera.flychat.settings.StringDecoderC;
import com.cydera.flychat.util.AppResources;
import com.cydera.flychat.utils.PackageUtils;
import com.cydera.flychat.view.Info;
import com.cydera.flychat.view.ViewConstants;
import com.cydera.ui.Button;
import com.cydera.ui.CharCodec;
import com.cydera.ui.Image;
import com.cydera.ui.Text;
import com.cydera.ui.dialog.ColorDialog;
import com.cydera.ui.dialog.TextDialog;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.color.ColorStringLookup;
import com.cydera.ui.adapter.PurchaseGate;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.compat.CompatDecoder;
import com.cydera.ui.theme.FlagStringTable;
import com.cydera.ui.theme.MessageStringLookup;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.theme.ViewLookup;
import com.cydera.ui.widget.Colors;
import com.cydera.ui.widget.IntentLauncher;
import com.cydera.ui.widget.Navigation;
import com.cydera.ui.widget.StringDecoder;
import com.google.a._u6d7u6e5u6e5;
import com.google.a.a._u6dfu6e7u6e2;
import com.google.a.d._u6ebu6ecu6d7;
import com.google.ads.mediation._u6d7u6e8u6e5;
import com.google.ads.mediation._u6ecu6dbu6dc;
import com.google.ads.mediation.admob._u6d8u6e8u6e5;
import com.google.ads.mediation.admob._u6dcu6e2u6e7;
import com.google.ads.u6e6u6dfu6d7;
import com.google.android.gms.a._u6d8u6d7u6db;
import com.google.android.gms.a._u6ecu6e1u6e5;
import com.google.android.gms.ads.a._u6ecu6d9u6e7;
import com.google.android.gms.ads.c._u6d8u6e2u6e7;
import com.google.android.gms.ads.c._u6e8u6e8u6d8;
import com.google.android.gms.ads.c.a._u6dbu6dbu6ebu6d9;
import com.google.android.gms.ads.d._u6e1u6d8u6e4;
import com.google.android.gms.ads.d._u6e2u6e7u6e4u6dc;
import com.google.android.gms.ads.internal._u6dbu6dau6da;
import com.google.android.gms.ads.internal.overlay._u6d9u6ebu6e4;
import com.google.android.gms.ads.internal.overlay._u6dfu6d9u6e7;
import com.google.android.gms.auth.api.signin.a._u6d8u6d6u6e5u6e1;
import com.google.android.gms.auth.api.signin.a._u6e0u6e2u6dc;
import com.google.android.gms.auth.api.signin.a._u6e4u6d6u6e1;
import com.google.android.gms.auth.api.signin.a._u6e4u6d7u6e2;
import com.google.android.gms.auth.api.signin.a._u6ebu6e6u6e8;
import com.google.android.gms.c._u6e2u6dcu6db;
import com.google.android.gms.c._u6ebu6d7u6e2;
import com.google.android.gms.common.api._u6dfu6e0u6e6;
import com.google.android.gms.common.api._u6ebu6e2u6d7;
import com.google.android.gms.common.api._u6ebu6e7u6e6;
import com.google.android.gms.common.internal._u6d9u6d7u6e8;
import com.google.android.gms.dynamite._u6d6u6dau6e5u6eb;
import com.google.android.gms.dynamite._u6d9u6dbu6df;
import com.google.android.gms.flags.impl._u6d7u6e0u6ec;
import com.google.android.gms.measurement._u6e0u6d9u6ec;
import com.google.firebase.provider._u6d6u6dcu6ebu6dc;
import com.google.firebase.provider._u6dbu6ebu6eb;
import com.google.firebase.provider._u6dfu6e4u6d7;
import com.google.firebase.provider._u6ebu6e1u6dc;

import d.a.a.a.a.a.u6e5u6e7u6e4u6e1;

import e.a.a._u6e4u6dau6dc;
import e.a.a._u6e4u6e1u6e1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * The screen's layout, toolbar and scheme id are supplied to NavigationActivity through the
 * overrides below. Every instance field is read back through a static accessor that takes an
 * Object and casts it to Flychats.
 */
public class Flychats extends NavigationActivity {

    /**
     * Shared table of shorts. Each decode call reads it in one slice, picked by an offset and a
     * length, together with a key. Every call site gets the table through getEncoded rather than
     * reading this field directly.
     */
    private static final short[] ENCODED = {392, 394, 407, 412, 397, 411, 396, 470, 397, 392, 415, 394, 409, 412, 413,
            470, 409, 404, 404, 3186, 3184, 3181, 3174, 3191, 3169, 3190, 3116, 3174, 3181, 3180, 3171, 3190, 3175,
            3116, 3169, 3181, 3172, 3172, 3175, 3175, 2428, 2430, 2403, 2408, 2425, 2415, 2424, 2338, 2408, 2403, 2402,
            2413, 2424, 2409, 2338, 2408, 2430, 2405, 2402, 2407, 730, 728, 709, 718, 735, 713, 734, 644, 718, 709, 708,
            715, 734, 719, 644, 713, 707, 717, 715, 728, 719, 734, 734, 719, 729, 273, 275, 270, 261, 276, 258, 277,
            335, 276, 273, 262, 275, 256, 261, 260, 335, 256, 269, 269, 2928, 2932, 2932, 2943, 2932, 2903, 2940, 2931,
            2943, 2906, 2902, 2892, 2901, 2902, 2900, 2938, 2820, 2890, 2829, 2943, 2940, 2924, 2936, 2939, 2940, 2940,
            2930, 2942, 2940, 2924, 2821, 2940, 2928, 2932, 2932, 2943, 2942, 2906, 2934, 2942, 2940, 2924, 2936, 2940,
            2821, 2919, 2898, 2829, 2830, 2828, 2935, 2895, 2890, 2896, 2917, 2904, 2932, 2904, 2896, 2884, 2820, 2827,
            2920, 2940, 2924, 2902, 2900, 2906, 2932, 2934, 2900, 2831, 2896, 2930, 2927, 2887, 2925, 2821, 2905, 2888,
            2838, 2885, 2826, 2930, 2928, 2916, 2901, 2885, 2930, 2898, 2892, 2907, 2925, 2907, 2893, 2831, 2940, 2887,
            2931, 2924, 2887, 2902, 2904, 2924, 2902, 2903, 2893, 2889, 2895, 2942, 2933, 2936, 2890, 2902, 2824, 2916,
            2916, 2932, 2897, 2834, 2884, 2893, 2936, 2896, 2937, 2904, 2829, 2920, 2897, 2933, 2933, 2902, 2891, 2930,
            2925, 2934, 2893, 2901, 2907, 2910, 2943, 2830, 2825, 2904, 2894, 2935, 2906, 2897, 2916, 2910, 2910, 2928,
            2932, 2887, 2940, 2887, 2925, 2897, 2935, 2919, 2820, 2931, 2899, 2930, 2826, 2896, 2921, 2922, 2831, 2939,
            2887, 2890, 2831, 2828, 2893, 2908, 2934, 2935, 2911, 2906, 2884, 2921, 2827, 2834, 2935, 2922, 2932, 2838,
            2907, 2911, 2905, 2906, 2917, 2903, 2827, 2904, 2939, 2931, 2905, 2826, 2901, 2935, 2908, 2884, 2829, 2906,
            2928, 2884, 2827, 2834, 2940, 2834, 2904, 2917, 2920, 2900, 2910, 2928, 2916, 2934, 2925, 2902, 2899, 2894,
            2884, 2919, 2938, 2904, 2900, 2821, 2838, 2937, 2896, 2895, 2894, 2896, 2895, 2901, 2838, 2884, 2910, 2903,
            2829, 2898, 2895, 2931, 2925, 2925, 2936, 2924, 2911, 2931, 2940, 2920, 2896, 2929, 2940, 2911, 2922, 2893,
            2906, 2916, 2893, 2935, 2834, 2907, 2826, 2937, 2943, 2943, 2897, 2929, 2827, 2826, 2932, 2942, 2891, 2828,
            2919, 2884, 2903, 2898, 2826, 2884, 2900, 2892, 2890, 2936, 2887, 2827, 2928, 2929, 2894, 2939, 2932, 2934,
            2887, 2838, 2922, 2924, 2824, 2826, 2924, 2895, 2920, 2888, 2929, 2923, 2940, 2935, 2903, 2937, 2928, 2925,
            2838, 2831, 2939, 2935, 2929, 2931, 2907, 2930, 2926, 2891, 2828, 2922, 2893, 2942, 2826, 2916, 2940, 2942,
            2888, 2889, 2925, 2937, 2827, 2896, 2898, 2935, 2828, 2931, 2930, 2889, 2938, 2939, 2937, 2943, 2934, 2920,
            2821, 2935, 2917, 2943, 2898, 2936, 2830, 2934, 2894, 2928, 2937, 2935, 2924, 2884, 2925, 2902, 2831, 2927,
            2901, 2891, 2899, 2904, 2926, 2831, 2919, 2930, 2907, 2884, 2821, 2935, 2885, 2888, 2926, 2834, 2830, 2890,
            2932, 2937, 2940, 2924, 2940, 2943, 3289, 3291, 3223, 3291, 3274, 3274, 3223, 3274, 3279, 3288, 3223, 3213,
            3212, 3215, 3211, 3203, 3210, 3212, 3203, 3211, 3213, 3209, 3213, 3209, 3213, 3209, 3203, 3221, 3209, 3213,
            3208, 3210, 3202, 3203, 3203, 3210, 3210, 3209, 2465, 2467, 2494, 2485, 2468, 2482, 2469, 2559, 2468, 2465,
            2486, 2467, 2480, 2485, 2484, 2559, 2480, 2493, 2493, 2420, 2422, 2411, 2400, 2417, 2407, 2416, 2346, 2400,
            2411, 2410, 2405, 2416, 2401, 2346, 2407, 2411, 2402, 2402, 2401, 2401, 2976, 2978, 3007, 2996, 2981, 2995,
            2980, 3070, 2996, 3007, 3006, 2993, 2980, 2997, 3070, 2996, 2978, 3001, 3006, 3003, 2703, 2701, 2704, 2715,
            2698, 2716, 2699, 2769, 2715, 2704, 2705, 2718, 2699, 2714, 2769, 2716, 2710, 2712, 2718, 2701, 2714, 2699,
            2699, 2714, 2700, 1916, 1918, 1891, 1896, 1913, 1903, 1912, 1826, 1913, 1916, 1899, 1918, 1901, 1896, 1897,
            1826, 1901, 1888, 1888, 1086, 1084, 1057, 1066, 1083, 1069, 1082, 1120, 1066, 1057, 1056, 1071, 1082, 1067,
            1120, 1069, 1057, 1064, 1064, 1067, 1067, 3045, 3047, 3066, 3057, 3040, 3062, 3041, 3003, 3057, 3066, 3067,
            3060, 3041, 3056, 3003, 3057, 3047, 3068, 3067, 3070, 2173, 2175, 2146, 2153, 2168, 2158, 2169, 2083, 2153,
            2146, 2147, 2156, 2169, 2152, 2083, 2158, 2148, 2154, 2156, 2175, 2152, 2169, 2169, 2152, 2174};

    /**
     * Assigned in onCreate from R.id.banner. It must be set before bannerOf is first called,
     * because bannerOf returns the field as it stands at that moment.
     */
    private Banner banner;

    /**
     * Created in onCreate with a key decoded from ENCODED. The banner checks, the colour dialog,
     * onActivityResult and the pause, resume and destroy hooks all share this one instance.
     */
    private GoogleEcommerce ecommerce;

    /**
     * The empty-state view from R.id.empty. onResume shows or hides it depending on the rebuilt
     * item list.
     */
    private Info info;

    /**
     * Assigned in onCreate. onResume gives it a new adapter on each resume.
     */
    private RecyclerView recycler;

    /**
     * Starts this screen with an explicit Intent through IntentLauncher, so the caller only needs
     * a Context.
     */
    public static void start(Context ctx) {
        IntentLauncher.start(ctx, new Intent(ctx, Flychats.class));
    }

    /**
     * Each decodeString helper has the same shape: when its gate check passes, it casts table to
     * short[] and returns the string a helper builds from the slice starting at offset, of the
     * given length, with key. Otherwise it returns null. The helpers differ only in the gate they
     * test and the helper they delegate to, and this one needs StringDecoderD.check() to be zero
     * or more.
     */
    public static String decodeString1(Object table, int offset, int length, int key) {
        if (StringDecoderD.check() >= 0) {
            return _u6d7u6dbu6dc._۬۫ۥۢ((short[]) table, offset, length, key);
        }

        return null;
    }

    public static String decodeString2(Object table, int offset, int length, int key) {
        if (ViewConstants.check() >= 0) {
            return _u6d7u6e5u6e5._۟۬ۜ((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Unlike most of its siblings, this gate passes only when the check is zero or less.
     */
    public static String decodeString3(Object table, int offset, int length, int key) {
        if (_u6d8u6e7u6e8._ۢۢۡ() <= 0) {
            return _u6ebu6e2u6d7._ۢۢۦ((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Returns the info field of the given object when the gate is negative, and null otherwise.
     * The argument has to be a Flychats when the gate passes, or the cast throws
     * ClassCastException.
     */
    public static Info infoOf(Object activity) {
        if (_u6e1u6d8u6e4._۬ۨۗ() < 0) {
            return ((Flychats) activity).info;
        }

        return null;
    }

    public static String decodeString4(Object table, int offset, int length, int key) {
        if (_u6e0u6dau6eb._ۧۨۥ() >= 0) {
            return _u6dbu6dbu6ebu6d9._ۚۙ۟((short[]) table, offset, length, key);
        }

        return null;
    }

    public static RecyclerView recyclerOf(Object activity) {
        if (_u6dbu6ebu6eb._ۤۚ۠۬() < 0) {
            return ((Flychats) activity).recycler;
        }

        return null;
    }

    /**
     * Used by every key and offset expression below, each in the form constant ^ keyOf(x). When
     * the IntentLauncher check fails this returns 0, so the constant passes through unchanged,
     * because any value XORed with 0 is itself.
     */
    public static int keyOf(Object o) {
        return IntentLauncher.check() >= 0 ? ReflectionUtils.hash(o) : 0;
    }

    public static String decodeString5(Object table, int offset, int length, int key) {
        if (CompatDecoder.check() <= 0) {
            return _u6d9u6dcu6e7._ۖۡۜ۫((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Passes only when XorStringDecoder.check() is strictly positive, so a return of exactly 0
     * yields null.
     */
    public static String decodeString6(Object table, int offset, int length, int key) {
        if (XorStringDecoder.check() > 0) {
            return XorStrings.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Reads the scheme field inherited from the base class. Like the other accessors, it returns
     * null when its gate fails.
     */
    public static ThemeColors schemeOf(Object activity) {
        if (_u6d6u6dcu6ebu6dc._ۗۤۙ() < 0) {
            return ((Flychats) activity).scheme;
        }

        return null;
    }

    public static String decodeString7(Object table, int offset, int length, int key) {
        if (_u6e4u6e1u6e1._ۖۗۜ() < 0) {
            return StringDecoder.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    public static String decodeString8(Object table, int offset, int length, int key) {
        if (_u6ecu6e1u6e5._ۖۧۙ() > 0) {
            return StringDecoderThree.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    public static String decodeString9(Object table, int offset, int length, int key) {
        if (AppsGuard.check() >= 0) {
            return FlagStringTable.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * The banner accessor's gate passes on zero or less, so callers such as refreshBanner and the
     * lifecycle hooks can receive null.
     */
    public static Banner bannerOf(Object activity) {
        if (_u6ebu6e6u6e8._ۚ۬ۙ() <= 0) {
            return ((Flychats) activity).banner;
        }

        return null;
    }

    /**
     * Single entry point to the ENCODED table for every call site. It returns null when the
     * StringDecoderB check is negative, and the decodeString helpers would then receive a null
     * table.
     */
    public static short[] getEncoded() {
        if (StringDecoderB.check() >= 0) {
            return ENCODED;
        }

        return null;
    }

    public static String decodeString10(Object table, int offset, int length, int key) {
        if (StringDecoderFour.check() > 0) {
            return StringDecoderTwo.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Returns the shared GoogleEcommerce. onActivityResult, onPause, onResume and onDestroy all
     * reach the instance through this accessor.
     */
    public static GoogleEcommerce ecommerceOf(Object activity) {
        if (_u6e0u6e2u6dc._ۤۤۘ() <= 0) {
            return ((Flychats) activity).ecommerce;
        }

        return null;
    }

    public static String decodeString11(Object table, int offset, int length, int key) {
        if (_u6d9u6d9u6e0._ۖۛۗ() <= 0) {
            return _u6e1u6d8u6e4.ۥۚۥ((short[]) table, offset, length, key);
        }

        return null;
    }

    /**
     * Returns the inherited navigation field. onCreate and refreshBanner pass it to helpers
     * together with small integer arguments.
     */
    public static Navigation navigationOf(Object activity) {
        if (_u6d8u6ecu6df._ۙۗۤ() <= 0) {
            return ((Flychats) activity).navigation;
        }

        return null;
    }

    public static String decodeString12(Object table, int offset, int length, int key) {
        if (XorCharDecoder.check() > 0) {
            return StringDecoderC.decode((short[]) table, offset, length, key);
        }

        return null;
    }

    public static String decodeString13(Object table, int offset, int length, int key) {
        if (_u6e4u6dau6dc._ۖ۟۫() > 0) {
            return _u6e4u6dau6dc._ۙۨۚ((short[]) table, offset, length, key);
        }

        return null;
    }

    public static String decodeString14(Object table, int offset, int length, int key) {
        if (StringDecoderOne.check() <= 0) {
            return _u6ecu6dbu6dc._ۤۛۧ((short[]) table, offset, length, key);
        }

        return null;
    }

    @Override
    protected int getSchemeId() {
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        // Finds the toolbar through ViewLookup by R.id.toolbar, so the base class can work with
        // this layout's own toolbar.
        return (Toolbar) ViewLookup.findView(this, R.id.toolbar);
    }

    /**
     * Recomputes the banner's visibility from the current purchase state and may adjust
     * navigation. The ecommerce callbacks registered in onCreate run this method whenever
     * purchases or products change.
     */
    protected void refreshBanner() {
        Banner bannerView = bannerOf(this);
        GoogleEcommerce firstEcommerce = ecommerceOf(this);
        short[] firstEncoded = getEncoded();
        // Each key is built before its check runs, from a fixed constant XORed with keyOf of a
        // helper value. The offset and the length of that check's slice in ENCODED are built the
        // same way inside the call.
        int firstKey = 0x1ab05a ^ keyOf(ColorStringLookup.key());
        int visibility;
        // The checks are nested, so a later check runs only when every earlier one returned false.
        // The banner ends up VISIBLE only when all four report not purchased. Any single true
        // result makes it GONE and skips the checks after it.
        if (!PurchaseGate.isPurchased(firstEcommerce,
                decodeString8(firstEncoded, 0x1aca67 ^ keyOf(_u6ecu6dbu6dc._ۘۢۛۢ()),
                0x1ad8ff ^ keyOf(_u6dbu6dfu6d9u6e0.ۥ۫ۧ()), firstKey))) {
            GoogleEcommerce secondEcommerce = ecommerceOf(this);
            short[] secondEncoded = getEncoded();
            int secondKey = 0x1a898f ^ keyOf(_u6ebu6d8u6eb.ۥ۫۫());
            if (!PurchaseGate.isPurchased(secondEcommerce,
                    decodeString6(secondEncoded, 0x1a88b2 ^ keyOf(_u6dfu6e7u6e2._۫۟ۘ()),
                    0x1abab3 ^ keyOf(ViewConstants.key()), secondKey))) {
                GoogleEcommerce thirdEcommerce = ecommerceOf(this);
                short[] thirdEncoded = getEncoded();
                int thirdKey = 0x1aa65e ^ keyOf(_u6d8u6e2u6e7._ۛۢۙ());
                if (!PurchaseGate.isPurchased(thirdEcommerce,
                        decodeString12(thirdEncoded, 0x1a85da ^ keyOf(_u6d6u6dfu6e7._ۚۖۢۖ()),
                        0x1aaaa8 ^ keyOf(_u6e7u6dfu6dc.ۦ۬ۡ()), thirdKey))) {
                    GoogleEcommerce fourthEcommerce = ecommerceOf(this);
                    short[] fourthEncoded = getEncoded();
                    int fourthKey = 0x1a99a9 ^ keyOf(CharCodec.key());
                    if (!PurchaseGate.isPurchased(fourthEcommerce,
                            decodeString2(fourthEncoded, 0x1a86f8 ^ keyOf(_u6d8u6ecu6df.ۦ۟ۛ()),
                            0x1a944a ^ keyOf(PackageUtils.key()), fourthKey))) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                } else {
                    visibility = View.GONE;
                }
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        // Applies the chosen visibility in one call after the branches, so every path, VISIBLE or
        // GONE, passes through the same setter.
        _u6dcu6e2u6e7._۟ۡۖ(bannerView, visibility);

        GoogleEcommerce lastEcommerce = ecommerceOf(this);
        short[] lastEncoded = getEncoded();
        int lastKey = 0x1a92fd ^ keyOf(_u6ebu6d7u6e2.ۥۗۜ());
        // This check is separate from the visibility chain. When it returns true, navigation is
        // passed to a helper with the value 4. When it returns false, navigation is left
        // untouched.
        if (PurchaseGate.isPurchased(lastEcommerce,
                decodeString11(lastEncoded, 0x1a8900 ^ keyOf(_u6d8u6d6u6e5u6e1._۬ۙۘ()),
                0x1a8baf ^ keyOf(_u6e2u6e7u6e4u6dc._ۢۙۢ()), lastKey))) {
            _u6e4u6d6u6e8._ۖۡۛ(navigationOf(this), 4);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_flychats;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the base class first, then hands the same request code, result code and data to a
        // helper together with the shared ecommerce instance.
        super.onActivityResult(requestCode, resultCode, data);

        _u6ebu6ecu6d7._ۖۧۛ(ecommerceOf(this), requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it has already been called with this activity before any
        // base-class setup starts.
        CompatDecoder.init(this);

        super.onCreate(savedInstanceState);

        // When the helper reports false for a ChatSettings built on this activity, a second helper
        // is called with the activity.
        if (!_u6e8u6e8u6d8._ۖ۬ۧ(new Settings.ChatSettings(this))) {
            _u6dfu6e0u6e6._ۛۢۚۘ(this);
        }

        // Passes navigation with 2 and false to a helper. This runs after super.onCreate, where
        // the base class is set up.
        _u6e4u6d7u6e2._ۚۙۢ(navigationOf(this), 2, false);

        short[] encoded = getEncoded();
        int key = 0x1a9f69 ^ keyOf(_u6dfu6d9u6e7._ۙۡۧۢ());
        // The decoded string is handed to the GoogleEcommerce constructor. If the gate in
        // decodeString4 fails, the constructor receives null.
        String ecommerceKey = decodeString4(encoded, 0x1a9565 ^ keyOf(_u6d8u6ecu6df._ۢۤۙ()),
                0x1ac822 ^ keyOf(_u6dfu6e4u6d7._ۛ۫۠()), key);
        this.ecommerce = new GoogleEcommerce(this, ecommerceKey);
        // All three events funnel into refreshBanner, so the banner and navigation follow the
        // latest purchase state whichever event arrives.
        _u6d9u6e7u6d6.ۦۖ۬(ecommerceOf(this), new GoogleEcommerce.DefaultCallback() {
            @Override
            public void onPurchases(GoogleEcommerce ecommerce) {
                refreshBanner();
            }

            @Override
            public void onProducts(GoogleEcommerce ecommerce) {
                refreshBanner();
            }

            @Override
            public void onPurchased(GoogleEcommerce ecommerce, String sku) {
                refreshBanner();
            }
        });

        // The field is set here, before bannerOf is used just below. Calling the accessor earlier
        // would yield a null banner.
        this.banner = (Banner) ViewLookup.findView(this, R.id.banner);
        Banner bannerView = bannerOf(this);
        short[] bannerEncoded = getEncoded();
        int bannerKey = 0x1aaba4 ^ keyOf(_u6d8u6ecu6df._ۛۘۨ());
        // Gives the banner view a string decoded from ENCODED through a helper, before any loading
        // is attempted.
        _u6dfu6e2u6e1u6db._ۖۢ۟۫(bannerView,
                decodeString11(bannerEncoded, 0x1ab95f ^ keyOf(_u6dcu6e2u6e7._۬ۗۗ()),
                0x1ad479 ^ keyOf(_u6d8u6d6u6e5u6e1._۠۟۠()), bannerKey));

        GoogleEcommerce firstEcommerce = ecommerceOf(this);
        short[] firstEncoded = getEncoded();
        int firstKey = 0x1a95f3 ^ keyOf(_u6e4u6d7u6d8u6e2._ۡۧۚ());
        // The same four-deep purchase gate as in refreshBanner, but using different decodeString
        // helpers. Here, when all four return false, banner content is loaded rather than its
        // visibility changed.
        if (!PurchaseGate.isPurchased(firstEcommerce,
                decodeString5(firstEncoded, 0x1ac35f ^ keyOf(u6e6u6d9u6eb._ۗ۟ۙۦ()),
                0x1ad32d ^ keyOf(_u6ebu6e1u6dc.ۦۗۢ()), firstKey))) {
            GoogleEcommerce secondEcommerce = ecommerceOf(this);
            short[] secondEncoded = getEncoded();
            int secondKey = 0x1ab49b ^ keyOf(_u6ecu6d8u6da.ۥۧۦ());
            if (!PurchaseGate.isPurchased(secondEcommerce,
                    decodeString10(secondEncoded, 0x1ab918 ^ keyOf(_u6d8u6e8u6e5._ۧ۬۬()),
                    0x1ad358 ^ keyOf(_u6ebu6ecu6d7._ۗۢۤ()), secondKey))) {
                GoogleEcommerce thirdEcommerce = ecommerceOf(this);
                short[] thirdEncoded = getEncoded();
                int thirdKey = 0x1a8684 ^ keyOf(_u6d7u6e0u6ec._۫ۨۖ());
                if (!PurchaseGate.isPurchased(thirdEcommerce,
                        decodeString3(thirdEncoded, 0x1a9707 ^ keyOf(_u6e4u6e1u6e1._۫ۧ۠()),
                        0x1aa88f ^ keyOf(_u6ecu6d9u6e7._ۙۗۜۧ()), thirdKey))) {
                    GoogleEcommerce fourthEcommerce = ecommerceOf(this);
                    short[] fourthEncoded = getEncoded();
                    int fourthKey = 0x1acab1 ^ keyOf(IntentLauncher.key());
                    if (!PurchaseGate.isPurchased(fourthEcommerce,
                            decodeString14(fourthEncoded, 0x1a8fc4 ^ keyOf(_u6dfu6e4u6d7._ۛۢۤ()),
                            0x1a8846 ^ keyOf(AdKeys.key()), fourthKey))) {
                        BannerLoadHelper.loadBanner(bannerOf(this));
                    }
                }
            }
        }

        // Built up front together with the grid, so the choice further down only picks between two
        // managers that already exist.
        LinearLayoutManager linear = new LinearLayoutManager(this);
        _u6dau6e6u6e4.ۥۚۤۗ(linear, 1);

        boolean phone = _u6d9u6ebu6e4._۠۟ۦ(_u6d6u6d8u6e5._۠ۥۛ(this), R.bool.phone);
        // The span count comes from the R.bool.phone resource: 2 columns when it is true and 3
        // when it is false. For example, a device whose resources set phone to false lays out six
        // items as two rows of three.
        GridLayoutManager grid = new GridLayoutManager(this, phone ? 2 : 3);

        this.recycler = (RecyclerView) ViewLookup.findView(this, R.id.recycler);
        // Adds R.dimen.margin_4 around every item on all sides.
        StringDecoderB.attach(recyclerOf(this), new MarginDecoration(this, R.dimen.margin_4));

        _u6e1u6e8u6d7._۬ۜۗ(recyclerOf(this), true);
        // Uses the linear manager when the helper chain returns exactly 1. Any other value selects
        // the grid.
        _u6e2u6dcu6db._۠ۡۖ(recyclerOf(this),
                u6e6u6dfu6d7._ۨ۬ۢ(_u6e8u6d8u6d6._ۛۖ۟(_u6d6u6d8u6e5._۠ۥۛ(this))) == 1 ? linear : grid);

        // Assigned before infoOf is used for the icon and the action listener. onResume later
        // decides whether it is shown.
        this.info = (Info) ViewLookup.findView(this, R.id.empty);
        _u6e4u6d7u6d8u6e2._ۤۧ۫(infoOf(this), R.mipmap.ic_sentiment_dissatisfied_white_36dp);
        _u6ebu6d8u6eb._ۚ۠۬(infoOf(this), new Info.OnActionListener() {
            @Override
            public void onAction() {
                final String[] values = {"com.textra", "org.telegram.messenger", "com.google.android.talk",
                        "com.facebook.orca", "com.whatsapp"};

                // nextInt(values.length) returns an index from 0 to 4 for the five entries, each
                // equally likely, so every tap may open a different store page.
                AppResources.openStore(Flychats.this, values[new Random().nextInt(values.length)]);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The base class is torn down first, then the shared ecommerce instance and the banner are
        // released through their helpers.
        super.onDestroy();

        XorStrings.destroyEcommerce(ecommerceOf(this));
        _u6d7u6e8u6e5._ۚۧ۫ۘ(bannerOf(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the ecommerce and banner helpers after the base class. onResume makes the
        // matching calls.
        _u6e4u6d7u6e2._ۚۥ۬(ecommerceOf(this));
        _u6e1u6e8u6d7._ۨ۫۬(bannerOf(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes both helpers before the banner visibility is recomputed below.
        _u6d9u6d7u6e8._۬ۛۢۗ(ecommerceOf(this));
        _u6dbu6dau6da._ۧۜۖۗ(bannerOf(this));

        // Visibility is checked again on every resume because purchases may have changed while the
        // screen was paused. This chain uses a third set of decodeString helpers, but it shows the
        // banner under the same rule: only when all four checks return false.
        Banner bannerView = bannerOf(this);
        GoogleEcommerce firstEcommerce = ecommerceOf(this);
        short[] firstEncoded = getEncoded();
        int firstKey = 0x1a8cc4 ^ keyOf(_u6d8u6d7u6db._ۜۦۤ());
        int visibility;
        if (!PurchaseGate.isPurchased(firstEcommerce,
                decodeString9(firstEncoded, 0x1ac80c ^ keyOf(_u6ecu6dbu6dc._ۘۢۛۢ()),
                0x1aae8e ^ keyOf(_u6d8u6e7u6dcu6e7._۠ۚۜ()), firstKey))) {
            GoogleEcommerce secondEcommerce = ecommerceOf(this);
            short[] secondEncoded = getEncoded();
            int secondKey = 0x1a8de6 ^ keyOf(_u6d9u6dbu6df._ۗ۟ۢ());
            if (!PurchaseGate.isPurchased(secondEcommerce,
                    decodeString13(secondEncoded, 0x1abc07 ^ keyOf(_u6ebu6d6u6d7u6d8._ۖۗ۫()),
                    0x1ab9d8 ^ keyOf(_u6ebu6e7u6e6._۟۫ۚۙ()), secondKey))) {
                GoogleEcommerce thirdEcommerce = ecommerceOf(this);
                short[] thirdEncoded = getEncoded();
                int thirdKey = 0x1a9282 ^ keyOf(u6e5u6e4u6d8u6d9._ۤۘۘ());
                if (!PurchaseGate.isPurchased(thirdEcommerce,
                        decodeString1(thirdEncoded, 0x1aac56 ^ keyOf(_u6d8u6e8u6e5.ۦۛۚ()),
                        0x1abeb6 ^ keyOf(_u6ebu6e6u6dcu6d8._ۗۗ۬()), thirdKey))) {
                    GoogleEcommerce fourthEcommerce = ecommerceOf(this);
                    short[] fourthEncoded = getEncoded();
                    int fourthKey = 0x1a8e06 ^ keyOf(_u6e0u6d9u6ec._ۙۡۥ());
                    if (!PurchaseGate.isPurchased(fourthEcommerce,
                            decodeString7(fourthEncoded, 0x1a96f5 ^ keyOf(_u6d6u6dau6e5u6eb._ۧۧۘ()),
                            0x1ab92b ^ keyOf(_u6dfu6d9u6e7._ۨۖ۠()), fourthKey))) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                } else {
                    visibility = View.GONE;
                }
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        _u6dcu6e2u6e7._۟ۡۖ(bannerView, visibility);

        // The list is built from scratch on each resume, and a new adapter is created below. Entry
        // states, the sort order and the adapter's wear check therefore reflect whatever is
        // current at that point.
        ArrayList<AppRegistry.AppHandler> items = new ArrayList<>();

        Iterator iterator = _u6dau6e5u6e8.ۦۧۢ(_u6dcu6e7u6eb.ۥۢۗ());
        while (_u6e4u6d6u6e8.ۥۙ۟(iterator)) {
            AppRegistry.AppHandler item = (AppRegistry.AppHandler) _u6e4u6d6u6e1._ۧۢۙ(iterator);

            // Skips any entry whose package name matches a value derived from this activity. Of
            // the rest, it keeps only those for which a second helper, given the activity and the
            // package name, returns true.
            if (!StringDecoderFour.matches(MessageStringLookup.packageNameOf(item), _u6dbu6dfu6d9u6e0._۫ۤۡ(this))
                    && _u6d9u6d9u6e0._ۗۗۧ(this, MessageStringLookup.packageNameOf(item))) {
                _u6d6u6dfu6e7._ۜ۫ۦۥ(items, item);
            }
        }

        // Sorts the kept entries by display name. Names are looked up again through the
        // application context on every comparison rather than cached.
        u6e5u6e7u6e4u6e1._ۙۡۧ(items, new Comparator<AppRegistry.AppHandler>() {
            public int compareNames(AppRegistry.AppHandler lhs, AppRegistry.AppHandler rhs) {
                try {
                    return lhs.getAppName(getApplicationContext()).compareTo(rhs.getAppName(getApplicationContext()));
                } catch (Exception exception) {
                    // Ignored
                }

                // Reached when the name lookup or the comparison throws. The pair is then treated
                // as equal rather than letting the exception escape the sort.
                return 0;
            }

            @Override
            public int compare(AppRegistry.AppHandler lhs, AppRegistry.AppHandler rhs) {
                return compareNames(lhs, rhs);
            }
        });

        // The empty-state view is GONE when the helper call on items returns false, and VISIBLE
        // when it returns true.
        u6e6u6dfu6d7._ۧۗۗ(infoOf(this), !_u6e4u6d6u6e0._ۖۤۥ(items) ? View.GONE : View.VISIBLE);

        // Wraps the new adapter together with the item callback through a helper and sets the
        // result on the recycler. This replaces the adapter from the previous resume.
        _u6dbu6dfu6d9u6e0._ۘۘۡ(recyclerOf(this), _u6d9u6dcu6e7._ۤۗۘ(new FlychatAdapter(this, items), new ItemCallback() {
            @Override
            public void onItemOpen(FlychatAdapter adapter, AppRegistry.AppHandler item) {
                if (item != null) {
                    // Opens the per-entry screen by package name. Taps on rows without an item do
                    // nothing.
                    Application.start(Flychats.this, item.getPackageName());
                }
            }

            @Override
            public void onItemToggle(FlychatAdapter adapter, AppRegistry.AppHandler item, boolean enabled) {
                if (item != null) {
                    // The switch is checked while popups are on, so its state is inverted
                    // before it is stored as the disabled flag.
                    item.getSettings(Flychats.this).setDisabled(!enabled);
                }
            }

            @Override
            public void onColorRequest(final FlychatAdapter adapter, final AppRegistry.AppHandler item) {
                if (item != null) {
                    // Builds a colour picker with one colour removed and with close text in the
                    // screen's primary colour. The listener below is bound to this row's adapter
                    // and item before the dialog is shown.
                    new ColorDialog(Flychats.this).removeColor(20).setButtonText(R.string.action_close)
                            .setButtonTextColor(schemeOf(Flychats.this).colorPrimary).setColorListener(new Colors.ColorListener() {
                        // The adapter and the item are held weakly, so an open dialog does not
                        // keep either alive.
                        private WeakReference<FlychatAdapter> adapter;
                        private WeakReference<AppRegistry.AppHandler> item;

                        public Colors.ColorListener bind(FlychatAdapter adapter, AppRegistry.AppHandler item) {
                            this.adapter = new WeakReference<>(adapter);
                            this.item = new WeakReference<>(item);

                            return this;
                        }

                        @Override
                        public void onColorClick(ThemeColors colorScheme) {
                            // Without the upgrade purchase, tapping a colour starts the purchase
                            // flow and applies nothing. The colour is stored only once the
                            // purchase check returns true.
                            if (!ecommerceOf(Flychats.this).isPurchased("product.upgrade.all")) {
                                ecommerceOf(Flychats.this).purchase("product.upgrade.all");
                            } else {
                                if (item.get() != null) {
                                    item.get().getSettings(Flychats.this).setColoring(colorScheme.themeId);
                                    // Clearing both references after use means a second colour tap
                                    // in the same dialog skips these branches and changes nothing
                                    // more.
                                    item.clear();
                                }

                                if (adapter.get() != null) {
                                    // Rebinds every row, so the new coloring appears without
                                    // rebuilding the list.
                                    adapter.get().notifyDataSetChanged();
                                    adapter.clear();
                                }
                            }
                        }
                    }.bind(adapter, item)).show();
                }
            }

            @Override
            public void onWearRequest(final FlychatAdapter adapter, AppRegistry.AppHandler item) {
                // Offers an install action that opens the store for the wearable companion
                // package. Dismissing the dialog does nothing.
                new TextDialog(Flychats.this).setTextColor(schemeOf(Flychats.this).colorPrimary)
                        .setTitle(R.string.flychats_wear).setSubtitle(R.string.flychats_wear_description)
                        .setDismissText(R.string.action_close).setActionText(R.string.action_install)
                        .setListener(new TextDialog.ButtonListener() {
                    @Override
                    public void onAction() {
                        AppResources.openStore(Flychats.this, "com.google.android.wearable.app");
                    }

                    @Override
                    public void onDismiss() {
                        // Intentionally left blank
                    }
                }).show();
            }

            @Override
            public void onDeprecatedRequest(final FlychatAdapter adapter, AppRegistry.AppHandler item) {
                // Fills the placeholders in the description. For example, on API level 21 "$api"
                // becomes "21", and "$dev" becomes the entry's app name.
                new TextDialog(Flychats.this).setTextColor(schemeOf(Flychats.this).colorPrimary)
                        .setTitle(getString(R.string.flychats_deprecated))
                        .setSubtitle(getString(R.string.flychats_deprecated_description)
                        .replace("$api", String.valueOf(Build.VERSION.SDK_INT)).replace("$dev", item.getAppName(Flychats.this)))
                        .setActionText(R.string.action_close).show();
            }
        }));
    }

    /**
     * Adds the same fixed inset on all four sides of every item view.
     */
    public static class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(int margin) {
            this.margin = margin;
        }

        public MarginDecoration(Context ctx, int dimen) {
            // Converts a dimension resource to whole pixels with getDimensionPixelSize, then calls
            // the pixel constructor.
            this(ctx.getResources().getDimensionPixelSize(dimen));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the margin on each side, so two neighbouring items end up twice the
            // margin apart. A margin of 8 px, for example, leaves 16 px between items and 8 px at
            // the outer edges.
            outRect.set(margin, margin, margin, margin);
        }

    }

    /**
     * Turns the positions reported by its holders into entries from the list it was given and
     * forwards them to the callback. Every forward is dropped while no callback has been set.
     */
    public static class FlychatAdapter extends RecyclerView.Adapter {

        private boolean wearSupported;

        private WeakReference<Context> context;
        private ArrayList<AppRegistry.AppHandler> items;

        private ItemCallback callback;

        public FlychatAdapter(Context ctx, ArrayList<AppRegistry.AppHandler> items) {
            // Checked once, in the constructor. onResume builds a new adapter each time, so an
            // install made while the screen was away shows up on the next resume.
            this.wearSupported = AppResources.isInstalled(ctx, "com.google.android.wearable.app");

            // The context is held weakly, so bindItem does nothing once the context has been
            // collected.
            this.context = new WeakReference<>(ctx);
            // Stores the caller's list reference directly. getItemCount and the click forwards
            // both index into it.
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public FlychatViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches item views itself.
            // Every new holder gets a listener that looks up the row's item and passes it to the
            // callback.
            return new FlychatViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_flychat, parent, false)).setListener(new ItemListener() {
                @Override
                public void onSettingsClick(int adapterPosition) {
                    if (callback != null) {
                        // The item is read from items at the reported position when the click
                        // happens, not captured when the row is bound.
                        callback.onItemOpen(FlychatAdapter.this, items.get(adapterPosition));
                    }
                }

                @Override
                public void onEnabledChanged(int adapterPosition, boolean enabled) {
                    if (callback != null) {
                        callback.onItemToggle(FlychatAdapter.this, items.get(adapterPosition), enabled);
                    }
                }

                @Override
                public void onColorClick(int adapterPosition) {
                    if (callback != null) {
                        callback.onColorRequest(FlychatAdapter.this, items.get(adapterPosition));
                    }
                }

                @Override
                public void onWearClick(int adapterPosition) {
                    if (callback != null) {
                        callback.onWearRequest(FlychatAdapter.this, items.get(adapterPosition));
                    }
                }

                @Override
                public void onAlertClick(int adapterPosition) {
                    if (callback != null) {
                        callback.onDeprecatedRequest(FlychatAdapter.this, items.get(adapterPosition));
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FlychatViewHolder) holder, position);
        }

        public void bindItem(FlychatViewHolder holder, int position) {
            // When the context has been cleared, the holder keeps whatever it showed before and
            // nothing is rebound.
            if (context.get() != null) {
                AppRegistry.AppHandler item = items.get(position);
                if (item != null) {
                    // mutate() gives this row its own drawable state before the colour filter is
                    // applied, so the MULTIPLY tint in the entry's primary colour does not spread
                    // to other rows sharing the same background.
                    holder.layout.getBackground().mutate().setColorFilter(item.getThemeColors(context.get()).colorPrimary, PorterDuff.Mode.MULTIPLY);
                    holder.icon.setImageDrawable(item.getIconDrawable(context.get()));

                    holder.title.setText(item.getAppName(context.get()));
                    holder.subtitle.setText(item.getLabel(context.get()));

                    // isDisabled reads the disabled flag, so checked means popups are on;
                    // keep this in step with the inversion in onItemToggle.
                    holder.toggle.setChecked(!item.isDisabled(context.get()));

                    // The alert button is shown only for entries below their minimum SDK, and
                    // tapping it opens the deprecation dialog.
                    holder.alertButton.setVisibility(item.isBelowMinSdk() ? View.VISIBLE : View.GONE);
                    // The wear button shows only when the wearable companion app is not installed
                    // and the entry is enabled by default. Both conditions must hold.
                    holder.wearButton.setVisibility(!wearSupported && item.isDefaultEnabled() ? View.VISIBLE : View.GONE);
                }
            }
        }

        /**
         * Returns the adapter, so the setter can be chained.
         */
        public FlychatAdapter setCallback(ItemCallback callback) {
            this.callback = callback;

            return this;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Finds each child view once and turns every click or switch change into an ItemListener call
     * that carries the current adapter position.
     */
    public static class FlychatViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;

        public Image icon;

        public Text title;
        public Text subtitle;

        public SwitchCompat toggle;

        public Button settingsButton;

        public Image wearButton;
        public Image colorButton;
        public Image alertButton;

        /**
         * Set after construction through setListener. Until then every handler below returns
         * without doing anything.
         */
        private ItemListener listener;

        public FlychatViewHolder(View view) {
            super(view);

            this.layout = (LinearLayout) view.findViewById(R.id.layout);
            this.icon = (Image) view.findViewById(R.id.image);

            this.title = (Text) view.findViewById(R.id.text);
            // Passing a null typeface with BOLD keeps the default family and only changes the
            // style.
            title.setTypeface(null, Typeface.BOLD);

            this.subtitle = (Text) view.findViewById(R.id.subtext);

            this.toggle = (SwitchCompat) view.findViewById(R.id.enabled);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        // getAdapterPosition() yields the holder's adapter position at the moment of the event.
                        listener.onEnabledChanged(getAdapterPosition(), isChecked);
                    }
                }
            });

            this.colorButton = (Image) view.findViewById(R.id.color);
            // Gives the three image buttons the same round-rect background, built from the
            // R.dimen.radius corner size and the R.color.white_pressed colour.
            colorButton.setBackground(DrawableFactory
                    .createRoundRect(colorButton.getContext().getResources().getDimensionPixelSize(R.dimen.radius), 0, ColorResources.getColor(colorButton.getResources(), R.color.white_pressed)));
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorClick(getAdapterPosition());
                    }
                }
            });

            this.wearButton = (Image) view.findViewById(R.id.wear);
            wearButton.setBackground(DrawableFactory
                    .createRoundRect(wearButton.getContext().getResources().getDimensionPixelSize(R.dimen.radius), 0, ColorResources.getColor(wearButton.getResources(), R.color.white_pressed)));
            wearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWearClick(getAdapterPosition());
                    }
                }
            });

            this.alertButton = (Image) view.findViewById(R.id.alert);
            alertButton.setBackground(DrawableFactory
                    .createRoundRect(alertButton.getContext().getResources().getDimensionPixelSize(R.dimen.radius), 0, ColorResources.getColor(alertButton.getResources(), R.color.white_pressed)));
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertClick(getAdapterPosition());
                    }
                }
            });

            this.settingsButton = (Button) view.findViewById(R.id.settings);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSettingsClick(getAdapterPosition());
                    }
                }
            });

        }

        /**
         * Returns the holder, so createItemHolder can construct it and attach the listener in a
         * single expression.
         */
        public FlychatViewHolder setListener(ItemListener listener) {
            this.listener = listener;

            return this;
        }

    }

    /**
     * The item-level callback the activity implements. Every method receives the adapter and the
     * row's entry rather than a position.
     */
    public interface ItemCallback {
        void onItemOpen(FlychatAdapter flychatAdapter, AppRegistry.AppHandler item);

        void onItemToggle(FlychatAdapter flychatAdapter, AppRegistry.AppHandler item, boolean enabled);

        void onColorRequest(FlychatAdapter flychatAdapter, AppRegistry.AppHandler item);

        void onWearRequest(FlychatAdapter flychatAdapter, AppRegistry.AppHandler item);

        void onDeprecatedRequest(FlychatAdapter flychatAdapter, AppRegistry.AppHandler item);

    }

    /**
     * The position-level listener between a holder and its adapter. Each method gets the holder's
     * adapter position at the moment of the event.
     */
    public interface ItemListener {
        void onSettingsClick(int adapterPosition);

        void onEnabledChanged(int adapterPosition, boolean enabled);

        void onColorClick(int adapterPosition);

        void onWearClick(int adapterPosition);

        void onAlertClick(int adapterPosition);

    }
}
