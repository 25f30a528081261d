/*
 * Holds one user's account, identity, contact and address fields; every field is a nullable String
 * except userId, which defaults to 0.
 */
package com.talbeto.business.mvp.usermessage

class UserMessageBean {
    var userId: Int = 0
    var terminalId: String? = null
    var token: String? = null
    var name: String? = null
    var idcard: String? = null

    var nickname: String? = null
    var avatar: String? = null

    var phone: String? = null

    var province: String? = null
    var city: String? = null
    var address: String? = null
    var companyName: String? = null
}
