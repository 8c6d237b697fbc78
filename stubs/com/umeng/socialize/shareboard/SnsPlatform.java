/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.shareboard.SnsPlatform): the share board
 * entry of a platform; the app reads only mPlatform.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }
}
