/*
 * Gson mapping for a response carrying a code and a data object. Its birthday_info_options holds
 * the texts, the birthday value, an editable flag and a button label, and each field is bound to
 * its JSON key by SerializedName.
 */
package com.valnorix.higo.ui.setting;

import com.google.gson.annotations.SerializedName;

public class UpdateVipInfoModel
{
    public static class Data
    {
        public class BirthdayInfoOptions
        {
            @SerializedName("title")

            public String title;
            @SerializedName("message")

            public String message;
            @SerializedName("birthday")

            public String birthday;
            /**
             * The JSON key is spelled warnning, and the SerializedName value must match it exactly
             * for Gson to fill this field.
             */
            @SerializedName("warnning")

            public String warnning;
            @SerializedName("editable")

            public int    editable;
            @SerializedName("button_text")
            public String button_text;

            public BirthdayInfoOptions()
            {
            }
        }

        @SerializedName("birthday_info_options")

        public BirthdayInfoOptions birthday_info_options;

        public Data()
        {
        }

    }

    @SerializedName("code")

    public int  code;
    @SerializedName("data")

    public Data data;

    public UpdateVipInfoModel()
    {
    }

}
