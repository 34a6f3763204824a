// Stand-in for the partner sign-in SDK's result callback interface.
package com.valnorix.open;

public interface LoginCallback {

    void onLoginResult(LoginResult result);
}
