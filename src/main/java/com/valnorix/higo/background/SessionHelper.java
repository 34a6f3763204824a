package com.valnorix.higo.background;

import com.valnorix.higo.im.push.PushConnection;

/**
 * What the push connection needs to know of the session.
 */
public class SessionHelper {

    public static class SessionInfoProvider implements PushConnection.InfoProvider {

        /**
         * Created eagerly, once per process.
         */
        private static final SessionInfoProvider instance = new SessionInfoProvider();

        public static SessionInfoProvider getInstance() {
            return instance;
        }

        /** The account's token, "" when logged out. */
        @Override
        public String getToken() {
            String token = HiGo.getInstance().getAccount().token;
            // A null token is sent as "", so the push connection never receives null.
            return token == null ? "" : token;
        }
    }
}
