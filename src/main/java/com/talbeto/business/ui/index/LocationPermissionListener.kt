/*
 * Starts one high-accuracy AMap location request once permission is granted, after showing the
 * fragment's loading state. The result goes to LocationChangedListener, which hides the loading
 * again. A denial reaches onFature, which does nothing, so no loading is shown in that case.
 */
package com.talbeto.business.ui.index

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.talbeto.business.utils.base.PermissonListener

//定位权限回调
class LocationPermissionListener(private val fragment: FragmentIndex) : PermissonListener {

    override fun onGranted() {
        fragment.showLoading()
        //初始化定位
        val mLocationClient = AMapLocationClient(fragment.context)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        // One-shot fix: the listener fires once and the client is released on it.
        mLocationOption.isOnceLocation = true
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient.setLocationOption(mLocationOption)
        val listener = LocationChangedListener(fragment)
        // Forwards the result first and then destroys the client. The fragment is updated before
        // the client is released, and each grant creates and frees its own client.
        mLocationClient.setLocationListener { listener.onLocationChanged(it); mLocationClient.onDestroy() }
        mLocationClient.startLocation()
    }

    override fun onFature(perssion: String) {
    }
}
