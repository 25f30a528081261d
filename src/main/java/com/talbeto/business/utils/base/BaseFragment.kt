package com.talbeto.business.utils.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.nortatia.dialogloading.LoadingDialog
import com.talbeto.business.R

/**
 * Inflates getContentLayoutId and hands the view to init once it is created.
 */
abstract class BaseFragment : Fragment(), MvpView {

    abstract val getContentLayoutId: Int

    abstract fun init(savedInstanceState: Bundle?, view: View)

    private var loadingDialog: LoadingDialog? = null
    private var permissonListener: PermissonListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentLayoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(savedInstanceState, view)
    }

    fun toast(text: String) {
        val context = context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Same contract as BaseActivity.requestPermission; the answer comes back to this fragment.
     */
    fun requestPermission(permissions: Array<String>, listener: PermissonListener) {
        val context = context ?: return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.onGranted()
            return
        }
        permissonListener = listener
        requestPermissions(missing.toTypedArray(), BaseActivity.REQUEST_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != BaseActivity.REQUEST_PERMISSION) return
        val listener = permissonListener ?: return
        permissonListener = null
        BaseActivity.dispatchPermissionResult(permissions, grantResults, listener)
    }

    override fun showLoading() {
        val context = context ?: return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context, ContextCompat.getColor(context, R.color.colorPrimary))
        }
        if (!loadingDialog!!.isShowing) loadingDialog!!.show()
    }

    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) loadingDialog!!.dismiss()
    }

    override fun onFailure(e: String) {
        toast(e)
    }

    override fun onError(e: String) {
        toast(e)
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
