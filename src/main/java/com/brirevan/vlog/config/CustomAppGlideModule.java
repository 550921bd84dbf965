/*
 * Sets up Glide once at startup. It caps the memory cache and the bitmap pool at 5 MiB each and
 * places a 20 MiB disk cache under the app's storage root. It also sets default decode options and
 * turns off manifest module scanning.
 */
package com.brirevan.vlog.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.utils.storage.FolderManager;

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
        private static final String GLIDE_DISK_CACHE_NAME = "image_cache";//glide下载的图片缓存目录

        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes, and the disk cap works out to 20,971,520 bytes.
         */
        private static final int MEMORY_CACHE_SIZE_QCOM = 5 * 1024 * 1024;
        private static final int DISK_CACHE_SIZE_QCOM = 20 * 1024 * 1024;
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
                initGlideCache(context,builder);
                super.applyOptions(context, builder);
        }

        /**
         * The memory cache and the bitmap pool use the same 5 MiB figure. Decoding prefers
         * RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888, and hardware bitmaps are
         * disallowed so pixel data stays in app memory.
         */
        private void initGlideCache(Context context, GlideBuilder builder) {
                //内存缓存
                int memoryCacheSize = MEMORY_CACHE_SIZE_QCOM;
                //内存缓存配置
                builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
                //bitmap 缓存配置
                builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
                //磁盘缓存
                String downloadDirectoryPath = FolderManager.getInstance().getRootPath();
                // Files go in an image_cache folder under FolderManager's root path. The least
                // recently used entries are evicted once the folder passes 20 MiB.
                builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, GLIDE_DISK_CACHE_NAME, DISK_CACHE_SIZE_QCOM));
                //设置默认 RequestOptions
                builder.setDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .disallowHardwareConfig());
        }

        /**
         * Returning false skips Glide's scan of AndroidManifest for older-style modules.
         */
        @Override
        public boolean isManifestParsingEnabled() {
                return false;
        }
}
