// Stand-in for donkingliang's ImageSelector: opens ImageSelectorActivity, the small picker of this
// stand-in, which answers "select_result" (ArrayList<String> of paths) and "is_camera_image".
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    /** Nothing to load ahead: the picker lists the pictures when it opens. */
    public static void preload(Context context) {
    }

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private int backResource;
        private boolean onlyTakePhoto;
        private boolean useCamera;
        private boolean single;
        private boolean canPreview;
        private int maxSelectCount;
        private ArrayList<String> selected;

        public ImageSelectorBuilder setBackResource(int resId) {
            backResource = resId;
            return this;
        }

        public ImageSelectorBuilder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int count) {
            maxSelectCount = count;
            return this;
        }

        public ImageSelectorBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
        }

        private Intent intent(Context context) {
            Intent intent = new Intent(context, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_BACK_RESOURCE, backResource);
            intent.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            intent.putExtra(ImageSelectorActivity.EXTRA_USE_CAMERA, useCamera);
            intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, single ? 1 : maxSelectCount);
            intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
            intent.putExtra(ImageSelectorActivity.EXTRA_CAN_PREVIEW, canPreview);
            if (selected != null) {
                intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED, new ArrayList<>(selected));
            }
            return intent;
        }
    }
}
