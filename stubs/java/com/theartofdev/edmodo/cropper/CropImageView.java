// Stand-in for the unserved Android-Image-Cropper library: called members only.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop options' types; the stand-in crops without a view.
 */
public class CropImageView {

    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        ON
    }
}
