/*
 * Plain mutable record with public fields and no checks; its fields start at zero or null until
 * they are filled, and toString prints every one of them for logs.
 */
package com.veltatix.photoalbum;

/**
 * One track of a photo-album storyboard that shows a photo slot, as NvPhotoAlbumHelper reads it
 * from the storyboard's XML: the slot's placeholder name, when and how long it shows (in
 * microseconds), its declared size in pixels, and the photo assigned to it.
 */
public class NvTrackData {

    /**
     * The photo shown on the track; NvPhotoAlbumHelper may replace it with a letter-boxed copy.
     */
    public String filePath;

    /**
     * Where the track starts on the album's timeline, in microseconds.
     */
    public long inPoint;

    /**
     * How long the track lasts, in microseconds.
     */
    public long duration;

    /**
     * Width and height are the slot's declared size from the XML and may differ from the size of
     * the photo in filePath.
     */
    public int width;

    public int height;

    /**
     * The slot's placeholder name in the XML, e.g. "photo_replace1.png".
     */
    public String source;

    @Override
    public String toString() {
        return "NvTrackData{" +
                "filePath='" + filePath + '\'' +
                ", inPoint=" + inPoint +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", source='" + source + '\'' +
                '}';
    }
}
