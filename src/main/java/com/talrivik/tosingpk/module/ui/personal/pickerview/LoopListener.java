/*
 * Single-method callback that receives an item index through onItemSelect.
 */
package com.talrivik.tosingpk.module.ui.personal.pickerview;

public interface LoopListener {
    public void onItemSelect(int item);
}
