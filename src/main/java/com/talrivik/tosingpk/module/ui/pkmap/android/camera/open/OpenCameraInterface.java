/*
 * Abstracts how a Camera instance is obtained, so openers can be swapped.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.camera.open;

import android.hardware.Camera;

/**
 * 打开相机接口（一般前后相机API有差别）
 */
public interface OpenCameraInterface {
    Camera open();
}
