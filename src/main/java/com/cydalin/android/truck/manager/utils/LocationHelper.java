/*
 * Wraps a Baidu LocationClient created in the constructor with a cached default option: high
 * accuracy, a single fix, and no address, description, direction or POI data. Callers register a
 * BDLocationListener and then call start. setOption replaces the option and stops a running
 * client, so start must be called again afterwards. start and stop hold a lock and do nothing when
 * the client is already in the requested state.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位类
 */
public class LocationHelper {
    // 定位客户端
    private LocationClient client = null;
    // 默认参数
    private LocationClientOption defaultOption;
    //当前使用的参数
    private LocationClientOption currentOption;
    //定位参数的修改锁
    private final Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            // The client is created once per helper and configured with the default option.
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * 注册监听函数
     *
     * @param listener 监听函数
     * @return 是否注册成功
     */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is not registered, and the method returns false.
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 取消监听函数
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数
     *
     * @param option 传入的参数
     * @return 是否修改成功
     */
    public boolean setOption(LocationClientOption option) {
        boolean isClientOption = false;
        if (option != null) {
            // Stopping first lets the new option apply on the next start; the client is not
            // restarted here.
            if (client.isStarted())
                client.stop();
            currentOption = option;
            client.setLocOption(option);
            isClientOption = true;
        }
        return isClientOption;
    }

    /**
     * 获取定位参数
     *
     * @return 返回当前生效的定位参数
     */
    public LocationClientOption getOption() {
        // Stays null until setOption succeeds; the default option applied in the constructor is
        // not reported here.
        return currentOption;
    }

    /**
     * 获取默认参数
     *
     * @return 返回默认参数
     */
    public LocationClientOption getDefaultOption() {
        // Built once and cached, so every caller gets the same object and sees changes any caller
        // makes to it.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            //设置定位模式
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            defaultOption.setScanSpan(0);
            //设置定位结果是否包含地址信息
            defaultOption.setIsNeedAddress(false);
            //设置定位结果是否包含位置语义化结果
            defaultOption.setIsNeedLocationDescribe(false);
            //设置是否需要设备方向结果
            defaultOption.setNeedDeviceDirect(false);
            //设置是否当gps有效时按照1s/1次频率输出GPS结果
            defaultOption.setLocationNotify(false);
            //设置是否在stop的时候杀死这个进程
            defaultOption.setIgnoreKillProcess(true);
            //设置是否收集CRASH信息，默认收集
            defaultOption.SetIgnoreCacheException(false);
            //设置是否需要位置语义化结果
            defaultOption.setIsNeedLocationDescribe(false);
            //设置是否需要位置POI结果
            defaultOption.setIsNeedLocationPoiList(false);
        }
        return defaultOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
