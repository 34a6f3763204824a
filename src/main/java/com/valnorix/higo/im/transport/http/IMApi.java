/*
 * Enumerates IM endpoint paths. Each constant keeps a relative path, a model class and a needToken
 * flag.
 */
package com.valnorix.higo.im.transport.http;

public enum IMApi {
    /**
     * 初始化
     */
    INIT("im/open_higo_init_user"),

    /**
     * 用户 user id 和 huahua user id 管理
     */
    USER_INFO("im/open_userinfo"),

    /**
     * 发布
     */
    MESSAGE_SEND("im/publish"),

    /**
     * 分组用户历史消息
     */
    MESSAGE_GROUP_HISTORY("im/open_history_new"),

    /**
     * 列出分组组
     */
    SESSION_LIST_GROUP("im/open_group_list"),

    /**
     * 加入组
     */
    GROUP_ADD("im/open_group_add"),

    /**
     * 退出组
     */
    GROUP_QUIT("im/open_group_del"),

    /**
     * 花花的基本配置
     */
    CONFIG_HUAHUA("im/open_huahua_conf");

    /**
     * Every constant uses this constructor, so model is String.class and needToken is true for all
     * of them.
     */
    IMApi(String path) {
        this.path = path;
        this.model = String.class;
        this.needToken = true;
    }

    IMApi(String path, Class model) {
        this.path = path;
        this.model = model;
        this.needToken = true;
    }

    final public String path;
    /**
     * This is a raw Class. IMRequestHelper takes the parse type from the callback's type argument
     * instead.
     */
    final public Class model;
    final public boolean needToken;

}
