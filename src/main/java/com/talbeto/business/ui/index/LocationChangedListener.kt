/*
 * Handles a location result for FragmentIndex. It hides the fragment's loading state, logs the
 * coordinates and writes province, city and district, tab-separated, into locationTextView.
 */
package com.talbeto.business.ui.index

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.talbeto.business.utils.L

//定位结果回调
class LocationChangedListener(private val fragment: FragmentIndex) : AMapLocationListener {

    override fun onLocationChanged(loc: AMapLocation) {
        fragment.hideLoading()
        L.out(loc.latitude.toString() + "<----------->" + loc.longitude.toString())
        // A result with either coordinate exactly 0.0 leaves the text as it was. Loading was
        // already hidden above, so it does not stay visible.
        if(loc.latitude!=0.0 && loc.longitude!=0.0){
            val province = loc.province
            val city = loc.city
            val district = loc.district
            fragment.locationTextView.text = "$province\t$city\t$district"
        }
    }
}
