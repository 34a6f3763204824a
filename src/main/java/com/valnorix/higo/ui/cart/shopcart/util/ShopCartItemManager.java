/*
 * Keeps an app-wide map from item id to a long value behind a lazily created singleton, and logs
 * every put and get under the "cartlog" tag.
 */
package com.valnorix.higo.ui.cart.shopcart.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

//利用单例构造的商品的操作管理类，按itemid保存对应的值
public class ShopCartItemManager {
	/**
	 * volatile lets the double-checked lock in newInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile ShopCartItemManager shopCartItemManager;
	/**
	 * Static, so it belongs to the class and not the instance: deleteInstance empties it, and a
	 * later instance reuses the same map object.
	 */
	private static Map<String,Long> map = new HashMap<String,Long>();
	
	private ShopCartItemManager(){
		
	}
	
	public static ShopCartItemManager newInstance(){
		if(shopCartItemManager == null){
			synchronized (ShopCartItemManager.class) {
				if(shopCartItemManager == null){
					shopCartItemManager = new ShopCartItemManager();
				}
			}
		}
		return shopCartItemManager;
	} 
	
	public Map getHashMap(){
		return map;
	}
	
	public void put(String key,long value){
		Log.d("cartlog", "put:key:"+key+" value:"+value);
		// String.valueOf turns a null key into the string "null", so put(null, 5) and get(null)
		// use the same entry.
		map.put(String.valueOf(key), value);
	}
	
	public Long get(String key){
		Log.d("cartlog", "get:key:"+key+" value:"+String.valueOf(map.get(String.valueOf(key))));
		// Returns null for an unknown key rather than a default value.
		return map.get(String.valueOf(key));
	}
	
	public static void deleteInstance(){
		if(shopCartItemManager != null){
			shopCartItemManager = null;
			map.clear();
		}
	}
}
