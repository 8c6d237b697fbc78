/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms the
 * app names.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
