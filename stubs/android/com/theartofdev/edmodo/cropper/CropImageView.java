// A small stand-in for Android-Image-Cropper's CropImageView: only its Guidelines setting, which
// CropImage.ActivityBuilder takes. The stand-in shows no crop window.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
