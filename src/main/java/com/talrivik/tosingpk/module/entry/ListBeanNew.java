/*
 * Pairs a ListBean reference with the isselect flag; the no-argument constructor leaves the flag
 * false and the ListBean null.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

public class ListBeanNew implements Serializable{

    private boolean isselect;
    private ListBean mListBean;

    public ListBeanNew() {
    }

    /**
     * Stores the given ListBean reference as passed, so the caller and this object share the same
     * instance.
     */
    public ListBeanNew(boolean isselect , ListBean mListBean) {
        this.isselect = isselect;
        this.mListBean = mListBean;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public ListBean getmListBean() {
        return mListBean;
    }

    public void setmListBean(ListBean mListBean) {
        this.mListBean = mListBean;
    }
}
