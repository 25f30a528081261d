// Stand-in for Umeng share (com.umeng.socialize, not served here). The real SDK hands activity
// results to the platform apps' login/share handlers; this stand-in shares through Android's own
// share sheet, which ShareAction reports on at once, so no result is waiting here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
