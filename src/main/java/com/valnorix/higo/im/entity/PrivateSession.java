/*
 * Session stored in the sessions_private table; the no-arg constructor, with an empty id, lets
 * ORMLite create instances before filling sid.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sessions_private")
public class PrivateSession extends Session {

    public PrivateSession() {
        super("");
    }

    public PrivateSession(String sessionId) {
        super(sessionId);
    }
}
