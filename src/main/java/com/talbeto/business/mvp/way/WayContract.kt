/*
 * Defines the route-list contract. The presenter asks for one page of supported routes, optionally
 * filtered by a line type. The model returns a WayBean through the presenter to the view.
 */
package com.talbeto.business.mvp.way

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface WayContract {
    interface Model{
        fun getWayList(page: Int,lineType:String,presenter: Presenter)//获取支持的线路列表
        fun getWayList(page: Int,presenter: Presenter)//获取支持的线路列表
    }

    interface View : MvpView{
        fun onSuccessWay(wayBean: WayBean)
    }

    interface Presenter : MvpPresenter{
        fun onSuccessWay(wayBean: WayBean)
        fun getWayList(page: Int,lineType:String)//获取支持的线路列表
        fun getWayList(page: Int)//获取支持的线路列表
    }
}
