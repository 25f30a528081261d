/*
 * Holds the user profile delivered by getUserInfo: id, names, idcard, avatar, region, address,
 * phone and company name, with every string nullable.
 */
package com.talbeto.business.mvp.userInfo

class UserInfoBean {

    var userId: Int = 0
    var name: String? = null
    var idcard: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var address: String? = null
    var phone: String? = null
    var companyName: String? = null

}
