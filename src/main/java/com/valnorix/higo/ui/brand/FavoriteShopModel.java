package com.valnorix.higo.ui.brand;

/**
 * Reply of brand/favorite: data is the follow state after the change (1 followed, 0 not).
 */
public class FavoriteShopModel {
    public int code;
    public String message;
    public int data;
}
