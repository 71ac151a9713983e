package com.talrivik.tosingpk.module.constance;

/**
 * description: 练习模式常量类
 */
public interface IPracticeMode {
    //练习模式
    //自由模式
    int freeMode = 0;
    //分句模式
    int partMode = 1;
    //合唱模式
    int chorusMode = 2;
    // 教学模式
    int teachMode = 3;
    /**
     * Fifth practice mode, numbered after the four above.
     */
    int prePartMode=4;

    // 歌词拆分完毕信息
    int PART_LRC_MESSAGE = 0;

    // 获取首页数据成功
    int HOME_DATA_MESSAGE = 3;
    //播放状态
    int NOT_START = 0;
    /**
     * Play-state values reuse 0–2 from other groups here; compare them only within their own
     * group.
     */
    int ISPLAYING = 1;
    int PAUSE = 2;
    //定位状态
    int READ_LOC_FAIL = 0;
    /**
     * Location status; 0 means the read failed.
     */
    int READ_LOC_OK = 1;
}
