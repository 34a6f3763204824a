// Stand-in for the partner sign-in SDK's result: a plain holder of kind, outcome, message and auth code.
package com.valnorix.open;

public class LoginResult {

    /** The kind of result that a sign-in answers with. */
    public static final int TYPE_LOGIN = 119;

    public int type;
    public boolean success;
    public String message;

    private final String token;

    public LoginResult(int type, boolean success, String message, String token) {
        this.type = type;
        this.success = success;
        this.message = message;
        this.token = token;
    }

    /** The auth code of a successful sign-in, else null. */
    public String getToken() {
        return token;
    }
}
