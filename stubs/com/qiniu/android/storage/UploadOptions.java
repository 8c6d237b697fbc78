/*
 * Stand-in for the Qiniu SDK (com.qiniu.android.storage.UploadOptions): the type of put's options
 * argument; the app passes null, and no options exist here.
 */
package com.qiniu.android.storage;

public final class UploadOptions {

    /**
     * No instance can be made here, whereas Qiniu's UploadOptions has public constructors.
     */
    private UploadOptions() {
    }
}
