/*
 * Mutable entry with an id, a name and the fromFx flag. Unlike most types here it has setters, so
 * callers can build or change entries themselves. fromFx is false until it is set.
 */
package com.zentenex.taojin.model;

/** Trading platform (app) entry. */
public class AppInfoBean {
    private String app_id;
    private String name;
    private boolean fromFx;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFromFx() {
        return fromFx;
    }

    public void setFromFx(boolean fromFx) {
        this.fromFx = fromFx;
    }
}
