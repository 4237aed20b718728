package com.mivinix;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore.Images.Media.getBitmap returns a fixed 100x100 bitmap without
 * reading the image; this shadow decodes the uri's stream, as the call does on a device
 * (AddDocuments and ProfileEditActivity read each cropped image so).
 */
@Implements(MediaStore.Images.Media.class)
public class MediaBitmapShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
