/*
 * Stores the current game, a cached-version flag and player preferences in shared preferences,
 * shows alert dialogs and picks localized asset names. Every getter and setter opens the same
 * preferences file with the same arguments, so values written by one method are read back by
 * another. Saving and clearing the game both go through saveCurrentGame, and the boolean setters
 * read the stored value first so that a write happens only on change.
 */
package com.renmefen.robotroc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getCanonicalName();

    /**
     * Each key is the class's canonical name plus a suffix, so the keys stay distinct within the
     * one preferences file used here.
     */
    public static final String uncaughtExceptionKey = MainActivity.class.getCanonicalName() + ".uncaughtException";
    public static final String currentGameKey = MainActivity.class.getCanonicalName() + ".currentGame";
    public static final String cachedVersionKey = MainActivity.class.getCanonicalName() + ".cachedVersion";
    public static final String hasSeenInstructionsKey = MainActivity.class.getCanonicalName() + ".hasSeenInstructions";
    public static final String randomOrderKey = MainActivity.class.getCanonicalName() + ".randomOrderPreferred";
    public static final String juniorVariantKey = MainActivity.class.getCanonicalName() + ".juniorVariantPreferred";

    void showMessage(CharSequence text) {
        showMessageWithListener(text, null);
    }

    /**
     * The dialog has one neutral button, labelled from R.string.ok, that only dismisses it; a
     * non-null listener runs after any dismissal, including a press of that button.
     */
    void showMessageWithListener(CharSequence text, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setNeutralButton(getResources().getString(R.string.ok), null);
        AlertDialog alert = builder.create();
        if (onDismissListener != null) {
            alert.setOnDismissListener(onDismissListener);
        }
        alert.show();
    }

    public void saveCurrentGame(String data) {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(currentGameKey, data);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getCurrentGame call right after sees the new value.
        editor.apply();
    }

    public String resolveLocalizedPath(String path) {
        // The language code is prefixed to the asset name: with language "fr", "rules.html"
        // becomes "fr-rules.html".
        final String localizedPath = Locale.getDefault().getLanguage() + "-" + path;

        try {
            // Only the top level of the assets folder is listed, so a localized file is found only
            // when it sits there.
            List assets = Arrays.asList(getResources().getAssets().list(""));
            if (assets.contains(localizedPath)) {
                return localizedPath;
            }
        } catch (IOException ex) {
            // If listing fails, the unlocalized path is returned below.
            Log.d(TAG, "Could not read assets list");
        }

        return path;
    }

    public void clearCurrentGame() {
        // Passing null to putString removes the key, so getCurrentGame then returns its null
        // default.
        saveCurrentGame(null);
    }

    public void setCachedVersion(boolean cached) {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(cachedVersionKey, cached);
        editor.apply();
    }

    public String getCurrentGame() {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        return settings.getString(currentGameKey, null);
    }

    /**
     * The error goes both to the log and to a dialog on screen.
     */
    void logError(String text) {
        Log.e(TAG, "**** Error: " + text);
        showMessage("Error: " + text);
    }

    void setHasSeenInstructions(boolean flag) {
        // The write is skipped when the stored value, or the false default if none is stored,
        // already equals flag.
        if (flag != hasSeenInstructions()) {
            SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(hasSeenInstructionsKey, flag);
            editor.apply();
        }
    }

    public void setRandomOrderPreferred(boolean flag) {
        if (flag != isRandomOrderPreferred()) {
            SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(MainActivity.randomOrderKey, flag);
            editor.apply();
        }
    }

    public boolean isCachedVersion() {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        return settings.getBoolean(cachedVersionKey, false);
    }

    public void setJuniorVariantPreferred(boolean flag) {
        if (flag != isJuniorVariantPreferred()) {
            SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(MainActivity.juniorVariantKey, flag);
            editor.apply();
        }
    }

    boolean hasSeenInstructions() {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        return settings.getBoolean(hasSeenInstructionsKey, false);
    }

    public boolean isRandomOrderPreferred() {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        // Random order defaults to true when never set; the other boolean preferences here default
        // to false.
        return settings.getBoolean(randomOrderKey, true);
    }

    public boolean isJuniorVariantPreferred() {
        SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
        return settings.getBoolean(juniorVariantKey, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
