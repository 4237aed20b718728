// A small stand-in for Android-Image-Cropper's CropImage: builds the request that starts
// CropImageActivity and reads the result that activity sends back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE_URI = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_MIN_CROP_WIDTH = "CROP_IMAGE_EXTRA_MIN_CROP_WIDTH";
    static final String EXTRA_MIN_CROP_HEIGHT = "CROP_IMAGE_EXTRA_MIN_CROP_HEIGHT";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    /**
     * A request to crop the image at uri; with a null uri the user picks the image first.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result in the Intent CropImageActivity finished with, or null when there is none (the
     * crop was cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private int mMinCropWidth;
        private int mMinCropHeight;
        // Stored only: the stand-in has no crop window to zoom, draw guidelines on or touch.
        private boolean mAutoZoomEnabled = true;
        private int mMaxZoom = 4;
        private CropImageView.Guidelines mGuidelines;
        private boolean mMultiTouchEnabled = false;

        ActivityBuilder(Uri source) {
            mSource = source;
        }

        /**
         * The result is at least this many pixels wide and high: a smaller image is scaled up.
         */
        public ActivityBuilder setMinCropWindowSize(int minCropWindowWidth, int minCropWindowHeight) {
            mMinCropWidth = minCropWindowWidth;
            mMinCropHeight = minCropWindowHeight;
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            mAutoZoomEnabled = autoZoomEnabled;
            return this;
        }

        public ActivityBuilder setMaxZoom(int maxZoom) {
            mMaxZoom = maxZoom;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            mMultiTouchEnabled = multiTouchEnabled;
            return this;
        }

        /**
         * Starts CropImageActivity for a result with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE_URI, mSource);
            intent.putExtra(EXTRA_MIN_CROP_WIDTH, mMinCropWidth);
            intent.putExtra(EXTRA_MIN_CROP_HEIGHT, mMinCropHeight);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        /**
         * The cropped image's file, or null when cropping failed.
         */
        public Uri getUri() {
            return mUri;
        }

        /**
         * Why cropping failed, or null when it did not.
         */
        public Exception getError() {
            return mError;
        }
    }
}
