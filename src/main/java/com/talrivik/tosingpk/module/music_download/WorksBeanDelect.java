/*
 * Wraps a WorksBean together with a selection flag, so a list item can carry whether it is
 * currently selected; both fields are plain mutable state with no checks.
 */
package com.talrivik.tosingpk.module.music_download;

import com.talrivik.tosingpk.module.db.WorksBean;

public class WorksBeanDelect {
    /**
     * Selection state of the wrapped work; false when the no-argument constructor is used.
     */
    private boolean isselect;
    private WorksBean mWorksBean;

    public WorksBeanDelect(){}
    public WorksBeanDelect(boolean isselect, WorksBean mWorksBean){
        this.isselect = isselect;
        this.mWorksBean = mWorksBean;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public WorksBean getmWorksBean() {
        return mWorksBean;
    }

    public void setmWorksBean(WorksBean mWorksBean) {
        this.mWorksBean = mWorksBean;
    }
}
