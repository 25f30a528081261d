// Stand-in for Umeng share (com.umeng.socialize, not served here; the social platform SDKs are not
// rebuilt): share() hands the link or image, with its text, to Android's own share sheet
// (Intent.ACTION_SEND through Intent.createChooser) and reports onStart, then onResult once the
// sheet is open, or onError if it cannot open.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;
    private UMImage image;
    private UMImage extra;
    private String subject;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /** An image the platform SDKs show beside a link; the system share sheet carries text only. */
    public ShareAction withExtra(UMImage extra) {
        this.extra = extra;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String title = subject;
            if (web != null) {
                // A link goes as text: title, description (or the text) and the address.
                if (TextUtils.isEmpty(title)) {
                    title = web.getTitle();
                }
                StringBuilder body = new StringBuilder();
                for (String part : new String[]{web.getTitle(),
                        TextUtils.isEmpty(web.getDescription()) ? text : web.getDescription(), web.toUrl()}) {
                    if (!TextUtils.isEmpty(part)) {
                        body.append(body.length() > 0 ? "\n" : "").append(part);
                    }
                }
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            } else {
                // An image file goes through the app's FileProvider (authority <package>.FileProvider).
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider",
                        image.asFile());
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (!TextUtils.isEmpty(text)) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // Umeng calls onResult only after the platform reports success, and onCancel if the user
        // backs out; this stub calls onResult once the chooser opens and never calls onCancel.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
