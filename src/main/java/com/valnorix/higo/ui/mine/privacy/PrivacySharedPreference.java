/*
 * Stores whether the user accepted the privacy policy as one boolean in a private preferences
 * file. Reading returns false when nothing was saved, and saving uses apply, which writes
 * asynchronously.
 */
package com.valnorix.higo.ui.mine.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacySharedPreference {

    private static final String PREFERENCE_IS_AGREE_PRIVACY = "isAgreePrivacy";

    private static final String PREFERENCE_PRIVACY_NAME = "privacy";

    public static boolean isAgreePrivacy(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_PRIVACY_NAME,
            Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_IS_AGREE_PRIVACY, false);
    }

    public static void setPreferenceIsAgreePrivacy(Context context, boolean isAgreePrivacy) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_PRIVACY_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_IS_AGREE_PRIVACY, isAgreePrivacy).apply();
    }

}
