package com.talbeto.business.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.talbeto.business.R

object GlideUtils {

    /**
     * A user's avatar; the logo stands in while loading and when there is none.
     */
    fun loadIcon(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(imageView)
    }

    /**
     * A company's picture; the logo stands in while loading and when there is none.
     */
    fun loadCompany(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(imageView)
    }
}
