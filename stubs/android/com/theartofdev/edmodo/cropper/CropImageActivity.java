// A small stand-in for Android-Image-Cropper's CropImageActivity: without an image given, asks
// the system for one (ACTION_GET_CONTENT); then decodes it, scales it up to the minimum crop size
// if it is smaller, writes it as a JPEG file in the cache folder and finishes with that file's
// Uri (RESULT_OK), or with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker is open: its result still comes to this activity.
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        if (source == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } else {
            cropAndFinish(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropAndFinish(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cropAndFinish(Uri source) {
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT_URI, crop(source));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    /**
     * Writes the image at source, at least the minimum crop size, to a new JPEG file in the cache
     * folder and returns that file's Uri.
     */
    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }

        int minWidth = getIntent().getIntExtra(CropImage.EXTRA_MIN_CROP_WIDTH, 0);
        int minHeight = getIntent().getIntExtra(CropImage.EXTRA_MIN_CROP_HEIGHT, 0);
        float scale = Math.max(1f, Math.max((float) minWidth / bitmap.getWidth(),
                (float) minHeight / bitmap.getHeight()));
        if (scale > 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
