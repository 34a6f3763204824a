// Stand-in for the partner sign-in SDK: keeps the intents it is handed, signs nobody in, answers as when the user backs out.
package com.valnorix.open;

import android.content.Intent;

/**
 * Every intent handed to {@link #handleIntent} is kept ({@link #getLastIntent()}) and answered
 * with a failed sign-in of kind {@link LoginResult#TYPE_LOGIN}: the user cancelled.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private Intent lastIntent;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void handleIntent(LoginCallback callback, Intent intent) {
        lastIntent = intent;
        if (callback != null) {
            callback.onLoginResult(new LoginResult(LoginResult.TYPE_LOGIN, false, "登录已取消", null));
        }
    }

    public Intent getLastIntent() {
        return lastIntent;
    }
}
