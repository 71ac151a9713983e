package com.talrivik.tosingpk.module.ui.origin;

/**
 * 用于设置演唱模式的接口。
 */

public interface ISetMode {
    /**
     * 设置演唱模式
     * @param mode :演唱模式
     */
    void setPracticeMode(int mode);
}
