// Stand-in for Umeng share (com.umeng.socialize, not served here): the share targets the app names.
package com.umeng.socialize.bean;

/**
 * Only five targets; Umeng's own enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE
}
