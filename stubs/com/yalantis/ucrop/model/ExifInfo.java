/* Small replacement for uCrop's ExifInfo: the decoded picture's EXIF orientation (this replacement reports normal). */
package com.yalantis.ucrop.model;

public class ExifInfo {
    private final int exifOrientation;

    public ExifInfo(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }
}
