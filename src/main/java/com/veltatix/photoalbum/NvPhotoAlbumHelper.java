/*
 * Builds Meicam SDK timelines for photo-album templates. Each public builder creates a timeline
 * and reads bg.mp4 and bg.mp3 from a resource directory; some variants use bg.png instead, held
 * for bg.mp4's length. Layout numbers come from that directory's info.json. The template's
 * storyboard description is decoded from an asset package as XML text. Placeholders such as
 * photo_replace1.png and photo_replace1_startROI are replaced with user photo paths and crop
 * rectangles, and the text is handed to a Storyboard or Storyboard 3D effect on the background
 * clip. The variants differ in how photos map onto clips, and the SDK-facing methods share one
 * static NvsStreamingContext.
 */
package com.veltatix.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * All members are static, so the class holds no per-instance state. The timelines returned by the
 * public builders stay registered in the streaming context and are not removed here. Only the
 * temporary grab timelines are removed, inside createPhotoAlbumLetterBoxTimeline.
 */
public class NvPhotoAlbumHelper {
    private static final String TAG = NvPhotoAlbumHelper.class.getSimpleName();
    /**
     * Shared by every method that calls into the SDK. It is filled lazily from
     * NvsStreamingContext.getInstance() the first time a builder runs, unless setStreamingContext
     * has already supplied one.
     */
    private static NvsStreamingContext streamingContext;

    /**
     * create photo album Timeline
     *
     * @param context      context
     * @param packageId    package to decode
     * @param packageKey   key of the package
     * @param resourceDir  resource directory of the photo album
     * @param replaceFiles the replaced array file paths, should include path's extension
     * @return photo album Timeline
     */
    public static NvsTimeline createPhotoAlbum(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles) {
        // Null comes back only when the feature is not authorised, no streaming context is
        // available, or createTimeline fails. After that, any failure returns the partly built
        // timeline. A non-null result can therefore be just an empty timeline, or background
        // tracks without the storyboard effect.
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        // Lazy initialisation of the shared context. A second null check follows because
        // getInstance can itself yield null when the SDK has not been initialised.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        // This builder and createPhotoAlbumWithCaptions render at 640x720 and 15 fps. The grouped
        // and letterbox builders use 720x1280 at 25 fps. Audio is 44.1 kHz stereo everywhere.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 640;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(15, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // create timeline
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }
        // Without a resource directory nothing can be loaded, so the caller gets an empty timeline
        // with no tracks rather than null.
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return nvsTimeline;
        }
        // Dropping one trailing slash makes "dir/" and "dir" both produce "dir/bg.mp4" instead of
        // "dir//bg.mp4". Only a single slash is removed.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String bgMp4Path = resourceDir + "/bg.mp4";
        String bgPngPath = resourceDir + "/bg.png";
        String bgMp3Path = resourceDir + "/bg.mp3";
        String infoPath = resourceDir + "/info.json";

        //create audio track
        NvsAudioTrack audioTrack = nvsTimeline.appendAudioTrack();
        // Audio is optional here. A null track is skipped and the appendClip result is not
        // checked, so the album continues silently if the music cannot be added.
        if (audioTrack != null) {
            audioTrack.appendClip(bgMp3Path);
        }

        // create video track
        NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return nvsTimeline;
        }
        NvsVideoClip videoClip = null;
        File file = new File(bgPngPath);
        // When bg.png exists it becomes the base clip, trimmed from 0 to bg.mp4's duration, so
        // bg.mp4 must still be readable to supply that length. Otherwise bg.mp4 itself is the base
        // clip.
        if (file.exists()) {
            NvsAVFileInfo avFileInfoMp4 = streamingContext.getAVFileInfo(bgMp4Path);
            if (avFileInfoMp4 == null) {
                Log.e(TAG, "createPhotoAlbum: avFileInfoMp4 == null");
                return nvsTimeline;
            } else {
                videoClip = videoTrack.appendClip(bgPngPath, 0, avFileInfoMp4.getDuration());
            }
        } else {
            videoClip = videoTrack.appendClip(bgMp4Path);
        }
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return nvsTimeline;
        }

        // If the shared context has no manager, the singleton's manager is used instead.
        // decodeFile returns the template's XML description, which is the string all later
        // placeholder replacements operate on.
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return nvsTimeline;
        }

        String info = null;
        // Because infoPath starts with resourceDir, this branch depends only on resourceDir's
        // prefix. substring(8) strips eight characters. For example, resourceDir "assets:/album"
        // gives infoPath "assets:/album/info.json", which is read as asset "album/info.json".
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        // Defaults used when info.json is missing or lacks a key. The 720x1280 size only sets the
        // crop aspect ratio. A replace maximum of 0 means the loop below replaces no photo
        // placeholders at all.
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        // A null info string, from an unreadable or missing file, keeps every default.
        if (info != null) {
            try {
                // Values are fetched with getString, which also accepts JSON numbers, then parsed
                // with Integer.valueOf. A non-integer value throws. Because all keys share one try
                // block, that exception also leaves every key read after it at its default.
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthStr = jsonObject.getString("photosAlbumWidth");
                    if (widthStr != null && !widthStr.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (jsonObject.has("photosAlbumHeight")) {
                    String heightStr = jsonObject.getString("photosAlbumHeight");
                    if (heightStr != null && !heightStr.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }
                if (jsonObject.has("maskFileName")) {
                    maskFileName = jsonObject.getString("maskFileName");
                }
                if (jsonObject.has("storyboardType")) {
                    storyboardType = jsonObject.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }
                if (jsonObject.has("maskType")) {
                    String maskType = jsonObject.getString("maskType");
                    if (maskType != null && !maskType.isEmpty()) {
                        int iMaskType = Integer.valueOf(maskType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the exact value "mask" adds the mask layer: a second video track carrying bg.mp4
        // again, with a Set Alpha effect pointed at resourceDir plus maskFileName. Any failure
        // here returns before photos are substituted, so the base clip gets no storyboard effect.
        if (trackType != null && trackType.equals("mask")) {
            // create video track
            NvsVideoTrack maskVideoTrack = nvsTimeline.appendVideoTrack();
            if (maskVideoTrack == null) {
                Log.e(TAG, "createPhotoAlbum: failed to maskTrack");
                return nvsTimeline;
            }
            NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(bgMp4Path);
            if (maskVideoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                return nvsTimeline;
            }
            //append Alpha Fx
            NvsVideoFx nvsVideoFx = maskVideoClip.appendBuiltinFx("Set Alpha");
            if (nvsVideoFx == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                return nvsTimeline;
            }
            nvsVideoFx.setStringVal("Alpha File", resourceDir + "/" + maskFileName);
        }

        // With no photos the timeline keeps only the background and optional mask, and no
        // storyboard effect is attached.
        if (replaceFiles == null || replaceFiles.size() <= 0) {
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            return nvsTimeline;
        }
        // Paths are inserted into XML text, so their XML-escaped form is used. The two lists must
        // have equal length so index i refers to the same photo in both. A short or null list
        // aborts before any substitution.
        ArrayList<String> escapeFileList = escapePathList(context, replaceFiles);
        if (escapeFileList == null || escapeFileList.size() != replaceFiles.size()) {
            Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
            return nvsTimeline;
        }

        // Placeholder numbers run from 1 to iReplaceMaxNum, and photos are reused cyclically. With
        // 3 photos and a maximum of 5, placeholders 1 to 5 receive photos 0, 1, 2, 0, 1.
        // String.replace rewrites every occurrence, so a placeholder used several times in the XML
        // gets the same photo each time.
        for (int index = 0; index < iReplaceMaxNum; index++) {
            String replacePath = replaceFiles.get(index % replaceFiles.size());
            String excapePath = escapeFileList.get(index % escapeFileList.size());
            xmlContent = xmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", excapePath);
            // The SDK is given the unescaped path, while the XML receives the escaped one. Crop
            // keys are filled only for image files with a video stream. For videos or unreadable
            // files the _startROI and _endROI keys stay in the XML unchanged.
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(replacePath);
            if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0 && avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                float imageWidth = avFileInfo.getVideoStreamDimension(0).width;
                float imageHeight = avFileInfo.getVideoStreamDimension(0).height;
                int rotation = avFileInfo.getVideoStreamRotation(0);
                // Rotation values 1 and 3 make the code swap width and height before computing the
                // crop.
                if (rotation == 1 || rotation == 3) {
                    imageWidth = avFileInfo.getVideoStreamDimension(0).height;
                    imageHeight = avFileInfo.getVideoStreamDimension(0).width;
                }
                float scaleImageWidth;
                float scaleImageHeight;
                // Takes the largest centred region of the photo with the album's aspect ratio. For
                // a 1000x2000 photo and a 720x1280 album, the trial width is 2000*720/1280 = 1125,
                // which exceeds 1000. So the full width is kept and the height shrinks to
                // 1280*1000/720 = 1777.78.
                scaleImageWidth = imageHeight * (float) iPhotosAlbumWidth / (float) iPhotosAlbumHeight;
                if (scaleImageWidth > imageWidth) {
                    scaleImageHeight = (float) iPhotosAlbumHeight * imageWidth / (float) iPhotosAlbumWidth;
                    scaleImageWidth = imageWidth;
                } else {
                    scaleImageHeight = imageHeight;
                }
                // The rectangle is expressed as fractions of the photo in a -1 to 1 range and
                // written as left,right,bottom,top. A 1920x1080 photo with a 720x1280 album gives
                // width 607.5 and "-0.31640625,0.31640625,-1.0,1.0". The 1000x2000 case gives
                // "-1.0,1.0,-0.8888889,0.8888889".
                float left = -(scaleImageWidth / imageWidth);
                float right = -left;
                float top = (scaleImageHeight / imageHeight);
                float bottom = -top;
                String strROI = String.valueOf(left) + "," + String.valueOf(right) + "," + String.valueOf(bottom) + "," + String.valueOf(top);
                String startROIkey = "photo_replace" + String.valueOf(index + 1) + "_startROI";
                String endROIkey = "photo_replace" + String.valueOf(index + 1) + "_endROI";
                // Both the start key and the end key get the same rectangle.
                xmlContent = xmlContent.replace(startROIkey, strROI).replace(endROIkey, strROI);
            }
        }

        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return nvsTimeline;
        }
        // Any storyboardType other than the exact string "2D" selects the 3D effect, including
        // "3D" and also "2d".
        String fxName = "Storyboard";
        if (!storyboardType.equals("2D")) {
            fxName = "Storyboard 3D";
        }
        // The effect goes on the base clip and receives the directory plus the fully substituted
        // description. This builder always sets Is Caption, whereas the caption-aware builders set
        // it only when captions are supplied.
        NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(fxName);
        if (nvsVideoFx == null) {
            Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
            return nvsTimeline;
        } else {
            nvsVideoFx.setStringVal("Resource Dir", resourceDir);
            nvsVideoFx.setStringVal("Description String", xmlContent);
            nvsVideoFx.setBooleanVal("Is Caption", true);
        }
        return nvsTimeline;
    }

    /**
     * create photo album Timeline for letter box
     *
     * @param context      context
     * @param packageId    package to decode
     * @param packageKey   key of the package
     * @param resourceDir  resource directory of the photo album
     * @param replaceFiles the replaced array file paths, should include path's extension
     * @return photo album Timeline
     */
    public static NvsTimeline createPhotoAlbumLetterBoxTimeline(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles,
                                                                String cacheImageDir) {
        // Same setup as createPhotoAlbum, except there is no bg.png fallback. Each photo is first
        // rendered at its track's pixel size and saved as a PNG in cacheImageDir, after which a
        // full-frame crop is used. Null is returned only for the authorisation, context and
        // createTimeline failures.
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: streamingContext is null!");
            return null;
        }

        // Renders at 720x1280 and 25 fps, unlike the 640x720 and 15 fps of createPhotoAlbum.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create a timeline. A timeline must be created successfully before the next step
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline： timeline create failed");
            return null;
        }
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: the resourceDir is not available!");
            return nvsTimeline;
        }
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String bgMp4Path = resourceDir + "/bg.mp4";
        String bgMp3Path = resourceDir + "/bg.mp3";
        String infoPath = resourceDir + "/info.json";

        //create audio track
        NvsAudioTrack audioTrack = nvsTimeline.appendAudioTrack();
        if (audioTrack != null) {
            audioTrack.appendClip(bgMp3Path);
        }

        // create video track
        NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendVideoTrack");
            return nvsTimeline;
        }
        // The base clip is always bg.mp4 in this builder.
        NvsVideoClip videoClip = videoTrack.appendClip(bgMp4Path);
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendClip");
            return nvsTimeline;
        }

        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: decode xmlContent is null!");
            return nvsTimeline;
        }

        String info = null;
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        // Width, height and replace maximum are read here but not used by the substitution below.
        // Placement comes from the track data's own sizes and a fixed full-frame crop.
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthStr = jsonObject.getString("photosAlbumWidth");
                    if (widthStr != null && !widthStr.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthStr);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (jsonObject.has("photosAlbumHeight")) {
                    String heightStr = jsonObject.getString("photosAlbumHeight");
                    if (heightStr != null && !heightStr.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightStr);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }
                if (jsonObject.has("maskFileName")) {
                    maskFileName = jsonObject.getString("maskFileName");
                }
                if (jsonObject.has("storyboardType")) {
                    storyboardType = jsonObject.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }
                if (jsonObject.has("maskType")) {
                    String maskType = jsonObject.getString("maskType");
                    if (maskType != null && !maskType.isEmpty()) {
                        int iMaskType = Integer.valueOf(maskType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The mask layer is built exactly as in createPhotoAlbum, and a failure returns before any
        // photo is rendered.
        if (trackType != null && trackType.equals("mask")) {
            // create video track
            NvsVideoTrack maskVideoTrack = nvsTimeline.appendVideoTrack();
            if (maskVideoTrack == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to maskTrack");
                return nvsTimeline;
            }
            NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(bgMp4Path);
            if (maskVideoClip == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to append maskClip");
                return nvsTimeline;
            }
            //append Alpha Fx
            NvsVideoFx nvsVideoFx = maskVideoClip.appendBuiltinFx("Set Alpha");
            if (nvsVideoFx == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to append Alpha Fx");
                return nvsTimeline;
            }
            nvsVideoFx.setStringVal("Alpha File", resourceDir + "/" + maskFileName);
        }

        if (replaceFiles == null || replaceFiles.size() <= 0) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: replaceFileList is null");
            return nvsTimeline;
        }
        // This re-decodes the package and re-reads info.json on its own. Null means one of its
        // early checks failed. An empty list is also possible, in which case no placeholders get
        // replaced.
        ArrayList<NvTrackData> trackDataList = getPhotoAlbumTrackData(context, packageId, packageKey, resourceDir, replaceFiles);
        if (trackDataList == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: getPhotoAlbumTrackData is null");
            return nvsTimeline;
        }
        // For each placeholder track, the assigned photo is rendered through a temporary timeline
        // so the saved image matches the track's width and height (capped by
        // getGrabImageTimeline).
        for (NvTrackData trackData : trackDataList) {
            if (trackData != null) {
                int photoWidth = trackData.width;
                int photoHeight = trackData.height;
                NvsTimeline grabImageTimeline = getGrabImageTimeline(photoWidth, photoHeight);
                if (grabImageTimeline != null) {
                    NvsVideoTrack nvsVideoTrack = grabImageTimeline.appendVideoTrack();
                    if (nvsVideoTrack != null) {
                        NvsVideoClip nvsVideoClip = nvsVideoTrack.appendClip(trackData.filePath);
                        if (nvsVideoClip != null) {
                            // Image motion is turned off before grabbing, so the still frame shows
                            // the photo without the SDK's motion effect applied.
                            nvsVideoClip.setImageMotionMode(0);
                            nvsVideoClip.setImageMotionAnimationEnabled(false);
                            nvsVideoClip.setSourceBackgroundMode(0);
                        }
                        // Seeking to time 0 first is what makes that frame available to
                        // grabImageFromTimeline, which reads the same timestamp.
                        streamingContext.seekTimeline(grabImageTimeline, 0, 1, 0);
                        Bitmap bmp = streamingContext.grabImageFromTimeline(grabImageTimeline, 0, new NvsRational(1, 1));
                        // When the grab or the save fails, filePath stays the original photo.
                        // That path is substituted into the XML below.
                        if (bmp != null) {
                            String cacheImagePath = saveBitmap(bmp, cacheImageDir);
                            if (cacheImagePath != null) {
                                trackData.filePath = cacheImagePath;
                            }
                        }
                        // Each temporary timeline is removed once its frame is saved, so the
                        // context does not keep one timeline per photo.
                        streamingContext.removeTimeline(grabImageTimeline);
                    }
                }
            }
        }
        // Each track's placeholder is replaced with the cached PNG path, or with the original path
        // if rendering or saving failed. Unlike the other builders, these paths are not passed
        // through escapePathList.
        for (int index = 0; index < trackDataList.size(); index++) {
            String replacePath = trackDataList.get(index).filePath;
            xmlContent = xmlContent.replace(trackDataList.get(index).source, replacePath);
            // A full-frame rectangle is enough because the cached image already has the track's
            // dimensions.
            String strROI = "-1.0" + "," + "1.0" + "," + "-1.0" + "," + "1.0";
            // Keys are numbered by position in trackDataList plus 1. That list holds matching
            // track elements in the order they appear in the XML.
            String startROIkey = "photo_replace" + String.valueOf(index + 1) + "_startROI";
            String endROIkey = "photo_replace" + String.valueOf(index + 1) + "_endROI";
            xmlContent = xmlContent.replace(startROIkey, strROI).replace(endROIkey, strROI);
        }

        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendClip");
            return nvsTimeline;
        }
        String fxName = "Storyboard";
        if (!storyboardType.equals("2D")) {
            fxName = "Storyboard 3D";
        }
        NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(fxName);
        if (nvsVideoFx == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: videoClip appendBuiltinFx failed!");
            return nvsTimeline;
        } else {
            nvsVideoFx.setStringVal("Resource Dir", resourceDir);
            nvsVideoFx.setStringVal("Description String", xmlContent);
        }
        return nvsTimeline;
    }

    public static NvsTimeline createPhotoAlbumWithCaptions(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles,
                                                           ArrayList<String> replaceCaptions) {
        // Same flow, resolution and defaults as createPhotoAlbum, plus substitution of
        // caption_replaceN.png placeholders with the given caption paths.
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 640;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(15, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create a timeline. A timeline must be created successfully before the next step
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return nvsTimeline;
        }
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String bgMp4Path = resourceDir + "/bg.mp4";
        String bgPngPath = resourceDir + "/bg.png";
        String bgMp3Path = resourceDir + "/bg.mp3";
        String infoPath = resourceDir + "/info.json";

        //create audio track
        NvsAudioTrack audioTrack = nvsTimeline.appendAudioTrack();
        if (audioTrack != null) {
            audioTrack.appendClip(bgMp3Path);
        }

        // create video track
        NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return nvsTimeline;
        }
        NvsVideoClip videoClip = null;
        File file = new File(bgPngPath);
        if (file.exists()) {
            NvsAVFileInfo avFileInfoMp4 = streamingContext.getAVFileInfo(bgMp4Path);
            if (avFileInfoMp4 == null) {
                Log.e(TAG, "createPhotoAlbum: avFileInfoMp4 == null");
                return nvsTimeline;
            } else {
                videoClip = videoTrack.appendClip(bgPngPath, 0, avFileInfoMp4.getDuration());
            }
        } else {
            videoClip = videoTrack.appendClip(bgMp4Path);
        }
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return nvsTimeline;
        }

        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return nvsTimeline;
        }

        String info = null;
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        // Defaults to one caption placeholder, so caption_replace1.png is filled even if info.json
        // has no captionReplaceMax.
        int iCaptionReplaceMax = 1;//default caption number is 1
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthStr = jsonObject.getString("photosAlbumWidth");
                    if (widthStr != null && !widthStr.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (jsonObject.has("photosAlbumHeight")) {
                    String heightStr = jsonObject.getString("photosAlbumHeight");
                    if (heightStr != null && !heightStr.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (jsonObject.has("captionReplaceMax")) {
                    String captionReplaceMax = jsonObject.getString("captionReplaceMax");
                    if (captionReplaceMax != null && !captionReplaceMax.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(captionReplaceMax);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }
                if (jsonObject.has("maskFileName")) {
                    maskFileName = jsonObject.getString("maskFileName");
                }
                if (jsonObject.has("storyboardType")) {
                    storyboardType = jsonObject.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }
                if (jsonObject.has("maskType")) {
                    String maskType = jsonObject.getString("maskType");
                    if (maskType != null && !maskType.isEmpty()) {
                        int iMaskType = Integer.valueOf(maskType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackType != null && trackType.equals("mask")) {
            // create video track
            NvsVideoTrack maskVideoTrack = nvsTimeline.appendVideoTrack();
            if (maskVideoTrack == null) {
                Log.e(TAG, "createPhotoAlbum: failed to maskTrack");
                return nvsTimeline;
            }
            NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(bgMp4Path);
            if (maskVideoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                return nvsTimeline;
            }
            //append Alpha Fx
            NvsVideoFx nvsVideoFx = maskVideoClip.appendBuiltinFx("Set Alpha");
            if (nvsVideoFx == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                return nvsTimeline;
            }
            nvsVideoFx.setStringVal("Alpha File", resourceDir + "/" + maskFileName);
        }

        if (replaceFiles == null || replaceFiles.size() <= 0) {
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            return nvsTimeline;
        }
        // Escaped paths go into the XML and raw paths go to getAVFileInfo, so both lists are kept
        // index-aligned.
        ArrayList<String> escapeFileList = escapePathList(context, replaceFiles);
        if (escapeFileList == null || escapeFileList.size() != replaceFiles.size()) {
            Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
            return nvsTimeline;
        }

        for (int index = 0; index < iReplaceMaxNum; index++) {
            String replacePath = replaceFiles.get(index % replaceFiles.size());
            String excapePath = escapeFileList.get(index % escapeFileList.size());
            xmlContent = xmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", excapePath);
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(replacePath);
            if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0 && avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                float imageWidth = avFileInfo.getVideoStreamDimension(0).width;
                float imageHeight = avFileInfo.getVideoStreamDimension(0).height;
                int rotation = avFileInfo.getVideoStreamRotation(0);
                if (rotation == 1 || rotation == 3) {
                    imageWidth = avFileInfo.getVideoStreamDimension(0).height;
                    imageHeight = avFileInfo.getVideoStreamDimension(0).width;
                }
                float scaleImageWidth;
                float scaleImageHeight;
                scaleImageWidth = imageHeight * (float) iPhotosAlbumWidth / (float) iPhotosAlbumHeight;
                if (scaleImageWidth > imageWidth) {
                    scaleImageHeight = (float) iPhotosAlbumHeight * imageWidth / (float) iPhotosAlbumWidth;
                    scaleImageWidth = imageWidth;
                } else {
                    scaleImageHeight = imageHeight;
                }
                float left = -(scaleImageWidth / imageWidth);
                float right = -left;
                float top = (scaleImageHeight / imageHeight);
                float bottom = -top;
                String strROI = String.valueOf(left) + "," + String.valueOf(right) + "," + String.valueOf(bottom) + "," + String.valueOf(top);
                String startROIkey = "photo_replace" + String.valueOf(index + 1) + "_startROI";
                String endROIkey = "photo_replace" + String.valueOf(index + 1) + "_endROI";
                xmlContent = xmlContent.replace(startROIkey, strROI).replace(endROIkey, strROI);
            }
        }
        // Captions cycle the same way as photos: with 2 captions and a maximum of 3, placeholders
        // 1, 2, 3 get captions 0, 1, 0. Caption paths are inserted as given, without XML escaping.
        // A null or empty list leaves caption placeholders untouched.
        if (replaceCaptions != null && replaceCaptions.size() > 0) {
            for (int index = 0; index < iCaptionReplaceMax; index++) {
                String captionPath = replaceCaptions.get(index % replaceCaptions.size());
                xmlContent = xmlContent.replace("caption_replace" + String.valueOf(index + 1) + ".png", captionPath);
            }
        }

        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return nvsTimeline;
        }
        String fxName = "Storyboard";
        if (!storyboardType.equals("2D")) {
            fxName = "Storyboard 3D";
        }
        NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(fxName);
        if (nvsVideoFx == null) {
            Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
            return nvsTimeline;
        } else {
            nvsVideoFx.setStringVal("Resource Dir", resourceDir);
            nvsVideoFx.setStringVal("Description String", xmlContent);
            // Is Caption is set only when captions were supplied.
            if(replaceCaptions != null && replaceCaptions.size()>0){
                nvsVideoFx.setBooleanVal("Is Caption", true);
            }
        }
        return nvsTimeline;
    }

    public static NvsTimeline createPhotoAlbumIgnoreMaxNumber(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles,
                                                              ArrayList<String> replaceCaptions, boolean ignoreMaxNumber) {
        // With ignoreMaxNumber false this delegates to createPhotoAlbumWithCaptions, which renders
        // at 640x720 and 15 fps. This method's own path uses 720x1280 and 25 fps and places photos
        // in groups of photosAlbumReplaceMax, one copy of the template per group.
        if (!ignoreMaxNumber) {
            return createPhotoAlbumWithCaptions(context, packageId, packageKey, resourceDir, replaceFiles, replaceCaptions);
        }
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create a timeline. A timeline must be created successfully before the next step
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return nvsTimeline;
        }
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String bgMp4Path = resourceDir + "/bg.mp4";
        String bgMp3Path = resourceDir + "/bg.mp3";
        String infoPath = resourceDir + "/info.json";

        //create audio track
        NvsAudioTrack audioTrack = nvsTimeline.appendAudioTrack();
        // Here a missing audio track is fatal, because one bg.mp3 clip is appended for every group
        // further down.
        if (audioTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendAudioTrack");
            return nvsTimeline;
        }

        // create video track
        NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return nvsTimeline;
        }

        // The decoded XML is kept as an untouched template, and each group below works on its own
        // copy of it.
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return nvsTimeline;
        }

        String info = null;
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        int iCaptionReplaceMax = 1;//default caption number is 1
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthStr = jsonObject.getString("photosAlbumWidth");
                    if (widthStr != null && !widthStr.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (jsonObject.has("photosAlbumHeight")) {
                    String heightStr = jsonObject.getString("photosAlbumHeight");
                    if (heightStr != null && !heightStr.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (jsonObject.has("captionReplaceMax")) {
                    String captionMax = jsonObject.getString("captionReplaceMax");
                    if (captionMax != null && !captionMax.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(captionMax);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }
                if (jsonObject.has("maskFileName")) {
                    maskFileName = jsonObject.getString("maskFileName");
                }
                if (jsonObject.has("storyboardType")) {
                    storyboardType = jsonObject.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }
                if (jsonObject.has("maskType")) {
                    String maskType = jsonObject.getString("maskType");
                    if (maskType != null && !maskType.isEmpty()) {
                        int iMaskType = Integer.valueOf(maskType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The mask track is created once and receives one clip per group. If appendVideoTrack
        // returns null, the mask step is silently skipped for all groups.
        NvsVideoTrack maskVideoTrack = null;
        if (trackType != null && trackType.equals("mask")) {
            // create video track
            maskVideoTrack = nvsTimeline.appendVideoTrack();
        }

        if (replaceFiles == null || replaceFiles.size() <= 0) {
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            return nvsTimeline;
        }
        // One group per photosAlbumReplaceMax photos, rounded up. For 7 photos and a maximum of 3:
        // 7/3 = 2, remainder 1 adds one more, giving 3 clips. With a maximum of 0, or no more
        // photos than the maximum, there is a single clip.
        int replaceSize = replaceFiles.size();
        int clipNum = 1;
        if (iReplaceMaxNum > 0 && replaceSize > iReplaceMaxNum) {
            clipNum = replaceSize / iReplaceMaxNum + (replaceSize % iReplaceMaxNum > 0 ? 1 : 0);
        }
        // Each group appends one bg.mp3 clip, one bg.mp4 clip and an optional mask clip after the
        // previous ones, so groups play one after another. The audio append result is not checked.
        for (int clipIndex = 0; clipIndex < clipNum; clipIndex++) {
            audioTrack.appendClip(bgMp3Path);
            NvsVideoClip videoClip = videoTrack.appendClip(bgMp4Path);
            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                return nvsTimeline;
            }

            if (maskVideoTrack != null) {
                NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(bgMp4Path);
                if (maskVideoClip == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                    return nvsTimeline;
                }
                //append Alpha Fx
                NvsVideoFx nvsVideoFx = maskVideoClip.appendBuiltinFx("Set Alpha");
                if (nvsVideoFx == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                    return nvsTimeline;
                }
                nvsVideoFx.setStringVal("Alpha File", resourceDir + "/" + maskFileName);
            }

            // The full list is escaped again on every pass, and the same index range is then
            // sliced from both the raw and escaped lists.
            ArrayList<String> sRepalceFiles = escapePathList(context, replaceFiles);
            if (sRepalceFiles == null || sRepalceFiles.size() != replaceFiles.size()) {
                Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                return nvsTimeline;
            }
            // Index range of this group's photos. For 7 photos and a maximum of 3 this gives
            // [0,3), [3,6) and [6,7). With a maximum of 0 both bounds are 0, the group is empty
            // and the placeholder loop below does not run, so the modulo never divides by zero.
            int start = clipIndex * iReplaceMaxNum;
            int end = (clipIndex + 1) * iReplaceMaxNum;
            if (end >= replaceSize) {
                end = replaceSize;
            }
            ArrayList<String> models = new ArrayList<>();
            ArrayList<String> escapes = new ArrayList<>();
            for (int clipindex = start; clipindex < end; clipindex++) {
                models.add(replaceFiles.get(clipindex));
                escapes.add(sRepalceFiles.get(clipindex));
            }
            Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + models);
            Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + escapes);
            // Working on a copy keeps xmlContent full of placeholders, so every group starts from
            // the original template.
            String sxmlContent = xmlContent;
            // A short last group cycles within itself. With the last group holding only photo 6
            // and a maximum of 3, placeholders 1, 2 and 3 all receive photo 6.
            for (int index = 0; index < iReplaceMaxNum; index++) {
                String replacePath = models.get(index % models.size());
                String excapePath = escapes.get(index % escapes.size());
                sxmlContent = sxmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", excapePath);
                NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(replacePath);
                if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0 && avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                    float imageWidth = avFileInfo.getVideoStreamDimension(0).width;
                    float imageHeight = avFileInfo.getVideoStreamDimension(0).height;
                    int rotation = avFileInfo.getVideoStreamRotation(0);
                    if (rotation == 1 || rotation == 3) {
                        imageWidth = avFileInfo.getVideoStreamDimension(0).height;
                        imageHeight = avFileInfo.getVideoStreamDimension(0).width;
                    }
                    float scaleImageWidth;
                    float scaleImageHeight;
                    scaleImageWidth = imageHeight * (float) iPhotosAlbumWidth / (float) iPhotosAlbumHeight;
                    if (scaleImageWidth > imageWidth) {
                        scaleImageHeight = (float) iPhotosAlbumHeight * imageWidth / (float) iPhotosAlbumWidth;
                        scaleImageWidth = imageWidth;
                    } else {
                        scaleImageHeight = imageHeight;
                    }
                    float left = -(scaleImageWidth / imageWidth);
                    float right = -left;
                    float top = (scaleImageHeight / imageHeight);
                    float bottom = -top;
                    String strROI = String.valueOf(left) + "," + String.valueOf(right) + "," + String.valueOf(bottom) + "," + String.valueOf(top);
                    String startROIkey = "photo_replace" + String.valueOf(index + 1) + "_startROI";
                    String endROIkey = "photo_replace" + String.valueOf(index + 1) + "_endROI";
                    sxmlContent = sxmlContent.replace(startROIkey, strROI).replace(endROIkey, strROI);
                }
            }
            // Every group receives the same caption substitutions.
            if (replaceCaptions != null && replaceCaptions.size() > 0) {
                for (int index = 0; index < iCaptionReplaceMax; index++) {
                    String captionPath = replaceCaptions.get(index % replaceCaptions.size());
                    sxmlContent = sxmlContent.replace("caption_replace" + String.valueOf(index + 1) + ".png", captionPath);
                }
            }

            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                return nvsTimeline;
            }
            String fxName = "Storyboard";
            if (!storyboardType.equals("2D")) {
                fxName = "Storyboard 3D";
            }
            // Each group's bg.mp4 clip gets its own storyboard effect, carrying that group's
            // substituted description.
            NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(fxName);
            if (nvsVideoFx == null) {
                Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                return nvsTimeline;
            } else {
                nvsVideoFx.setStringVal("Resource Dir", resourceDir);
                nvsVideoFx.setStringVal("Description String", sxmlContent);
                if(replaceCaptions != null && replaceCaptions.size()>0){
                    nvsVideoFx.setBooleanVal("Is Caption", true);
                }
            }
        }
        return nvsTimeline;
    }

    public static NvsTimeline createPhotoAlbumSegmented(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles,
                                                        ArrayList<String> replaceCaptions, boolean ignoreMaxNumber, boolean segmented, boolean trimClipDuration) {
        // Delegation chain: without ignoreMaxNumber the single-clip caption builder runs; without
        // segmented the grouped builder runs. Only with both set does this method run. It
        // optionally trims clip joins and lays one looping soundtrack across the whole timeline
        // instead of one bg.mp3 per group.
        if (!ignoreMaxNumber) {
            return createPhotoAlbumWithCaptions(context, packageId, packageKey, resourceDir, replaceFiles, replaceCaptions);
        }
        if (!segmented) {
            return createPhotoAlbumIgnoreMaxNumber(context, packageId, packageKey, resourceDir, replaceFiles, replaceCaptions, true);
        }

        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create a timeline. A timeline must be created successfully before the next step
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return nvsTimeline;
        }
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String bgMp4Path = resourceDir + "/bg.mp4";
        String bgMp3Path = resourceDir + "/bg.mp3";
        String infoPath = resourceDir + "/info.json";

        //create audio track
        NvsAudioTrack audioTrack = nvsTimeline.appendAudioTrack();
        // The audio track is required because the soundtrack clip is appended to it after all
        // video groups.
        if (audioTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendAudioTrack");
            return nvsTimeline;
        }

        // create video track
        NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return nvsTimeline;
        }

        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return nvsTimeline;
        }

        String info = null;
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        int iCaptionReplaceMax = 1;//default caption number is 1
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthStr = jsonObject.getString("photosAlbumWidth");
                    if (widthStr != null && !widthStr.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (jsonObject.has("photosAlbumHeight")) {
                    String heightStr = jsonObject.getString("photosAlbumHeight");
                    if (heightStr != null && !heightStr.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightStr);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (jsonObject.has("captionReplaceMax")) {
                    String replaceMax = jsonObject.getString("captionReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }
                if (jsonObject.has("maskFileName")) {
                    maskFileName = jsonObject.getString("maskFileName");
                }
                if (jsonObject.has("storyboardType")) {
                    storyboardType = jsonObject.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }
                if (jsonObject.has("maskType")) {
                    String maskType = jsonObject.getString("maskType");
                    if (maskType != null && !maskType.isEmpty()) {
                        int iMaskType = Integer.valueOf(maskType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NvsVideoTrack maskVideoTrack = null;
        if (trackType != null && trackType.equals("mask")) {
            // create video track
            maskVideoTrack = nvsTimeline.appendVideoTrack();
        }

        if (replaceFiles == null || replaceFiles.size() <= 0) {
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            return nvsTimeline;
        }
        int replaceSize = replaceFiles.size();
        int clipNum = 1;
        if (iReplaceMaxNum > 0 && replaceSize > iReplaceMaxNum) {
            clipNum = replaceSize / iReplaceMaxNum + (replaceSize % iReplaceMaxNum > 0 ? 1 : 0);
        }
        // bg.mp4's duration is needed for trimming, but the lookup happens, and can abort, even
        // when trimClipDuration is false.
        NvsAVFileInfo videoFileInfo = streamingContext.getAVFileInfo(bgMp4Path);
        if (videoFileInfo == null) {
            Log.e(TAG, "createPhotoAlbum: avFileInfo1 is null");
            return nvsTimeline;
        }

        for (int clipIndex = 0; clipIndex < clipNum; clipIndex++) {
            NvsVideoClip videoClip;
            // With trimming, the first clip keeps its start, later clips skip the first 500000
            // time units, and all but the last drop the final 500000. For a 10000000-long bg.mp4
            // and 3 clips: [0,9500000), [500000,9500000), [500000,10000000). A single clip stays
            // whole.
            if (trimClipDuration) {
                videoClip = videoTrack.appendClip(bgMp4Path, clipIndex == 0 ? 0 : (500 * 1000), clipIndex == clipNum - 1 ? videoFileInfo.getDuration()
                        : (videoFileInfo.getDuration() - (500 * 1000)));
            } else {
                videoClip = videoTrack.appendClip(bgMp4Path);
            }
            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                return nvsTimeline;
            }

            if (maskVideoTrack != null) {
                // Mask clips are appended untrimmed, at bg.mp4's full length.
                NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(bgMp4Path);
                if (maskVideoClip == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                    return nvsTimeline;
                }
                //append Alpha Fx
                NvsVideoFx nvsVideoFx = maskVideoClip.appendBuiltinFx("Set Alpha");
                if (nvsVideoFx == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                    return nvsTimeline;
                }
                nvsVideoFx.setStringVal("Alpha File", resourceDir + "/" + maskFileName);
            }

            ArrayList<String> sRepalceFiles = escapePathList(context, replaceFiles);
            if (sRepalceFiles == null || sRepalceFiles.size() != replaceFiles.size()) {
                Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                return nvsTimeline;
            }
            // Same group slicing as createPhotoAlbumIgnoreMaxNumber; for example 7 photos and a
            // maximum of 3 give [0,3), [3,6), [6,7).
            int start = clipIndex * iReplaceMaxNum;
            int end = (clipIndex + 1) * iReplaceMaxNum;
            if (end >= replaceSize) {
                end = replaceSize;
            }
            ArrayList<String> models = new ArrayList<>();
            ArrayList<String> escapes = new ArrayList<>();
            for (int clipindex = start; clipindex < end; clipindex++) {
                models.add(replaceFiles.get(clipindex));
                escapes.add(sRepalceFiles.get(clipindex));
            }
            Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + models);
            Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + escapes);
            String sxmlContent = xmlContent;
            for (int index = 0; index < iReplaceMaxNum; index++) {
                String replacePath = models.get(index % models.size());
                String excapePath = escapes.get(index % escapes.size());
                // When there are several groups and the last one is short, missing slots are
                // filled from the start of the whole list instead of repeating within the group.
                // For 7 photos, maximum 3, last group [photo 6]: placeholder 1 gets photo 6, 2
                // gets photo 0, 3 gets photo 1. The offset stays below the list size because
                // clipNum > 1 implies more photos than the maximum.
                if (clipNum > 1 && index >= models.size()) {
                    replacePath = replaceFiles.get(index - models.size());
                    excapePath = sRepalceFiles.get(index - escapes.size());
                }
                sxmlContent = sxmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", excapePath);
                NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(replacePath);
                if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0 && avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                    float imageWidth = avFileInfo.getVideoStreamDimension(0).width;
                    float imageHeight = avFileInfo.getVideoStreamDimension(0).height;
                    int rotation = avFileInfo.getVideoStreamRotation(0);
                    if (rotation == 1 || rotation == 3) {
                        imageWidth = avFileInfo.getVideoStreamDimension(0).height;
                        imageHeight = avFileInfo.getVideoStreamDimension(0).width;
                    }
                    float scaleImageWidth;
                    float scaleImageHeight;
                    scaleImageWidth = imageHeight * (float) iPhotosAlbumWidth / (float) iPhotosAlbumHeight;
                    if (scaleImageWidth > imageWidth) {
                        scaleImageHeight = (float) iPhotosAlbumHeight * imageWidth / (float) iPhotosAlbumWidth;
                        scaleImageWidth = imageWidth;
                    } else {
                        scaleImageHeight = imageHeight;
                    }
                    float left = -(scaleImageWidth / imageWidth);
                    float right = -left;
                    float top = (scaleImageHeight / imageHeight);
                    float bottom = -top;
                    String strROI = String.valueOf(left) + "," + String.valueOf(right) + "," + String.valueOf(bottom) + "," + String.valueOf(top);
                    String startROIkey = "photo_replace" + String.valueOf(index + 1) + "_startROI";
                    String endROIkey = "photo_replace" + String.valueOf(index + 1) + "_endROI";
                    sxmlContent = sxmlContent.replace(startROIkey, strROI).replace(endROIkey, strROI);
                }
            }
            // Caption substitution is identical for every group and happens only when captions are
            // supplied.
            if (replaceCaptions != null && replaceCaptions.size() > 0) {
                for (int index = 0; index < iCaptionReplaceMax; index++) {
                    String captionPath = replaceCaptions.get(index % replaceCaptions.size());
                    sxmlContent = sxmlContent.replace("caption_replace" + String.valueOf(index + 1) + ".png", captionPath);
                }
            }

            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                return nvsTimeline;
            }
            String fxName = "Storyboard";
            if (!storyboardType.equals("2D")) {
                fxName = "Storyboard 3D";
            }
            NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(fxName);
            if (nvsVideoFx == null) {
                Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                return nvsTimeline;
            } else {
                nvsVideoFx.setStringVal("Resource Dir", resourceDir);
                nvsVideoFx.setStringVal("Description String", sxmlContent);
                if(replaceCaptions != null && replaceCaptions.size()>0){
                    nvsVideoFx.setBooleanVal("Is Caption", true);
                }
            }
        }
        // Appended after all video groups, so the timeline's duration spans every group. Looping
        // is enabled on the clip trimmed to that span.
        NvsAudioClip nvsAudioClip = audioTrack.appendClip(bgMp3Path, 0L, nvsTimeline.getDuration());
        if (nvsAudioClip != null) {
            nvsAudioClip.setLoopAudio(true);
        }
        return nvsTimeline;
    }


    private static NvsTimeline getGrabImageTimeline(int clipWidth, int clipHeight) {
        // Builds an empty timeline sized to a track's pixel dimensions, for rendering one photo to
        // a still image. The context is lazily obtained the same way as in the builders.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "getGrabImageTimeline: streamingContext is null!");
            return null;
        }

        int videoHeight;
        int videoWidth;

        // limit the size to 3840 x 2160 (landscape) or 2160 x 3840 (portrait)
        int width = 3840;
        int height = 2160;
        // Only images larger in area than 3840*2160 = 8294400 pixels are scaled. Wider images fit
        // inside 3840x2160; taller or square ones fit inside 2160x3840, keeping the aspect ratio.
        // For example, 6000x4000 becomes 3240x2160 and 4000x6000 becomes 2160x3240.
        if (clipWidth * clipHeight > width * height) {
            float videoPar = (float) clipWidth / clipHeight;
            if (clipWidth > clipHeight) {
                float scaledHeight = width / videoPar;
                if (scaledHeight > height) {
                    videoWidth = Math.round(videoPar * height);
                    videoHeight = height;
                } else {
                    videoWidth = width;
                    videoHeight = Math.round(scaledHeight);
                }
            } else {
                float scaledHeight = height / videoPar;
                // For very tall images the height is the limiting side: 3000x9000 has a trial
                // height of 6480, which exceeds 3840, so it becomes 1280x3840.
                if (scaledHeight > width) {
                    videoWidth = Math.round(videoPar * width);
                    videoHeight = width;
                } else {
                    videoWidth = height;
                    videoHeight = Math.round(scaledHeight);
                }
            }
        } else {
            videoWidth = clipWidth;
            videoHeight = clipHeight;
        }

        // Create the timeline
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // The width is rounded up to a multiple of 4 and the height up to an even number. A
        // 1081x721 track gives a 1084x722 timeline.
        videoEditRes.imageWidth = (videoWidth + 3) & (~3);
        videoEditRes.imageHeight = (videoHeight + 1) & (~1);
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        //Create a timeline. A timeline must be created successfully before the next step
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            Log.e(TAG, "getGrabImageTimeline： timeline create failed");
            return null;
        }
        return nvsTimeline;
    }

    private static String saveBitmap(Bitmap bmp, String dir) {
        // Returns the absolute path of the written PNG, or null for a null bitmap, a null or empty
        // directory, a directory that cannot be created, or a write error.
        if (bmp == null || dir == null || dir.isEmpty()) {
            return null;
        }
        String sPath = null;
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: cacheImageDir create failed!");
                return null;
            }
        }
        // The name comes from System.nanoTime(), so repeated saves into the same directory get
        // distinct files. Any existing file with that name is deleted first.
        String fileName = System.nanoTime()+".png";
        file = new File(file.getAbsolutePath(), fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            sPath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            sPath = null;
        }
        return sPath;
    }

    private static ArrayList<String> escapePathList(Context context, ArrayList<String> filePathList) {
        // Returns the XML-escaped form of each path in the same order, or null for a null or empty
        // input. Each path is written as a msPath attribute through an XmlSerializer, the file is
        // read back, and the text between msPath=" and the closing quote of each element is
        // extracted.
        if (filePathList == null || filePathList.isEmpty()) {
            return null;
        }
        ArrayList<String> escapePathList = new ArrayList<>();
        try {
            // The temporary file sits in the app's external cache directory and is deleted after
            // it is read back.
            File file_back = new File(context.getExternalCacheDir(), "tmpPath.xml");
            if (file_back.exists()) {
                file_back.delete();
            }
            Log.e(TAG, "escapeXml: " + file_back.getAbsolutePath());
            FileOutputStream outputStream_back = new FileOutputStream(file_back);
            //xml序列化
            XmlSerializer serializer_back = Xml.newSerializer();
            serializer_back.setOutput(outputStream_back, "utf-8");
            serializer_back.startDocument("utf-8", Boolean.valueOf(true));
            serializer_back.startTag(null, "paths");

            // One empty photoAlbumPath element per input path, in list order, so the extracted
            // values line up index-for-index with the input.
            for (int pathIndex = 0; pathIndex < filePathList.size(); pathIndex++) {
                serializer_back.startTag(null, "photoAlbumPath");
                serializer_back.attribute(null, "msPath", filePathList.get(pathIndex));
                serializer_back.endTag(null, "photoAlbumPath");
            }

            serializer_back.endTag(null, "paths");
            serializer_back.endDocument();
            outputStream_back.close();

            FileInputStream is = new FileInputStream(file_back.getAbsolutePath());
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder sb = new StringBuilder("");
            String line;
            // readLine drops line breaks, so the joined string has no newlines; the scanning below
            // relies only on character positions.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            file_back.delete();
            //记录 msPath=" 之后的起始位置，记录 " /> 位置
            String xmlstring = sb.toString();
            List<SubStringIndex> subStringIndices = new ArrayList<>();
            int startIndex = 0;
            for (int index = 0; index < xmlstring.length(); index++) {
                // When the character just read is the '=' after "msPath", the value begins two
                // characters later, after the '=' and the opening quote. For msPath="a&amp;b" />,
                // startIndex points at 'a'.
                if (index - 6 > 0 && xmlstring.charAt(index - 6) == 'm' && xmlstring.charAt(index - 5) == 's' && xmlstring.charAt(index - 4) == 'P'
                        && xmlstring.charAt(index - 3) == 'a' && xmlstring.charAt(index - 2) == 't' && xmlstring.charAt(index - 1) == 'h' && xmlstring.charAt(index) == '=') {
                    startIndex = index + 2;
                }
                // On " />", end is the index of the closing quote. substring(start, end) excludes
                // it, which yields exactly "a&amp;b".
                if (index + 2 < xmlstring.length() && xmlstring.charAt(index) == ' ' && xmlstring.charAt(index + 1) == '/' && xmlstring.charAt(index + 2) == '>') {
                    SubStringIndex substring = new SubStringIndex();
                    substring.start = startIndex;
                    substring.end = index - 1;
                    subStringIndices.add(substring);
                }
            }

            // Only index pairs that lie inside the string and are in order are turned into
            // substrings.
            for (SubStringIndex substring : subStringIndices) {
                if (substring != null) {
                    if (substring.start >= 0 && substring.start < xmlstring.length()) {
                        if (substring.end >= 0 && substring.end < xmlstring.length()) {
                            if (substring.start <= substring.end) {
                                escapePathList.add(xmlstring.substring(substring.start, substring.end));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception returns whatever was collected so far, which may be empty. Callers
            // compare its size with the input size and stop when they differ.
            e.printStackTrace();
        }

        return escapePathList;
    }

    public static void setStreamingContext(NvsStreamingContext streamingContext) {
        // Replaces the context every method uses from the next call on. Passing null makes the
        // next call fall back to NvsStreamingContext.getInstance() again.
        NvPhotoAlbumHelper.streamingContext = streamingContext;
    }

    public static ArrayList<NvTrackData> getPhotoAlbumTrackData(Context context, String packageId, String packageKey, String resourceDir, ArrayList<String> replaceFiles) {
        // Returns one record per track element in the decoded XML whose source attribute is a
        // photo placeholder in use, with its timing, size and assigned photo path. Null is
        // returned only for authorisation, context, directory or decode failures; otherwise the
        // list may be empty.
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return null;
        }
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        // 解析特效
        String xmlContent = assetPackageManager.decodeFile(packageId, packageKey, false);
        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return null;
        }

        String infoPath = resourceDir + "/info.json";
        String info = null;
        if (infoPath.startsWith("assets:")) {
            info = NvUtil.readAssetFile(context, infoPath.substring(8));
        } else {
            info = NvUtil.readFile(infoPath);
        }
        // Only photosAlbumReplaceMax is read here. Its default of 0 leaves the placeholder map
        // empty, so no tracks match.
        int iReplaceMaxNum = 0;

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Maps placeholder names to photo paths with the same cycling as the builders. With 2
        // photos and a maximum of 3, photo_replace1.png to photo_replace3.png map to photos 0, 1,
        // 0. The raw, unescaped paths are stored.
        Map<String, String> map = new HashMap<>();
        if (replaceFiles != null && replaceFiles.size() > 0) {
            for (int index = 0; index < iReplaceMaxNum; index++) {
                String replacePath = replaceFiles.get(index % replaceFiles.size());
                map.put("photo_replace" + String.valueOf(index + 1) + ".png", replacePath);
            }
        }
        ArrayList<NvTrackData> arrayList = new ArrayList<>();

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlContent));
            // The parser walks every event until the end of the document and keeps only track
            // start tags whose source attribute is a key in the map.
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
                if (eventType == XmlPullParser.START_TAG && "track".equals(xmlPullParser.getName())) {
                    String sourceattr = xmlPullParser.getAttributeValue(null, "source");
                    if (map.containsKey(sourceattr)) {
                        NvTrackData data = new NvTrackData();
                        // clipStart and clipDuration are multiplied by 1000, so clipStart "1500"
                        // becomes an inPoint of 1500000. A missing or non-integer clipStart,
                        // clipDuration, width or height throws, which ends parsing and returns the
                        // tracks collected before it.
                        long inpoint = Integer.parseInt(xmlPullParser.getAttributeValue(null, "clipStart")) * 1000;
                        long duration = Integer.parseInt(xmlPullParser.getAttributeValue(null, "clipDuration")) * 1000;
                        int photoWidth = Integer.parseInt(xmlPullParser.getAttributeValue(null, "width"));
                        int photoHeight = Integer.parseInt(xmlPullParser.getAttributeValue(null, "height"));
                        data.filePath = map.get(sourceattr);
                        data.inPoint = inpoint;
                        data.duration = duration;
                        data.width = photoWidth;
                        data.height = photoHeight;
                        data.source = sourceattr;
                        arrayList.add(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
