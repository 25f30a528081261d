package com.talbeto.business.mvp.register

/**
 *
 * @Description      用户注册成功返回
 */
class RegisterBean {
    /**
     * Stays 0, and the strings stay null, until filled from the register response.
     */
    var userId: Int = 0                              //用户Id
    var terminalId: String? = null                 //终端Id
    /**
     * RegisterPresenter saves this token and requires it to be non-null.
     */
    var token: String? = null                      //验证Token
    var phone: String? = null                      //手机号
    var nickname: String? = null                   //昵称
    var avatar: String? = null                     //头像
    var companyName: String? = null                //公司的名称
    var province: String?=null        //省份
    var city: String?=null            //城市
    var address: String?=null         //地址
    var name: String?=null            //名称
    var idcard :String?=null             //认证的 身份证号
}
