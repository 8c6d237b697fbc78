/*
 * Holds only a list of FxGroupBean quotes, with no code or message around it.
 */
package com.zentenex.taojin.model;

import java.util.List;

/** Fx market reply (no envelope). */
public class FxGroupListBean {
    private List<FxGroupBean> list;

    public List<FxGroupBean> getList() {
        return list;
    }
}
