/*
 * Creates, once per process, the location service shared by the app, and sets up the global
 * Universal Image Loader with default settings.
 */
package com.bigkoo.identify.application;

import android.app.Application;

import com.bigkoo.identify.baiduService.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：定位服务（全应用一个实例）和图片加载
 */
public class MainApplication extends Application {
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
        // This has to run before any adapter calls displayImage, which needs a configured loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
