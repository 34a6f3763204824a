/*
 * Gson model for one image. The @SerializedName keys map the image id, width, height and the
 * original, middle and thumbnail variants from JSON onto private fields, which are read and
 * written through plain getters and setters. Every field is a String, so callers that need width
 * and height as numbers must parse them, and a key missing from the JSON leaves its field null.
 */
package com.valnorix.higo.ui.rtmp;

import com.google.gson.annotations.SerializedName;

public class ImageInfoModel {
    @SerializedName("image_id")
    private String image_id;

    @SerializedName("image_width")
    private String image_width;

    @SerializedName("image_height")
    private String image_height;

    @SerializedName("image_original")
    private String image_original;

    @SerializedName("image_middle")
    private String image_middle;

    @SerializedName("image_thumbnail")
    private String image_thumbnail;

    /**
     * The accessors only read and write their field, with no validation or conversion.
     */
    public String getImage_id()            { return image_id;               }
    public void   setImage_id(String val)  { this.image_id = val;           }
    public String getImage_width()            { return image_width;               }
    public void   setImage_width(String val)  { this.image_width = val;           }
    public String getImage_height()            { return image_height;               }
    public void   setImage_height(String val)  { this.image_height = val;           }
    public String getImage_original()            { return image_original;               }
    public void   setImage_original(String val)  { this.image_original = val;           }
    public String getImage_middle()            { return image_middle;               }
    public void   setImage_middle(String val)  { this.image_middle = val;           }
    public String getImage_thumbnail()            { return image_thumbnail;               }
    public void   setImage_thumbnail(String val)  { this.image_thumbnail = val;           }
}
