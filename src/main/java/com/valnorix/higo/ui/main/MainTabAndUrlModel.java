package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;

/**
 * The stored answer with the login page's buttons (CommonPreference.getloginButtonList).
 */
public class MainTabAndUrlModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;
}
