/*
 * Opens the camera through Camera.open() as the default OpenCameraInterface.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.camera.open;

import android.hardware.Camera;

/**
 * 默认的打开相机接口
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
