/*
 * Reads and writes typed app settings in the package's default SharedPreferences file, which is
 * the same file GoogleCache uses. The base class only opens that file. BadgeSettings puts a
 * caller-given prefix and a dot in front of every key, so groups with different prefixes keep
 * separate values, while ChatSettings uses fixed keys shared by the whole app. Getters query the
 * preferences on each call and fall back to per-key defaults. Setters each apply one edit and
 * return this, so calls can be chained.
 */
package com.cydera.flychat.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydera.ui.theme.ThemeColors;

import java.util.HashSet;
import java.util.Set;

public class Settings {

    /**
     * Protected so the nested subclasses can read and edit the shared file directly.
     */
    protected SharedPreferences preferences;

    public Settings(Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Every key is getPrefix() plus a fixed name. Example: prefix "x" gives keys "x.BLOCKED",
     * "x.THEME" and so on.
     */
    public static class BadgeSettings
    extends Settings {

        private String prefix;

        public BadgeSettings(Context context, String prefix) {
            super(context);
            this.prefix = prefix;
        }

        /**
         * A null name is ignored. Adding a name already in the set leaves the set unchanged but
         * still writes it back.
         */
        public BadgeSettings addBlocked(String name) {
            if (name != null) {
                // copy, the set returned by SharedPreferences must not be modified
                Set<String> set = new HashSet<String>(this.preferences.getStringSet(this.getPrefix() + "BLOCKED", new HashSet<String>()));
                set.add(name);
                this.preferences.edit().putStringSet(this.getPrefix() + "BLOCKED", set).apply();
            }
            return this;
        }

        /**
         * The caller chooses the default, so different callers can see different values until
         * setColoring has stored one.
         */
        public int getColoring(int defaultValue) {
            return this.preferences.getInt(this.getPrefix() + "COLORING", defaultValue);
        }

        public int getColoringBadge() {
            return this.preferences.getInt(this.getPrefix() + "COLORING_BADGE", 1);
        }

        /**
         * Returns the stored set itself, so callers must not modify it. Changes go through
         * addBlocked and removeBlocked, which edit a copy.
         */
        public Set<String> getBlocked() {
            return this.preferences.getStringSet(this.getPrefix() + "BLOCKED", new HashSet<String>());
        }

        /**
         * A null prefix is concatenated as the text "null", giving keys such as "null.THEME".
         */
        public String getPrefix() {
            return this.prefix + ".";
        }

        public int getTheme() {
            return this.preferences.getInt(this.getPrefix() + "THEME", 0);
        }

        /**
         * Unlike the other flags here, BADGE defaults to true.
         */
        public boolean isBadge() {
            return this.preferences.getBoolean(this.getPrefix() + "BADGE", true);
        }

        public boolean isBinded() {
            return this.preferences.getBoolean(this.getPrefix() + "BINDED", false);
        }

        public boolean isBlocked(String name) {
            return this.preferences.getStringSet(this.getPrefix() + "BLOCKED", new HashSet<String>()).contains(name);
        }

        public boolean isCancel() {
            return this.preferences.getBoolean(this.getPrefix() + "CANCEL", false);
        }

        public boolean isDisabled() {
            return this.preferences.getBoolean(this.getPrefix() + "DISABLED", false);
        }

        public boolean isRemove() {
            return this.preferences.getBoolean(this.getPrefix() + "REMOVE", false);
        }

        public boolean isWake() {
            return this.preferences.getBoolean(this.getPrefix() + "WAKE", false);
        }

        /**
         * Removing a name that is not present still rewrites the unchanged set.
         */
        public BadgeSettings removeBlocked(String name) {
            if (name != null) {
                // copy, the set returned by SharedPreferences must not be modified
                Set<String> set = new HashSet<String>(this.preferences.getStringSet(this.getPrefix() + "BLOCKED", new HashSet<String>()));
                set.remove(name);
                this.preferences.edit().putStringSet(this.getPrefix() + "BLOCKED", set).apply();
            }
            return this;
        }

        /**
         * Each setter commits its own edit, so chaining several setters performs several separate
         * writes rather than one batch.
         */
        public BadgeSettings setBadge(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "BADGE", value).apply();
            return this;
        }

        public BadgeSettings setBinded(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "BINDED", value).apply();
            return this;
        }

        public BadgeSettings setCancel(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "CANCEL", value).apply();
            return this;
        }

        public BadgeSettings setColoring(int value) {
            this.preferences.edit().putInt(this.getPrefix() + "COLORING", value).apply();
            return this;
        }

        public BadgeSettings setColoringBadge(int value) {
            this.preferences.edit().putInt(this.getPrefix() + "COLORING_BADGE", value).apply();
            return this;
        }

        public BadgeSettings setDisabled(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "DISABLED", value).apply();
            return this;
        }

        public BadgeSettings setRemove(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "REMOVE", value).apply();
            return this;
        }

        public BadgeSettings setTheme(int value) {
            this.preferences.edit().putInt(this.getPrefix() + "THEME", value).apply();
            return this;
        }

        public BadgeSettings setWake(boolean value) {
            this.preferences.edit().putBoolean(this.getPrefix() + "WAKE", value).apply();
            return this;
        }
    }

    /**
     * Keys here carry no per-instance prefix, so every ChatSettings instance reads and writes the
     * same values.
     */
    public static class ChatSettings
    extends Settings {

        /**
         * Kept only so getColors can build ThemeColors.
         */
        private Context context;

        public ChatSettings(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Colours a conversation starts with, before its window applies the app's: the heads'
         * default.
         */
        public ThemeColors getColors() {
            return ThemeColors.create(context, 20);
        }

        /**
         * Reads the current value, or defaultValue when none is stored, adds delta, stores the sum
         * and returns the stored value. apply updates the in-memory values at once, so the
         * read-back sees the new sum. Example: nothing stored, defaultValue 10, delta -3 stores
         * and returns 7.
         */
        public int addAlignVertical(int defaultValue, int delta) {
            this.preferences.edit().putInt("com.cydera.flychat.ALIGN_VERTICAL", this.preferences.getInt("com.cydera.flychat.ALIGN_VERTICAL", defaultValue) + delta).apply();
            return this.preferences.getInt("com.cydera.flychat.ALIGN_VERTICAL", defaultValue);
        }

        public int getAlignHorizontal() {
            // Defaults to 2 when no value has been stored.
            return this.preferences.getInt("com.cydera.flychat.ALIGN_HORIZONTAL", 2);
        }

        /**
         * As with getBlocked, the returned set must not be edited in place. Copy it, change the
         * copy, and pass the copy to setBlacklist.
         */
        public Set<String> getBlacklist() {
            return this.preferences.getStringSet("com.cydera.flychat.BLACKLIST", new HashSet<String>());
        }

        public int getBorder() {
            return this.preferences.getInt("com.cydera.flychat.BORDER", 0);
        }

        public int getOffset() {
            // Defaults to 30 when no value has been stored.
            return this.preferences.getInt("com.cydera.flychat.OFFSET", 30);
        }

        public int getSize(int defaultValue) {
            return this.preferences.getInt("com.cydera.flychat.SIZE", defaultValue);
        }

        public boolean isAutoClose() {
            return this.preferences.getBoolean("com.cydera.flychat.AUTO_CLOSE", false);
        }

        public boolean isIntro() {
            return this.preferences.getBoolean("com.cydera.flychat.INTRO", false);
        }

        public boolean isLockscreen() {
            // LOCKSCREEN, POSITION and TIMESTAMP default to true. AUTO_CLOSE and INTRO default to
            // false.
            return this.preferences.getBoolean("com.cydera.flychat.LOCKSCREEN", true);
        }

        public boolean isPosition() {
            return this.preferences.getBoolean("com.cydera.flychat.POSITION", true);
        }

        public boolean isTimestamp() {
            return this.preferences.getBoolean("com.cydera.flychat.TIMESTAMP", true);
        }

        public ChatSettings setAlignHorizontal(int value) {
            this.preferences.edit().putInt("com.cydera.flychat.ALIGN_HORIZONTAL", value).apply();
            return this;
        }

        public ChatSettings setAlignVertical(int value) {
            this.preferences.edit().putInt("com.cydera.flychat.ALIGN_VERTICAL", value).apply();
            return this;
        }

        public ChatSettings setAutoClose(boolean value) {
            this.preferences.edit().putBoolean("com.cydera.flychat.AUTO_CLOSE", value).apply();
            return this;
        }

        /**
         * Passing null removes the key, after which getBlacklist returns an empty set again.
         */
        public ChatSettings setBlacklist(Set<String> set) {
            this.preferences.edit().putStringSet("com.cydera.flychat.BLACKLIST", set).apply();
            return this;
        }

        public ChatSettings setBorder(int value) {
            this.preferences.edit().putInt("com.cydera.flychat.BORDER", value).apply();
            return this;
        }

        public ChatSettings setIntro(boolean value) {
            this.preferences.edit().putBoolean("com.cydera.flychat.INTRO", value).apply();
            return this;
        }

        public ChatSettings setLockscreen(boolean value) {
            this.preferences.edit().putBoolean("com.cydera.flychat.LOCKSCREEN", value).apply();
            return this;
        }

        public ChatSettings setOffset(int value) {
            this.preferences.edit().putInt("com.cydera.flychat.OFFSET", value).apply();
            return this;
        }

        public ChatSettings setPosition(boolean value) {
            this.preferences.edit().putBoolean("com.cydera.flychat.POSITION", value).apply();
            return this;
        }

        public ChatSettings setSize(int value) {
            this.preferences.edit().putInt("com.cydera.flychat.SIZE", value).apply();
            return this;
        }

        public ChatSettings setTimestamp(boolean value) {
            this.preferences.edit().putBoolean("com.cydera.flychat.TIMESTAMP", value).apply();
            return this;
        }
    }

}
