/*
 * Configures Glide when it starts. Decoded bitmaps prefer ARGB_8888, and the disk cache lives in
 * an "images" folder capped at 52428800 bytes (50 × 1024 × 1024, or 50 MB). No custom model
 * loaders are registered.
 */
package com.valnorix.higo.base;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class HigoGlideModule implements GlideModule { 
    @Override 
    public void applyOptions(Context context, GlideBuilder builder) { 
        // Apply options to the builder here.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    	// The external cache is used only while external storage reports MEDIA_MOUNTED. Any other
    	// state, such as removed or read-only, falls back to the app's internal cache directory.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			builder.setDiskCache(new ExternalCacheDiskCacheFactory(
					context, //Context
					"images",//存放位置
					52428800)//最大存放空间50M
			);
		}else{
			builder.setDiskCache(new InternalCacheDiskCacheFactory(
					context, //Context
					"images",//存放位置
					52428800)//最大存放空间50M
					);
		}
    } 
 
    @Override 
    public void registerComponents(Context context, Glide registry) {
        // register ModelLoaders here.
    } 
}
