/*
 * Builds and carries the colors of one of 21 named app themes. create maps an index to a style
 * resource and then reads that style's accent, primary and primary-dark colors through the
 * Context. Instances travel as a Parcelable, written and read as five ints in a fixed order. The
 * no-argument constructor leaves every field 0, so only create and the Parcel constructor fill
 * them in.
 */
package com.cydera.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydera.ui.R;

/**
 * Theme class
 */
public class ThemeColors implements Parcelable {

    /**
     * themeId keeps whatever index create received, even one outside 0 to 20. styleRes is the
     * resource that index maps to, so several out-of-range ids can share R.style.theme.
     */
    public int themeId, colorAccent, colorPrimary, colorPrimaryDark, styleRes;

    public ThemeColors() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing only one side shifts every field,
     * so colorAccent would receive themeId.
     */
    public ThemeColors(Parcel in) {

        this.themeId   			 	= in.readInt();
        this.colorAccent 		 	= in.readInt();
        this.colorPrimary 	 		= in.readInt();
        this.colorPrimaryDark 		= in.readInt();
        this.styleRes				= in.readInt();
    }

    /**
     * These indices match the switch cases in styleFor. An index outside 0 to 20 falls back to the
     * default style.
     */
    public final static int themeIndices[] = new int[] {

            0,	1,	2,	3,	4,	5,	6,	7,	8,	9,	10,	11,	12,	13,	14,	15,	16,	17,	18,	19,	20
    };

    /**
     * Maps a theme index to a style resource. Any index outside 0 to 20, including negatives, gets
     * R.style.theme.
     */
    private static int styleFor(int index) {

        switch (index) {

            case 0:

                return R.style.blue_grey;

            case 1:

                return R.style.red;

            case 2:

                return R.style.pink;

            case 3:

                return R.style.purple;

            case 4:

                return R.style.deep_purple;

            case 5:

                return R.style.indigo;

            case 6:

                return R.style.blue;

            case 7:

                return R.style.light_blue;

            case 8:

                return R.style.cyan;

            case 9:

                return R.style.teal;

            case 10:

                return R.style.green;

            case 11:

                return R.style.light_green;

            case 12:

                return R.style.lime;

            case 13:

                return R.style.yellow;

            case 14:

                return R.style.amber;

            case 15:

                return R.style.orange;

            case 16:

                return R.style.deep_orange;

            case 17:

                return R.style.brown;

            case 18:

                return R.style.grey;

            case 19:

                return R.style.black;

            case 20:

                return R.style.white;

            default:

                return R.style.theme;
        }
    }

    public static ThemeColors create(Context context, int index) {

        ThemeColors theme = new ThemeColors();

        theme.themeId 	 	= index;
        theme.styleRes		= styleFor(index);

        // Each attribute gets its own obtainStyledAttributes call. Each TypedArray is recycled
        // right after its single read, because a recycled array is reused by the framework and
        // must not be touched again.
        int[] accentAttr = { R.attr.colorAccent };

        TypedArray accentArray = context.obtainStyledAttributes(theme.styleRes, accentAttr);

        // getColor returns the default 0, fully transparent black, when the style does not define
        // the attribute.
        theme.colorAccent 	= accentArray.getColor(0, 0);

        accentArray.recycle();

        int[] primaryAttr = { R.attr.colorPrimary };

        TypedArray primaryArray = context.obtainStyledAttributes(theme.styleRes, primaryAttr);

        theme.colorPrimary 	= primaryArray.getColor(0, 0);

        primaryArray.recycle();

        int[] primaryDarkAttr = { R.attr.colorPrimaryDark };

        TypedArray primaryDarkArray = context.obtainStyledAttributes(theme.styleRes, primaryDarkAttr);

        theme.colorPrimaryDark = primaryDarkArray.getColor(0, 0);

        primaryDarkArray.recycle();

        return theme;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * flags is ignored. The order of these writes is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(themeId);
        parcel.writeInt(colorAccent);
        parcel.writeInt(colorPrimary);
        parcel.writeInt(colorPrimaryDark);
        parcel.writeInt(styleRes);
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<ThemeColors> CREATOR

            = new Parcelable.Creator<ThemeColors>() {

        public ThemeColors createFromParcel(Parcel in) {

            return new ThemeColors(in);
        }

        public ThemeColors[] newArray(int size) {

            return new ThemeColors[size];
        }
    };
}
