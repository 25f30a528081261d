/*
 * Holds one address entry, with its codes and a text color resource.
 */
package com.talbeto.business.mvp.address

import com.talbeto.business.R

class AddressBean {

    var name:String? = null
    var code:String? = null
    var cityCode:String? = null
    var provinceCode:String? = null
    var textColor: Int = R.color.textColorBlack
}
