/*
 * Carries one company's profile from the company-details request to the view: contact person,
 * phone, company name, region, address, recommendation flag, avatar and creation time.
 */
package com.talbeto.business.mvp.companyDetails

import java.util.Date

/**
 * Every field has a default (null for text and date, 0 for the two Int fields), so an instance can
 * be created empty and filled field by field.
 */
class CompanyDetailsBean {
    /** 用户ID */
    var userId : Int = 0
    /** 姓名 */
    var name : String? = null
    /** 手机号 */
    var phone : String? = null
    /** 公司名称 */
    var companyName : String? = null
    /** 省 */
    var province : String? = null
    /** 市 */
    var city : String? = null
    /** 县/区 */
    var county : String? = null
    /** 详细地址 */
    var address : String? = null
    /** 是否推荐 */
    @get:JvmName("getIsRecommend")
    @set:JvmName("setIsRecommend")
    var isRecommend : Int = 0
    /** 头像 */
    var avatar : String? = null
    /** 创建时间 */
    var createTime : Date? = null
}
