package com.valnorix.higo.utils;

/**
 * Action codes carried by EventInfo.
 */
public enum EventBusType {
   ORDER_LIST_UPDATE,// 更新全部订单列表
   WEB_JS_CALLBACK, //WEB JS  回调
   ;
}
