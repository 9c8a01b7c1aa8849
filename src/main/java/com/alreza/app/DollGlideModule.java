/*
 * Configures Glide for the app. Manifest module parsing is off; the disk cache moves to
 * AppPaths.cacheDir with a 100 MB cap, but only when external-storage write permission is granted,
 * and Glide's default cache is kept otherwise. Network image loads go through the app's shared
 * OkHttp client.
 */
package com.alreza.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alreza.basics.b.HttpClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.core.lib.base.BaseApplication;

import java.io.InputStream;

@GlideModule
public class DollGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cacheDirectoryPath = AppPaths.cacheDir;
        if (BaseApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 100 * 1024 * 1024 = 104,857,600 bytes. The path comes from AppPaths, so it depends
            // on AppPaths.init having run in DollApplication.onCreate.
            builder.setDiskCache(new DiskLruCacheFactory(cacheDirectoryPath, 100 * 1024 * 1024));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replaces Glide's default URL loader, so image downloads share HttpClient's client and
        // its configuration.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getClient()));
    }
}
