package com.talbeto.business.mvp.goodsDetails

/**
 * One goods source with its sender (out) and receiver (in).
 */
class GoodsDetailsBean {

    var id: Int = 0
    var userId: Int = 0
    /**
     * 1 when the current user has collected these goods. The accessors keep the "is" so fastjson
     * reads and writes the key "isCollect" (Kotlin would name them isCollect()/setCollect()).
     */
    @get:JvmName("getIsCollect")
    @set:JvmName("setIsCollect")
    var isCollect: Int = 0
    /**
     * sendType 1 is logistics (predictWeight, predictVolume); any other value is express
     * (perWeight, sumCount).
     */
    var sendType: Int = 0
    var predictWeight: Double = 0.0
    var predictVolume: Double = 0.0
    var perWeight: Double = 0.0
    var sumCount: Int = 0
    var description: String? = null
    var outName: String? = null
    var outPhone: String? = null
    var outProvince: String? = null
    var outCity: String? = null
    var outCounty: String? = null
    var outAddress: String? = null
    var inName: String? = null
    var inPhone: String? = null
    var inProvince: String? = null
    var inCity: String? = null
    var inCounty: String? = null
    var inAddress: String? = null
}
