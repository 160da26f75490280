/*
 * Stand-in for Umeng share's platform list (com.umeng.socialize), a share and sign-in service that is not rebuilt
 * here.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA, QZONE;

    public String getName() {
        return name();
    }
}
