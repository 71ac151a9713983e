package com.talrivik.tosingpk.module.img_select.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture from the gallery and crops it with the system's crop screen:
 * {@code new Crop(source).output(target).outputSize(max).asSquare(x, y).start(activity)}; the result
 * comes back to onActivityResult under REQUEST_CROP, with the cropped picture at the output Uri.
 */
public class Crop {

    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;
    /** Result code of a crop that failed; getError tells why. */
    public static final int RESULT_ERROR = 404;

    private static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent("com.android.camera.action.CROP");
    private int aspectX = 1;
    private int aspectY = 1;
    private int maxSize;

    public Crop(Uri source) {
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
    }

    /** Where the cropped picture is written. */
    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** The longer side of the cropped picture, in pixels. */
    public Crop outputSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** Fixes the crop frame to the aspect x:y (1:1 gives a square). */
    public Crop asSquare(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public void start(Activity activity) {
        cropIntent.putExtra("aspectX", aspectX);
        cropIntent.putExtra("aspectY", aspectY);
        if (maxSize > 0) {
            if (aspectX >= aspectY) {
                cropIntent.putExtra("outputX", maxSize);
                cropIntent.putExtra("outputY", maxSize * aspectY / aspectX);
            } else {
                cropIntent.putExtra("outputX", maxSize * aspectX / aspectY);
                cropIntent.putExtra("outputY", maxSize);
            }
        }
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** Opens the gallery; the picked picture's Uri comes back as the data of REQUEST_PICK. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** The Uri of the cropped picture: the output given to the crop, else the result's data. */
    public static Uri getOutput(Intent result) {
        Uri output = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output != null ? output : result.getData();
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
