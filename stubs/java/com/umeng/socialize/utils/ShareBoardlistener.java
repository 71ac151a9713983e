/*
 * Stand-in for the Umeng share SDK (not served by any registry): the share board click callback.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    // share_media is null for a custom button, which snsPlatform.mShowWord names
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
