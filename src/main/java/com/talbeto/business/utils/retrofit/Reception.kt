package com.talbeto.business.utils.retrofit

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.mvp.RouteQuery.HomeRecommend
import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.mvp.address.AddressBean
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.mvp.companyDetails.CompanyDetailsBean
import com.talbeto.business.mvp.goodsDetails.GoodsDetailsBean
import com.talbeto.business.mvp.myAdvisory.MyAdvisoryListBean
import com.talbeto.business.mvp.mySendList.MySendListBean
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.mvp.routeDetails.RouteDetailsBean
import com.talbeto.business.mvp.site.AddSiteBean
import com.talbeto.business.mvp.site.SiteBean
import com.talbeto.business.mvp.site.SiteIdBean
import com.talbeto.business.mvp.updateApp.UpdateAppBean
import com.talbeto.business.mvp.userInfo.LatelyBean
import com.talbeto.business.mvp.userInfo.UserInfoBean
import com.talbeto.business.mvp.usermessage.UserMessageBean
import com.talbeto.business.mvp.way.WayBean
import com.talbeto.business.utils.base.BaseBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 因为Retrofit是基于接口的框架，这个接口规定接口中各个方法的返回值及参数。
 */
interface Reception {

    //ip+  /logistics/line/add
    @FormUrlEncoded
    @POST("/logistics/line/add")
    fun addLogistics(@Field("startSiteId") startSiteId: String,
                     @Field("endSiteId") endSiteId: String,
                     @Field("lineType") lineType: Int,
                     @Field("weightPrice") weightPrice: String,
                     @Field("lightPrice") lightPrice: String,
                     @Field("description") description: String): Observable<BaseBean<NullBean>>

    //ip+  /out/address/add
    @FormUrlEncoded
    @POST("/out/address/add")
    fun addSendSite(@Field("outName") outName: String,
                    @Field("outPhone") outPhone: String,
                    @Field("outProvince") outProvince: String,
                    @Field("outCity") outCity: String,
                    @Field("outCounty") outCounty: String,
                    @Field("outAddress") outAddress: String,
                    @Field("isDefault") isDefault: Int): Observable<BaseBean<SiteIdBean>>

    //ip+ /site/add
    @FormUrlEncoded
    @POST("/site/add")
    fun addSite(@Field("linkman") linkman: String,
                @Field("name") name: String,
                @Field("phone") phone: String,
                @Field("province") province: String,
                @Field("city") city: String,
                @Field("county") county: String,
                @Field("address") address: String): Observable<BaseBean<AddSiteBean>>

    //ip+  /in/address/add
    @FormUrlEncoded
    @POST("/in/address/add")
    fun addTakeSite(@Field("inName") inName: String,
                    @Field("inPhone") inPhone: String,
                    @Field("inProvince") inProvince: String,
                    @Field("inCity") inCity: String,
                    @Field("inCounty") inCounty: String,
                    @Field("inAddress") inAddress: String,
                    @Field("isDefault") isDefault: Int): Observable<BaseBean<SiteIdBean>>

    //ip+  /logistics/line/ask
    @FormUrlEncoded
    @POST("/logistics/line/ask")
    fun askCompany(@Field("companyUserId") companyUserId: String,
                   @Field("logisticsLineId") logisticsLineId: String): Observable<BaseBean<NullBean>>

    //ip+  /package/ask
    @FormUrlEncoded
    @POST("/package/ask")
    fun askPackage(@Field("userId") userId: String,
                   @Field("sendPackageId") sendPackageId: String): Observable<BaseBean<NullBean>>

    //ip+  /package/collect
    @FormUrlEncoded
    @POST("/package/collect")
    fun collect(@Field("sendPackageId") logisticsLineId: String): Observable<BaseBean<NullBean>>

    //ip+  /logistics/line/by/ask/del
    @FormUrlEncoded
    @POST("/logistics/line/by/ask/del")
    fun deleteByAskList(@Field("userIds") userIds: String): Observable<BaseBean<NullBean>>

    //ip+  /package/ask/del
    @FormUrlEncoded
    @POST("/package/ask/del")
    fun deleteMyAdvisory(@Field("packageIds") packageIds: String): Observable<BaseBean<NullBean>>

    //ip+  /package/del
    @FormUrlEncoded
    @POST("/package/del")
    fun deleteMySend(@Field("packageIds") packageIds: String): Observable<BaseBean<NullBean>>

    //ip+  /logistics/line/del
    @FormUrlEncoded
    @POST("/logistics/line/del")
    fun deleteRouteDetails(@Field("id") id: String): Observable<BaseBean<NullBean>>

    //ip+  /site/del
    @FormUrlEncoded
    @POST("/site/del")
    fun deleteSite(@Field("id") id: String): Observable<BaseBean<NullBean>>

    //下载
    @Streaming
    @GET
    fun down(@Url fileUrl: String): Observable<ResponseBody>

    //ip+  /user/forget/password
    @FormUrlEncoded
    @POST("/user/forget/password")
    fun forgetPassword(@Field("phone") phone: String,
                       @Field("password") password: String,
                       @Field("code") code: String): Observable<BaseBean<NullBean>>

    //ip+  /logistics/line/by/ask/list
    @FormUrlEncoded
    @POST("/logistics/line/by/ask/list")
    fun getByAskList(@Field("pageNum") pageNum: Int,
                     @Field("pageSize") pageSize: Int): Observable<BaseBean<ByAskBean>>

    //ip+  /logistics/line/by/ask/list
    @FormUrlEncoded
    @POST("/logistics/line/by/ask/list")
    fun getByAskList(@Field("id") id: String,
                     @Field("pageNum") pageNum: Int,
                     @Field("pageSize") pageSize: Int): Observable<BaseBean<ByAskBean>>

    //ip+  /city/list
    @FormUrlEncoded
    @POST("/city/list")
    fun getCity(@Field("provinceCode") provinceCode: String): Observable<BaseBean<List<AddressBean>>>

    //ip+  /package/collect/list
    @FormUrlEncoded
    @POST("/package/collect/list")
    fun getCollectList(@Field("pageNum") pageNum: Int,
                       @Field("pageSize") pageSize: Int): Observable<BaseBean<PackagesBean>>

    //ip+  /company/info
    @FormUrlEncoded
    @POST("/company/info")
    fun getCompanyDetails(@Field("companyUserId") companyUserId: String): Observable<BaseBean<CompanyDetailsBean>>

    //ip+  /company/list
    @FormUrlEncoded
    @POST("/company/list")
    fun getCompanyList(@Field("lineType") lineType: Int,
                       @Field("pageNum") pageNum: Int,
                       @Field("pageSize") pageSize: Int,
                       @Field("isRecommend") isRecommend: Int): Observable<BaseBean<HomeRecommend>>

    //ip+  /company/list
    @FormUrlEncoded
    @POST("/company/list")
    fun getCompanyList(@Field("lineType") lineType: Int,
                       @Field("startProvince") startProvince: String,
                       @Field("startCity") startCity: String,
                       @Field("startCounty") startCounty: String,
                       @Field("endProvince") endProvince: String,
                       @Field("endCity") endCity: String,
                       @Field("endCounty") endCounty: String,
                       @Field("pageNum") pageNum: Int,
                       @Field("pageSize") pageSize: Int): Observable<BaseBean<HomeRecommend>>

    //ip+  /county/list
    @FormUrlEncoded
    @POST("/county/list")
    fun getCounty(@Field("cityCode") cityCode: String): Observable<BaseBean<List<AddressBean>>>

    //ip+  /package/:id
    @GET("/package/{id}")
    fun getGoodsDetails(@Path("id") id: String): Observable<BaseBean<GoodsDetailsBean>>

    //ip+  /logistics/line/ask/lately
    @POST("/logistics/line/ask/lately")
    fun getLately(): Observable<BaseBean<LatelyBean>>

    //ip+  /package/ask/list
    @FormUrlEncoded
    @POST("/package/ask/list")
    fun getMyAdvisoryList(@Field("pageNum") pageNum: Int,
                          @Field("pageSize") pageSize: Int): Observable<BaseBean<MyAdvisoryListBean>>

    //ip+  /package/my/list
    @FormUrlEncoded
    @POST("/package/my/list")
    fun getMySendList(@Field("pageNum") pageNum: Int,
                      @Field("pageSize") pageSize: Int): Observable<BaseBean<MySendListBean>>

    //ip+  /package/list
    @FormUrlEncoded
    @POST("/package/list")
    fun getPackages(@Field("pageNum") pageNum: Int,
                    @Field("pageSize") pageSize: Int,
                    @Field("inProvince") inProvince: String,
                    @Field("inCity") inCity: String,
                    @Field("inCounty") inCounty: String,
                    @Field("outProvince") outProvince: String,
                    @Field("outCity") outCity: String,
                    @Field("outCounty") outCounty: String): Observable<BaseBean<PackagesBean>>

    //ip+  /package/list
    @FormUrlEncoded
    @POST("/package/list")
    fun getPackages(@Field("pageNum") pageNum: Int,
                    @Field("pageSize") pageSize: Int,
                    @Field("inProvince") inProvince: String,
                    @Field("inCity") inCity: String,
                    @Field("inCounty") inCounty: String,
                    @Field("outProvince") outProvince: String,
                    @Field("outCity") outCity: String,
                    @Field("outCounty") outCounty: String,
                    @Field("userId") userId: String): Observable<BaseBean<PackagesBean>>

    //ip+  /province/list
    @POST(Province)
    fun getProvince(): Observable<BaseBean<List<AddressBean>>>

    //ip+  /company/recommend/list
    @FormUrlEncoded
    @POST("/company/recommend/list")
    fun getRecommendCompany(@Field("lineType") lineType: Int): Observable<BaseBean<List<HomeRecommend>>>

    //ip+  /logistics/line/info
    @FormUrlEncoded
    @POST("/logistics/line/info")
    fun getRouteDetails(@Field("id") id: String): Observable<BaseBean<RouteDetailsBean>>

    //ip+  /logistics/line/list
    @FormUrlEncoded
    @POST(RouteQuery)
    fun getRouteQuery(@Field("lineType") lineType: Int,
                      @Field("startProvince") startProvince: String,
                      @Field("startCity") startCity: String,
                      @Field("startCounty") startCounty: String,
                      @Field("endProvince") endProvince: String,
                      @Field("endCity") endCity: String,
                      @Field("endCounty") endCounty: String,
                      @Field("pageSize") pageSize: Int,
                      @Field("pageNum") pageNum: Int): Observable<BaseBean<RouteBean>>

    //ip+  /logistics/line/list
    @FormUrlEncoded
    @POST(RouteQuery)
    fun getRouteQuery(@Field("companyUserId") companyUserId: String,
                      @Field("pageNum") pageNum: Int,
                      @Field("pageSize") pageSize: Int): Observable<BaseBean<RouteBean>>

    //ip+  /logistics/line/list
    @FormUrlEncoded
    @POST(RouteQuery)
    fun getRouteQuery(@Field("companyUserId") companyUserId: String,
                      @Field("pageNum") pageNum: Int,
                      @Field("lineType") lineType: String,
                      @Field("startProvince") startProvince: String,
                      @Field("startCity") startCity: String,
                      @Field("startCounty") startCounty: String,
                      @Field("endProvince") endProvince: String,
                      @Field("endCity") endCity: String,
                      @Field("endCounty") endCounty: String,
                      @Field("pageSize") pageSize: Int): Observable<BaseBean<RouteBean>>

    //ip+  /out/address/list
    @FormUrlEncoded
    @POST("/out/address/list")
    fun getSendSiteList(@Field("pageNum") pageNum: Int,
                        @Field("pageSize") pageSize: Int): Observable<BaseBean<SiteBean>>

    //ip+  /site/my/list
    @FormUrlEncoded
    @POST("/site/my/list")
    fun getSiteList(@Field("pageNum") pageNum: Int,
                    @Field("pageSize") pageSize: Int): Observable<BaseBean<SiteBean>>

    //ip+  /sms/send
    @FormUrlEncoded
    @POST(SendSMS)
    fun getSmsSend(@Field("phone") phone: String,
                   @Field("smsType") smsType: String): Observable<BaseBean<NullBean>>

    //ip+  /in/address/list
    @FormUrlEncoded
    @POST("/in/address/list")
    fun getTakeSiteList(@Field("pageNum") pageNum: Int,
                        @Field("pageSize") pageSize: Int): Observable<BaseBean<SiteBean>>

    //ip+  /user/info

    @POST("/user/info")
    fun getUserInfo(): Observable<BaseBean<UserInfoBean>>


    //ip+  /logistics/line/my/list

    @FormUrlEncoded
    @POST("/logistics/line/my/list")
    fun getWayList(@Field("pageNum") pageNum: Int,
                   @Field("pageSize") pageSize: Int,
                   @Field("lineType") lineType: String): Observable<BaseBean<WayBean>>

    //ip+  /logistics/line/my/list

    @FormUrlEncoded
    @POST("/logistics/line/my/list")
    fun getWayList(@Field("pageNum") pageNum: Int,
                   @Field("pageSize") pageSize: Int): Observable<BaseBean<WayBean>>


    //ip+  /user/login
    @FormUrlEncoded
    @POST(GetToken)
    fun login(@Field("phone") phone: String,
              @Field("password") password: String,
              @Field("userType") userType: String,
              @Field("terminalId") terminalId: String,
              @Field("terminalType") terminalType: String): Observable<BaseBean<RegisterBean>>

    //ip+  /user/login/exit
    @POST("/user/login/exit")
    fun logout(): Observable<BaseBean<NullBean>>

    //ip+  /user/register
    @FormUrlEncoded
    @POST(Register)
    fun register(@Field("phone") phone: String,
                 @Field("password") password: String,
                 @Field("userType") userType: String,
                 @Field("terminalId") terminalId: String,
                 @Field("terminalType") terminalType: String,
                 @Field("code") code: String): Observable<BaseBean<RegisterBean>>

    //ip+  /package/add
    @FormUrlEncoded
    @POST("/package/add")
    fun sendExpressMessage(@Field("outAddressId") outAddressId: String,
                           @Field("inAddressId") inAddressId: String,
                           @Field("sendType") sendType: String,
                           @Field("sumCount") sumCount: String,
                           @Field("perWeight") perWeight: String,
                           @Field("description") description: String): Observable<BaseBean<NullBean>>

    //ip+  /package/add
    @FormUrlEncoded
    @POST("/package/add")
    fun sendLogisticsMessage(@Field("outAddressId") outAddressId: String,
                             @Field("inAddressId") inAddressId: String,
                             @Field("sendType") sendType: String,
                             @Field("predictWeight") predictWeight: String,
                             @Field("predictVolume") predictVolume: String,
                             @Field("description") description: String): Observable<BaseBean<NullBean>>

    //ip+  /feedback/add
    @FormUrlEncoded
    @POST("/feedback/add")
    fun setSuggest(@Field("content") content: String,
                   @Field("phone") phone: String): Observable<BaseBean<NullBean>>

    //ip+  /package/uncollect
    @FormUrlEncoded
    @POST("/package/uncollect")
    fun unCollect(@Field("sendPackageId") logisticsLineId: String): Observable<BaseBean<NullBean>>

    @FormUrlEncoded
    @POST("/common/version")
    fun updateApp(@Field("appType") appType: String): Observable<BaseBean<UpdateAppBean>>

    //ip+  /logistics/line/update
    @FormUrlEncoded
    @POST("/logistics/line/update")
    fun updateLogistics(@Field("id") id: String,
                        @Field("startSiteId") startSiteId: String,
                        @Field("endSiteId") endSiteId: String,
                        @Field("lineType") lineType: Int,
                        @Field("weightPrice") weightPrice: String,
                        @Field("lightPrice") lightPrice: String,
                        @Field("description") description: String): Observable<BaseBean<NullBean>>

    //ip+  /user/update/password
    @FormUrlEncoded
    @POST("/user/update/password")
    fun updatePassword(@Field("oldPassword") oldPassword: String,
                       @Field("newPassword") newPassword: String): Observable<BaseBean<NullBean>>


    //ip+  /user/update/phone
    @FormUrlEncoded
    @POST("/user/update/phone")
    fun updatePhone(@Field("originPhone") originPhone: String,
                    @Field("newPhone") newPhone: String,
                    @Field("code") code: String): Observable<BaseBean<NullBean>>

    //ip+ /site/update
    @FormUrlEncoded
    @POST("/site/update")
    fun updateSite(@Field("id") id: String,
                   @Field("linkman") linkman: String,
                   @Field("name") name: String,
                   @Field("phone") phone: String,
                   @Field("province") province: String,
                   @Field("city") city: String,
                   @Field("county") county: String,
                   @Field("address") address: String): Observable<BaseBean<NullBean>>

    //ip+ Upload
    @Multipart
    @POST(Upload)
    fun upload(@Part multipart: List<MultipartBody.Part>): Observable<String>

    //ip+ Update
    @FormUrlEncoded
    @POST(Update)
    fun userUpdate(@Field("userType") userType: String,
                   @Field("name") name: String,
                   @Field("idcard") idcard: String,
                   @Field("phone") phone: String,
                   @Field("nickname") nickname: String,
                   @Field("avatar") avatar: String,
                   @Field("province") province: String,
                   @Field("city") city: String,
                   @Field("county") county: String,
                   @Field("address") address: String,
                   @Field("companyName") companyName: String): Observable<BaseBean<UserMessageBean>>

    companion object {
        // Gives scheme and host with no path and no trailing slash; the "ip+ /path" notes above
        // each method read as this value followed by that method's path, so /user/info would sit
        // directly under this origin. No annotation in this interface refers to it.
        const val ip = "https://service.example"
        // Is the path of login, which posts phone, password, userType, terminalId and terminalType
        // and decodes the reply as RegisterBean, the same bean type register returns, so code
        // reading the login result and the register result sees one shape.
        const val GetToken = "/user/login"
        // Is the path of getProvince, which sends no fields; getCity and getCounty, whose paths
        // are written out literally, each take a code field and return the same List of
        // AddressBean inside BaseBean, so the three calls return the same type of list.
        const val Province = "/province/list"
        // Is the path of register, which sends the same five fields as login in the same order and
        // adds code as a sixth; a change to the field names of one of the two does not carry over
        // to the other.
        const val Register = "/user/register"
        // Is the path of getSmsSend, which posts phone and smsType and reads no payload, so it
        // returns BaseBean of NullBean. Other methods that take a code field, such as
        // forgetPassword, updatePhone and register, send it as a separate request; nothing in this
        // interface links them.
        const val SendSMS = "/sms/send"
        // Is the path of userUpdate only; /user/update/password and /user/update/phone are written
        // literally in their own annotations, so changing this value moves the profile update
        // alone and leaves the password and phone updates where they are. userUpdate sends eleven
        // fields on every call, so even fields that do not change have to be passed with a value.
        const val Update = "/user/update"
        // Is the path of upload, the only multipart method, which sends a caller-built list of
        // MultipartBody.Part and returns Observable of String instead of a BaseBean, so the reply
        // is handed to the caller as text and any parsing of it happens outside this interface.
        const val Upload = "/upload/file"
        // Is shared by all three getRouteQuery overloads, so changing it moves every route query
        // at once. The overloads differ in more than which fields they send: the first sends
        // pageSize before pageNum and lineType as an Int, while the third sends lineType as a
        // String. Both types end up as text in the form body, for example the Int 1 and the String
        // "1" both go out as lineType=1.
        const val RouteQuery = "/logistics/line/list"

    }

}
