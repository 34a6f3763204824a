/*
 * Session subclass that adds group ids, shop and lifeImage, and offers only the id constructor.
 */
package com.valnorix.higo.im.entity;

public class GroupSession extends Session {

    public String higoGroupId;

    public String imGroupId;

    public String lifeImage;

    public String shopId;

    public GroupSession(String sessionId) {
        super(sessionId);
    }
}
