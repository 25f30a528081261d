/*
 * Shows a non-cancelable dialog holding a LoadingView tinted with the caller's color, with the
 * window drawn at 60% opacity. The back key still closes it through onKeyUp.
 */
package com.nortatia.dialogloading;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context,int color) {
        super(context, R.style.loadingDiaLogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LoadingView lv = view.findViewById(R.id.loadingView);
        lv.setPaintColor(color);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.6f;//设置窗口透明度   0为全透明，1为不透明
        dialogWindow.setAttributes(lp);
        // With cancel off, neither the default back handling nor a touch outside closes the
        // dialog, so only the back-key path below can still close it.
        setCancelable(false);
        setContentView(view);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is acted on at key-up because the default handling would not close a non-cancelable
        // dialog. The super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
