/*
 * Holds one image or video entry that Gson reads from the JSON keys named in the annotations; the
 * whole object can be Java-serialized. Two instances count as equal by image_id alone, so list
 * lookups such as contains or indexOf match on that id.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.TagInfoModel;

import java.io.Serializable;
import java.util.List;

public class ImageInfoModel implements Serializable
{
    @SerializedName("image_id")
    public String image_id;

    @SerializedName("image_src")
    public String image_src;

    @SerializedName("image_original")
    public String image_original;

    @SerializedName("image_path")
    public String image_path;

    @SerializedName("image_middle")
    public String image_middle;

    @SerializedName("image_size")
    public String image_size;

    @SerializedName("image_ctime")
    public String image_ctime;

    @SerializedName("image_mtime")
    public String image_mtime;

    /**
     * Width and height are ints, so they stay 0 when the JSON omits them.
     */
    @SerializedName("image_width")
    public int image_width;

    @SerializedName("image_height")
    public int image_height;

    @SerializedName("image_status")
    public String image_status;

    //tags: [],
    @SerializedName("tags")
    public List<TagInfoModel> tags;

    //视频相关  start
    @SerializedName("image_poster")
    public String image_poster;

    @SerializedName("image_thumbnail")
    public String image_thumbnail;

    @SerializedName("label")
    public List<String> label;
    //视频相关 end

    public String video_path;

    /**
     * video_first_frame and sec carry no annotation, so under Gson's default naming they match
     * JSON keys spelled exactly like the fields.
     */
    public String video_first_frame;

    public long sec;


    /**
     * Every field except image_id is ignored: two models with image_id "12" and different sources
     * are equal. If this model's id is null, it equals only itself, and an exception while
     * comparing is printed and returns false.
     */
    @Override
    public boolean equals(Object obj)
    {
        try{
            if(obj == this){
                return true;
            }
            if(obj instanceof ImageInfoModel){
                ImageInfoModel model =(ImageInfoModel)obj;
                // A null image_id on the other model is read as not
                // equal.
                if(model.image_id != null && model.image_id.equals(image_id)){
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void setImage_middle(String image_middle) {
        this.image_middle = image_middle;
    }
}
