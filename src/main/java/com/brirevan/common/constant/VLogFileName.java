/*
 * Collects the string constants that name the app's storage folders, so that caches, recordings,
 * generated videos, thumbnails, templates and effect resources are located the same way by every
 * caller. Two kinds of value sit side by side: bare names resolved against the app's sdcard root,
 * and assets paths whose prefix is removed before use. Templates have one constant for each place.
 * The music, filter, effect and caption names serve both places with a single value, so renaming
 * one of them changes both the asset source and the sdcard destination of its copy.
 */
package com.brirevan.common.constant;

/**
 * Names of the app's folders.
 * <p>
 * The FOLDER_CATALOG_* names without a prefix are single folder names: FileManager appends them
 * to the app's root folder, which already ends with a separator, and FolderManager creates them
 * under that root. Callers add their own separator after the folder path, so none of the names
 * ends with one. The resource folders (music, filter, foreground effect, human effect, caption)
 * carry the same name in the APK's assets, from which their preset content is copied to the
 * sdcard folder of that name.
 * <p>
 * The names starting with "assets:/" point into the APK's assets; callers strip the
 * "assets:/" prefix before reading through the AssetManager.
 */
public final class VLogFileName {

    /**
     * Cache of the videos downloaded for playing.
     */
    public static final String FOLDER_CATALOG_PLAY_VIDEO_CACHE = "play_video_cache";

    /**
     * Cache of the videos being published.
     */
    public static final String FOLDER_CATALOG_PUBLISH_VIDEO_CACHE = "publish_video_cache";

    /**
     * Cache of the liked videos.
     */
    public static final String FOLDER_CATALOG_LIKE_VIDEO_CACHE = "like_video_cache";

    /**
     * Cache of the browsing animations.
     */
    public static final String FOLDER_CATALOG_BROWSE_ANIMATION = "browse_animation";

    /**
     * The recorded source files.
     */
    public static final String FOLDER_CATALOG_RECORD_SOURCE_FILE = "record_source";

    /**
     * The videos the app generates at the end of editing.
     */
    public static final String FOLDER_CATALOG_FINAL_GENERATION = "final_generation";

    /**
     * Thumbnails of the published vlogs.
     */
    public static final String FOLDER_CATALOG_THUMB_FILE = "thumb";

    /**
     * Cache of the scaled-down album photos.
     */
    public static final String FOLDER_PHOTO_ALBUM_CACHE = "photo_album_cache";

    /**
     * The fonts packed in the APK's assets.
     */
    public static final String FOLDER_CATALOG_FONT = "assets:/font";

    /**
     * The templates downloaded to the sdcard.
     */
    public static final String FOLDER_CATALOG_TEMPLATE_SDCARD = "template";

    /**
     * The preset templates packed in the APK's assets.
     */
    public static final String FOLDER_CATALOG_TEMPLATE_ASSETS = "assets:/template";

    /**
     * Music resources, in the assets and on the sdcard.
     */
    public static final String FOLDER_CATALOG_MUSIC = "music";

    /**
     * Filter resources, in the assets and on the sdcard.
     */
    public static final String FOLDER_CATALOG_FILTER = "filter";

    /**
     * Foreground effect resources, in the assets and on the sdcard.
     */
    public static final String FOLDER_CATALOG_FOREGROUND_EFFECT = "foreground_effect";

    /**
     * Human effect resources, in the assets and on the sdcard.
     */
    public static final String FOLDER_CATALOG_HUMAN_EFFECT = "human_effect";

    /**
     * Caption resources, in the assets and on the sdcard.
     */
    public static final String FOLDER_CATALOG_CAPTION = "caption";

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private VLogFileName() {
    }
}
