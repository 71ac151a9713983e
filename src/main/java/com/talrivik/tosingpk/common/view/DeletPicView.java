package com.talrivik.tosingpk.common.view;

import com.talrivik.tosingpk.module.img_select.adapter.ImageModel;

/**
 * 已选图片缩略图: holds the callback through which a removed thumbnail is reported.
 */
public class DeletPicView {

    public interface DeletPic {
        /** The thumbnail with this id and image was deleted from the selection. */
        void deletPic(int id, ImageModel imageModel);
    }
}
