/*
 * Turns a smart-cut result into a populated timeline, and runs the media analysis that comes
 * before it, through one shared lazily created instance. startDetection sorts the input files by
 * orientation on a worker thread. It sets their detection sizes and the horizontalMode flag, and
 * reports combined progress and the source and result path lists through OnParserDetectCallback.
 * setSmartCutInfo, or setSmartCutResult, stores the result, template root and clip paths that
 * buildTimeline reads later, and buildTimeline fails while the clip path list is still empty.
 * buildTimeline clears existing effects and captions. It then either applies a theme package or
 * lays out clips, transitions, captions, filters and a looping music track, resolving each long
 * identifier into an installed asset package through installFxPackage.
 */
package com.meicam.aihelper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsSmartCutGenerator;
import com.meicam.sdk.NvsSmartCutParser;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NvsAiHelper {
    static String TAG = "NvsAiHelper";
    /**
     * Holds the single instance handed out by getAiHelper, created on the first call.
     */
    private static NvsAiHelper instance = null;
    /**
     * Root folder of the template, taken from the result's templatePath; title, ending, music,
     * transition, caption and filter packages are all resolved relative to it.
     */
    private String templatePath;
    /**
     * Folder searched for the smartFilter package; setSmartCutInfo fills it from its templatePath
     * argument, not from the result.
     */
    private String assetDir;
    /**
     * Raw media paths; the theme path in buildTimeline appends them directly, and buildTimeline
     * rejects the call while this list is empty.
     */
    private ArrayList<String> clipFilePaths = new ArrayList<>();
    /**
     * Set only by setSmartCutInfo; the non-theme branch of buildTimeline refuses to run while it
     * is null or empty.
     */
    private String bestTemplatePath;
    private NvsSmartCutGenerator.NvsSmartCutResultData smartCutResult;
    /**
     * Path of the file being analysed, recorded when detection of a file starts, so the error
     * callback, which only receives a code, can report which file failed.
     */
    String currentDetectPath;
    /**
     * Written by startDetection on its worker thread: true when detection sizes were set to
     * 1280x720, false when they were set to 720x1280.
     */
    boolean horizontalMode = true;
    private boolean ready = false;
    private float progress = 0.0F;

    /**
     * Cuts the package path at its first dot and adds .lic, so "/sdcard/tpl/ABC.videofx" becomes
     * "/sdcard/tpl/ABC.lic". Returns null while the SDK reports it is not authorised, and the
     * installer is then given a null licence path.
     */
    private static String getLicenseFileName(String pkgPath) {
        if (!NvsStreamingContext.getInstance().isSdkAuthorised()) {
            return null;
        }
        String[] stringArray = pkgPath.split("\\.");
        if (stringArray.length == 0) {
            return null;
        }
        return new StringBuilder(stringArray[0]).append(".lic").toString();
    }

    /**
     * Returns the first entry in fileDir, in listing order, whose name contains fileName. An empty
     * fileDir returns fileName unchanged. A directory that cannot be listed, is empty or has no
     * match gives null, which installFxPackage treats as use the identifier as it is.
     */
    private static String findMatchingFile(String fileName, String fileDir, Context context) {
        if (fileDir.isEmpty()) {
            return fileName;
        }
        final String assetPrefix = "assets:/";
        // Asset Assets
        if (fileDir.startsWith(assetPrefix)) {
            final AssetManager assetMgr = context.getAssets();
            String folderPath = fileDir.substring(assetPrefix.length());
            String[] files = null;
            try {
                files = assetMgr.list(folderPath);
            } catch (IOException e) {
                return null;
            }
            if (files == null || files.length <= 0) {
                return null;
            }
            for (String file : files) {
                if (file.contains(fileName)) {
                    return fileDir + '/' + file;
                }
            }
            return null;
        }
        // Non-Asset Assets
        File dir = new File(fileDir);
        File[] allFiles = dir.listFiles();
        if ((allFiles == null) || (allFiles.length <= 0)) {
            return null;
        }
        for (File file : allFiles) {
            // A licence file shares the package's base name, so .lic entries are skipped to keep
            // the licence from being taken as the package itself.
            if (file.getName().contains(fileName) && !file.getName().endsWith(".lic")) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Expects video track 0 to exist, so it runs only after buildTimelineClips. Reuses audio track
     * 0 or appends one, clears it, and leaves it empty when the video track has no clips.
     */
    private boolean fillMusicTrack(NvsTimeline timeline) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        NvsAudioTrack audioTrack;
        audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null)
            audioTrack = timeline.appendAudioTrack();
        audioTrack.removeAllClips();
        if (videoTrack.getClipCount() == 0)
            return true;
        // musicFilePath is relative to the template root.
        String musicPath = templatePath + "/" + smartCutResult.musicFilePath;

        audioTrack.appendClip(musicPath);
        long audioDuration = audioTrack.getDuration();
        // A music clip with no length would never grow the track, so returning here keeps the loop
        // below from running forever.
        if(audioDuration <= 0)
            return false;
        // Repeats the music until it covers the video: a 20,000,000 track against 45,000,000 of
        // video is appended three times, reaching 60,000,000.
        while (audioDuration < videoTrack.getDuration()) {
            audioTrack.appendClip(musicPath);
            audioDuration = audioTrack.getDuration();
        }
        // Fade-out length follows the ending filter's duration, falling back to 1,500,000 when
        // that is zero.
        long fadeOutDuration = smartCutResult.endingFilter.duration;
        if (fadeOutDuration == 0)
            fadeOutDuration = 1500000L;
        timeline.setAudioFadeOutDuration(fadeOutDuration);
        return true;
    }

    /**
     * Rebuilds video track 0 from smartCutResult in fixed passes: clips, then title and ending
     * clips, transitions, slot captions, slot filters, timeline filters, the ending filter, and
     * last the title and ending captions. Title and ending clips must be placed before the later
     * passes, since those passes use clip indices and the track's total duration. Every clip added
     * here carries a tempSlotIndex attachment that later passes parse. Removing all clips
     * beforehand is what guarantees that no clip lacks one.
     */
    private boolean buildTimelineClips(NvsTimeline timeline, Context context) {
        if(timeline == null)
            return false;
        NvsVideoTrack videoTrack;
        videoTrack = timeline.getVideoTrackByIndex(0);
        if(videoTrack == null)
            videoTrack = timeline.appendVideoTrack();
        if(videoTrack == null) {
            Log.e(TAG,"failed to append video track");
            return false;
        }
        // removeTrackVideoFx's return value is used as the next effect, so the loop strips every
        // track effect until it yields null.
        for(NvsTrackVideoFx trackVideoFx = videoTrack.getFirstTrackVideoFx(); trackVideoFx!=null;
            trackVideoFx = videoTrack.removeTrackVideoFx(trackVideoFx));
        videoTrack.removeAllClips();

        // With no smart-cut clips the method returns success on an empty track, before any title,
        // ending or caption is added.
        if(smartCutResult.smartCutClips.isEmpty())
        {
            Log.d(TAG,"smartCutClips isEmpty");
            return true;
        }
        String smartFilter = smartCutResult.smartFilter;
        for(int i = 0; i < smartCutResult.smartCutClips.size(); ++i) {
            NvsSmartCutGenerator.NvsSmartCutClipData smartCutClip = smartCutResult.smartCutClips.get(i);
            if(videoTrack == null || smartCutClip == null)
                continue;
            NvsVideoClip videoClip = videoTrack.appendClip(smartCutClip.videoFilePath, smartCutClip.trimIn, smartCutClip.trimOut);
            if(videoClip == null)
            {
                Log.e(TAG, "failed to append video clip");
                continue;
            }
            videoClip.changeSpeed(smartCutClip.speed);
            // tempSlotIndex ties the clip to its template slot; transitions, captions and filters
            // below are matched by it, and clips sharing a slot are treated as one span.
            videoClip.setAttachment("tempSlotIndex", smartCutClip.templateSlotIndex);
            videoClip.setAttachment("nospeed", smartCutClip.nospeed);
            StringBuilder smartBuiltinFxPackageId = new StringBuilder();
            // The same smartFilter identifier is resolved from assetDir once per clip, giving the
            // package id that is appended to non-image clips below.
            installFxPackage(smartFilter, assetDir, 0, context, smartBuiltinFxPackageId);
            // 1: 图片片段
            if(videoClip.getVideoType() == 1)
            {
                videoClip.setImageMotionAnimationEnabled(smartCutClip.imageMotion);
            }
            else {
                //镜头声音被module音乐屏蔽。
                videoClip.setVolumeGain(0, 0);// remove video sound
                videoClip.setPanAndScan(0, 1);
                videoClip.enableSlowMotionBlended(true);
                videoClip.appendPackagedFx(smartBuiltinFxPackageId.toString());
            }
        }
        // Clears every transition to an empty builtin name, so only the ones set in the transition
        // pass remain.
        for(int i = 0; i < videoTrack.getClipCount(); ++i) {
            videoTrack.setBuiltinTransition(i,"");
            NvsVideoClip clip = videoTrack.getClipByIndex(i);
            if(clip.getVideoType() != 1)
                clip.setVolumeGain(0, 0);// remove video sound
        }

        // The title clip goes to index 0 and the ending clip to the end, both with slot -1; when a
        // title exists, every footage clip's index shifts up by one.
        if (!smartCutResult.titleFilePath.isEmpty()) {
            NvsVideoClip videoClip = videoTrack.insertClip(templatePath + "/" + smartCutResult.titleFilePath, 0);
            if (videoClip != null){
                videoClip.setPanAndScan(0, 1);
                videoClip.setAttachment("tempSlotIndex", -1);
            }
        }

        if (!smartCutResult.endingFilePath.isEmpty())
        {
            NvsVideoClip videoClip = videoTrack.appendClip(templatePath + "/" + smartCutResult.endingFilePath);
            if (videoClip != null) {
                videoClip.setPanAndScan(0, 1);
                videoClip.setAttachment("tempSlotIndex", -1);
            }
        }
        Hashtable<Object, Integer> addedSlots = new Hashtable<Object, Integer>();
        // Runs only to index count-3, so the transition leading into the final clip keeps the
        // empty value set above. A slot gets a transition only at its first clip, and addedSlots
        // records slots already handled, so later clips of that slot get none.
        for(int i = 0; i < videoTrack.getClipCount()-2; ++i) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
            if (videoClip == null)
                continue;
            if (videoClip.getAttachment("speedClip") != null){
                videoTrack.setBuiltinTransition(i, "");
                continue;
            }

            int clipTemplateIndex = Integer.parseInt(videoClip.getAttachment("tempSlotIndex").toString());
            if (addedSlots.contains(clipTemplateIndex))
                continue;

            StringBuilder smartTransitionID = new StringBuilder();
            // Defaults to 1,000,000 when no transition entry names this slot; the scale factor is
            // this duration divided by 1,000,000, so 500,000 gives 0.5.
            long transitionDuration = 1000000L;
            for(int j = 0; j < smartCutResult.smartCutTransitions.size(); ++j) {
                NvsSmartCutGenerator.NvsSmartCutTransitionInfo transitionInfo = smartCutResult.smartCutTransitions.get(j);

                if(transitionInfo.templateSlotIndex == clipTemplateIndex) {
                    installFxPackage(transitionInfo.name, templatePath, 1, context, smartTransitionID);
                    transitionDuration = transitionInfo.duration;
                    break;
                }
            }
            NvsVideoTransition videoTransition = null;

            // installFxPackage leaves identifiers under 30 characters unchanged, and those are
            // applied as builtin transitions; longer strings go through setPackagedTransition.
            if (smartTransitionID.length() < 30){
                 videoTransition = videoTrack.setBuiltinTransition(i, smartTransitionID.toString());
                if (videoTransition != null)
                    videoTransition.setVideoTransitionDurationScaleFactor(transitionDuration/1000000.0f);
            } else {
                 videoTransition = videoTrack.setPackagedTransition(i, smartTransitionID.toString());
                if (videoTransition != null)
                    videoTransition.setVideoTransitionDurationScaleFactor(transitionDuration/1000000.0f);
            }
            addedSlots.put(clipTemplateIndex, clipTemplateIndex);
        }

        // Skips index 0 and the last index, which hold the title and ending clips when those were
        // added.
        for(int i = 1; i < videoTrack.getClipCount()-1; ++i) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
            if (videoClip == null)
            {
                Log.e(TAG,"video clip is null");
                continue;
            }
            int clipTemplateIndex = Integer.parseInt(videoClip.getAttachment("tempSlotIndex").toString());
            StringBuilder smartCaptionID =  new StringBuilder();
            long  captionInPoint = videoClip.getInPoint();
            // This holds a duration (out minus in). addCaption and
            // addCompoundCaption take it as the caption length.
            long  captionDuration = videoClip.getOutPoint() - videoClip.getInPoint();
            // If a caption added for an earlier clip already covers this clip's start, the clip is
            // skipped, which keeps one caption per run of same-slot clips.
            List<NvsTimelineCaption> captionList = timeline.getCaptionsByTimelinePosition(captionInPoint);
            if (captionList == null || captionList.isEmpty())
            {
                // Extends the span by every later clip in the same slot, stopping before the last
                // index: a 1,000,000 clip followed by a 1,500,000 clip of its slot gives
                // 2,500,000.
                for (int j = i+1 ; j < videoTrack.getClipCount()-1; j ++)
                {
                    NvsVideoClip nextVideoclip = videoTrack.getClipByIndex(j);
                    if (nextVideoclip == null)
                    {
                        Log.e(TAG,"video clip is null");
                        break;
                    }
                    int nextClipTemplateIndex = Integer.parseInt(nextVideoclip.getAttachment("tempSlotIndex").toString());
                    if (nextClipTemplateIndex == clipTemplateIndex)
                    {
                        captionDuration += nextVideoclip.getOutPoint() - nextVideoclip.getInPoint();
                    }
                }

                String smartCaptionText = "";
                boolean isCompeundCaption = false;
                for(int j = 0; j < smartCutResult.smartCutCaptions.size(); ++j) {
                    NvsSmartCutGenerator.NvsSmartCutCaptionInfo captionInfo = smartCutResult.smartCutCaptions.get(j);
                    if(captionInfo.templateSlotIndex != clipTemplateIndex)
                        continue;
                    isCompeundCaption = installFxPackage(captionInfo.style, templatePath, 2, context, smartCaptionID);
                    smartCaptionText = captionInfo.text;
                    // A nonzero startOffset replaces the span: the caption starts that far after
                    // the clip's in point and lasts captionInfo.duration.
                    if (captionInfo.startOffset != 0)
                    {
                        captionInPoint += captionInfo.startOffset;
                        captionDuration = captionInfo.duration;
                    }
                    break;
                }
                // A slot with no matching entry, or with empty text, gets no caption.
                if (smartCaptionText.isEmpty())
                    continue;

                // installFxPackage returns true only for a compound caption package, whose first
                // text field then takes the slot text.
                if (isCompeundCaption) {
                    NvsTimelineCompoundCaption CompoundCaption = timeline.addCompoundCaption(captionInPoint, captionDuration, smartCaptionID.toString());
                    if (CompoundCaption != null) {
                        CompoundCaption.setText(0, smartCaptionText);
                    }

                } else {
                    timeline.addCaption(smartCaptionText, captionInPoint, captionDuration, smartCaptionID.toString());
                }
            }

        }

        // Filter pass over every clip, title and ending included; a clip whose start already has a
        // track effect is skipped, so each run of same-slot clips is filtered once.
        for(int i = 0; i < videoTrack.getClipCount(); ++i) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(i);

            int clipTemplateIndex = Integer.parseInt(videoClip.getAttachment("tempSlotIndex").toString());
            long  filterInPoint = videoClip.getInPoint();
            // Holds the clip's length (out minus in), extended below by later same-slot clips, and
            // is passed as the effect's second argument after the in point.
            long  filterOutPoint = videoClip.getOutPoint() - videoClip.getInPoint();
            List<NvsTrackVideoFx> trackFilterList = videoTrack.getTrackVideoFxByPosition(filterInPoint);
            if(trackFilterList == null || trackFilterList.isEmpty())
            {
                for (int j = i+1 ; j < videoTrack.getClipCount(); j ++)
                {
                    NvsVideoClip nextVideoclip = videoTrack.getClipByIndex(j);
                    if (nextVideoclip == null)
                    {
                        Log.e(TAG,"video clip is null");
                        break;
                    }
                    int nextClipTemplateIndex = Integer.parseInt(nextVideoclip.getAttachment("tempSlotIndex").toString());
                    if (nextClipTemplateIndex == clipTemplateIndex)
                    {
                        filterOutPoint += nextVideoclip.getOutPoint() - nextVideoclip.getInPoint();
                    }
                }

                // Every filter entry for the slot is added, not just the first. Names under 30
                // characters are builtin effects; longer ones are installed from the template root
                // first.
                for(int j = 0; j < smartCutResult.smartCutClipFilters.size(); ++j) {
                    NvsSmartCutGenerator.NvsSmartCutFilterInfo filterInfo = smartCutResult.smartCutClipFilters.get(j);
                    if(filterInfo.templateSlotIndex != clipTemplateIndex)
                        continue;
                    if (filterInfo.name.length() < 30)
                        videoTrack.addBuiltinTrackVideoFx(filterInPoint, filterOutPoint, filterInfo.name);
                    else {
                        StringBuilder smartFilterID = new StringBuilder();
                        installFxPackage(filterInfo.name, templatePath, 0, context, smartFilterID);
                        videoTrack.addPackagedTrackVideoFx(filterInPoint, filterOutPoint, smartFilterID.toString());
                    }

                }

            }

        }

        // Timeline filters span from 0 to the full duration, which by now includes the title and
        // ending clips.
        for(int i = 0; i < smartCutResult.timelineFilters.size(); ++i) {
            String filter = smartCutResult.timelineFilters.get(i);
            StringBuilder smartTimelineFxPackageId = new StringBuilder();
            installFxPackage(filter, templatePath, 0, context, smartTimelineFxPackageId);

            timeline.addPackagedTimelineVideoFx(0, timeline.getDuration(), smartTimelineFxPackageId.toString());
        }
        if (!smartCutResult.endingFilter.name.isEmpty()){
            StringBuilder endingFilterId =  new StringBuilder();
            installFxPackage(smartCutResult.endingFilter.name, templatePath, 0, context, endingFilterId);

            // The ending filter covers the last endingFilter.duration of the timeline: with
            // 30,000,000 in total and 2,000,000 for the filter, it starts at 28,000,000.
            timeline.addPackagedTimelineVideoFx(timeline.getDuration()-smartCutResult.endingFilter.duration,
                    smartCutResult.endingFilter.duration, endingFilterId.toString());
        }

        StringBuilder smartCaptionStyleId = new StringBuilder();
        // The title caption is added even when the track holds only title and ending clips, with
        // its style resolved the same way as the slot captions.
        boolean isCompeundCaption =  installFxPackage(smartCutResult.titleCaption.style, templatePath, 2, context, smartCaptionStyleId);
        NvsVideoClip firstVideoClip = videoTrack.getClipByIndex(0);
        long  clipOutPoint = 1000000;
        if (firstVideoClip != null)
        {
            clipOutPoint = firstVideoClip.getOutPoint();
        }
        // A duration of -1 means last until the first clip's out point; with no first clip the
        // fallback is 1,000,000.
        long titleDuration = smartCutResult.titleCaption.duration != -1 ? smartCutResult.titleCaption.duration : clipOutPoint;
        if (isCompeundCaption) {
            NvsTimelineCompoundCaption CompoundCaption = timeline.addCompoundCaption(0, titleDuration, smartCaptionStyleId.toString());
            if (CompoundCaption != null) {
                CompoundCaption.setText(0, smartCutResult.titleCaption.text);
                // A compound title caption takes the title text in field 0 and, when present,
                // videoDate in field 1.
                if (!smartCutResult.videoDate.isEmpty()) {
                    CompoundCaption.setText(1, smartCutResult.videoDate);
                }
            }

        } else {
            timeline.addCaption(smartCutResult.titleCaption.text, 0, titleDuration, smartCaptionStyleId.toString());
        }

        StringBuilder endingCaptionStyleId = new StringBuilder();
        isCompeundCaption = installFxPackage(smartCutResult.endingCaption.style, templatePath, 2, context, endingCaptionStyleId);
        // The ending caption lasts as long as the last clip and is placed so that it ends with the
        // timeline; with no clip it uses 1,000,000.
        NvsVideoClip clip = videoTrack.getClipByIndex(videoTrack.getClipCount()-1);
        long endingDuration = 1000000;
        if (clip != null){
            endingDuration = clip.getOutPoint() - clip.getInPoint();
        }
        if (isCompeundCaption) {
            NvsTimelineCompoundCaption timelineCaption = timeline.addCompoundCaption(timeline.getDuration() - endingDuration, endingDuration,
                    endingCaptionStyleId.toString());
            if (timelineCaption != null) {
                timelineCaption.setText(0, smartCutResult.endingCaption.text);
            }

        } else {
            timeline.addCaption(smartCutResult.endingCaption.text, timeline.getDuration()-endingDuration, endingDuration, endingCaptionStyleId.toString());
        }

        return true;
    }

    /**
     * Compares the version stored in the package file with the installed version of the same id
     * and type, and returns true only when the file is newer, for example 3 against 2. A null id
     * or path gives false.
     */
    private static boolean needsUpgrade(String installedPackageId, String fullFxPackagePath, int expectedPackageType) {
        if (installedPackageId == null || fullFxPackagePath == null) {
            return false;
        }

        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();

        if (installedPackageId != null) {
            int assetVersionInPackage = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(fullFxPackagePath);
            int installedAssetVersion = assetPackageManager.getAssetPackageVersion(installedPackageId, expectedPackageType);
            if (assetVersionInPackage > installedAssetVersion) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves a template identifier into something the SDK can apply and writes it into
     * refFxPackageId, which is cleared first. Identifiers under 30 characters, and ones with no
     * matching file in searchPath, are written back unchanged. Otherwise the file is installed
     * with its licence, and any failure leaves the builder empty. Returns true only for a compound
     * caption package, which callers use to choose compound caption calls.
     */
    private boolean installFxPackage(String targetFxIdentifier, String searchPath, int expectedPackageType, Context context, StringBuilder refFxPackageId) {
        refFxPackageId.setLength(0);

        if (targetFxIdentifier.length() < 30) {
            refFxPackageId.append(targetFxIdentifier);
            return false;
        }

        NvsAssetPackageManager packageManagerInstance = NvsStreamingContext.getInstance().getAssetPackageManager();
        String fullFxPackagePath = findMatchingFile(targetFxIdentifier, searchPath, context);

        if (fullFxPackagePath == null) {
            refFxPackageId.append(targetFxIdentifier);
            return false;
        }

        String fullFxPackageLicensePath = getLicenseFileName(fullFxPackagePath);
        boolean resultBool = false;
        // A .compoundcaption file overrides whatever type the caller passed with 7.
        if (fullFxPackagePath.contains(".compoundcaption")) {
            // 7: 组合字幕包
            expectedPackageType = 7;
            resultBool = true;
        }
        int installOrUpgradeStatus = packageManagerInstance.installAssetPackage(fullFxPackagePath, fullFxPackageLicensePath, expectedPackageType, true, refFxPackageId);
        // Statuses 0 and 2 are both accepted; on 2 the package id is already filled in, and the
        // file is upgraded only when it carries a newer version.
        if ((0 == installOrUpgradeStatus) || (2 == installOrUpgradeStatus)) {
            if (2 == installOrUpgradeStatus) {
                if (needsUpgrade(refFxPackageId.toString(), fullFxPackagePath, expectedPackageType)) {
                    installOrUpgradeStatus = packageManagerInstance.upgradeAssetPackage(fullFxPackagePath, fullFxPackageLicensePath, expectedPackageType, true, refFxPackageId);
                    if (0 != installOrUpgradeStatus) {
                        Log.d(TAG, "Failed to upgrade package!");
                        refFxPackageId.setLength(0);
                        return false;
                    }
                }
            }
        } else {
            Log.d(TAG, "Failed to install package! " + installOrUpgradeStatus);
            refFxPackageId.setLength(0);
            return false;
        }
        return resultBool;
    }

    /**
     * Creates the instance on first use, checking again inside the class lock so that two threads
     * racing here create it only once.
     */
    public static NvsAiHelper getAiHelper() {
        if (instance == null) {
            synchronized (NvsAiHelper.class) {
                if (instance == null) {
                    instance = new NvsAiHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs templatePath, a non-empty clip list and a result, so setSmartCutInfo, or
     * setSmartCutResult after it, must run first. Existing timeline effects, captions, animated
     * stickers and compound captions are removed before anything is built.
     */
    public boolean buildTimeline(NvsTimeline timeline, Context context) {
        if(timeline == null) {
            Log.e(TAG, "failed to create timeline");
            return false;
        }
        if(templatePath == null || clipFilePaths == null || smartCutResult == null) {
            Log.e(TAG, "param is null");
            return false;
        }
        if(templatePath.isEmpty() || clipFilePaths.isEmpty()) {
            Log.e(TAG, "param is empty");
            return false;
        }
        // Each loop takes the remove call's return value as the next item and stops at null.
        for(NvsTimelineVideoFx timelineVideoFx = timeline.getFirstTimelineVideoFx(); timelineVideoFx != null;
            timelineVideoFx = timeline.removeTimelineVideoFx(timelineVideoFx)) {}
        for(NvsTimelineCaption caption = timeline.getFirstCaption(); caption!=null;
            caption = timeline.removeCaption(caption));
        for(NvsTimelineAnimatedSticker animatedSticker = timeline.getFirstAnimatedSticker(); animatedSticker!=null;
            animatedSticker = timeline.removeAnimatedSticker(animatedSticker));
        for(NvsTimelineCompoundCaption compoundCaption = timeline.getFirstCompoundCaption(); compoundCaption != null;
            compoundCaption = timeline.removeCompoundCaption(compoundCaption)) {}

        // A theme name switches paths: the raw clip paths are appended unchanged and a type 4
        // package is applied as a theme, skipping the bestTemplatePath check, the smart-cut layout
        // and the music fill.
        if(smartCutResult.themeFileName != null && !smartCutResult.themeFileName.isEmpty()) {
            NvsVideoTrack videoTrack;
            videoTrack = timeline.getVideoTrackByIndex(0);
            if(videoTrack == null)
                videoTrack = timeline.appendVideoTrack();
            if(videoTrack == null) {
                Log.e(TAG, "failed to append video track");
                return false;
            }
            timeline.removeCurrentTheme();
            videoTrack.removeAllClips();
            for(String filePath : clipFilePaths) {
               videoTrack.appendClip(filePath);
            }
            StringBuilder smartThemeId = new StringBuilder();
            installFxPackage(smartCutResult.themeFileName, templatePath, 4, context, smartThemeId);
            if(timeline.applyTheme(smartThemeId.toString())) {
                return true;
            }
            Log.e(TAG, "failed to apply theme");
            return false;
        }

        // The non-theme path needs bestTemplatePath, which only setSmartCutInfo sets.
        if(bestTemplatePath == null)
        {
            Log.e(TAG, "best temp path is null");
            return false;
        }

        if(bestTemplatePath.isEmpty())
        {
            Log.e(TAG, "best temp path is empty");
            return false;
        }

        if(!buildTimelineClips(timeline,context))
            return false;
        // Music is filled after the clips so that its loop compares against the finished video
        // track's length.
        fillMusicTrack(timeline);
        return true;
    }

    public String getBestTemplatePath() {
        return bestTemplatePath;
    }

    public NvsSmartCutGenerator.NvsSmartCutResultData getSmartCutResult() {
        return smartCutResult;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public boolean isHorizontalMode() {
        return horizontalMode;
    }

    // =============== 视频分析相关 START =============================
    ArrayList<String> resultPaths = new ArrayList<>();
    /**
     * Filled in onDetectFinished order, paired by index with resultPaths, and cleared at the start
     * of each detection run.
     */
    ArrayList<String> sourcePaths = new ArrayList<>();
    /**
     * finishedCount and totalCount drive the combined progress; totalCount is the number of files
     * actually handed to the parser.
     */
    int finishedCount = 0;
    int totalCount = 0;
    /**
     * 启动视频分析
     */
    public boolean startDetection(final NvsSmartCutParser parser, final ArrayList<NvsSmartCutParser.NvsDetectData> detectData, final NvsStreamingContext context, final OnParserDetectCallback callback) {
        // Returns true at once. Validation and detection run on the pool thread, and invalid or
        // empty input there only logs and returns, without calling the callback.
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (context == null || parser == null || detectData == null || callback == null) {
                    Log.e(TAG, "param is null");
                    return;
                }
                if (detectData.isEmpty()) {
                    Log.e(TAG, "detectData is empty");
                    return;
                }

                ArrayList<NvsSmartCutParser.NvsDetectData> horizontalList = new ArrayList<>();
                ArrayList<NvsSmartCutParser.NvsDetectData> verticalList = new ArrayList<>();
                for (NvsSmartCutParser.NvsDetectData nvsDetectData : detectData) {
                    // Files whose info cannot be read go into neither list, yet still count in
                    // detectData.size() below.
                    NvsAVFileInfo avFileInfo = context.getAVFileInfo(nvsDetectData.mediaPath);
                    if (avFileInfo != null) {
                        int width = avFileInfo.getVideoStreamDimension(0).width;//画面宽
                        int height = avFileInfo.getVideoStreamDimension(0).height;//画面高
                        int rotation = avFileInfo.getVideoStreamRotation(0);//媒体旋转角度
                        // 1: 90 度，3: 270 度
                        if (rotation == 1 || rotation == 3) {
                            width = avFileInfo.getVideoStreamDimension(0).height;//画面宽
                            height = avFileInfo.getVideoStreamDimension(0).width;//画面高
                        }
                        // Square frames count as horizontal.
                        if (width >= height) {//横屏
                            horizontalList.add(nvsDetectData);
                        }else{
                            verticalList.add(nvsDetectData);
                        }
                    }
                }

                // 目前只支持用横屏模式或者竖屏模式，不支持横竖混合
                // 横竖屏比例差超过 1.2 倍，以竖屏模板为主；比例在 1.2 倍以内，以横屏模板为主
                ArrayList<NvsSmartCutParser.NvsDetectData> list = new ArrayList<>();
                // Worked cases for 10 files: 1 horizontal gives a ratio of 0.1, so only the
                // vertical files are kept, at 720x1280. With 4 horizontal and 6 vertical, 6/4 =
                // 1.5 reaches 1.2, so all files go in at 720x1280. With 5 and 5 the ratio is 1.0,
                // so all go in at 1280x720.
                float horizontalRatio = (float)horizontalList.size()/detectData.size();
                // In the two one-sided cases only files of the dominant orientation are analysed;
                // in the mixed cases every input file, unreadable ones included, is passed on.
                if (horizontalRatio <= 0.1) {//竖屏模板
                    for (NvsSmartCutParser.NvsDetectData nvsDetectData : verticalList) {
                        nvsDetectData.detectSize.width = 720;
                        nvsDetectData.detectSize.height = 1280;
                        list.add(nvsDetectData);
                    }
                    horizontalMode = false;
                }else {
                    float verticalRatio = (float)verticalList.size()/detectData.size();
                    if (verticalRatio <= 0.1) {
                        for (NvsSmartCutParser.NvsDetectData nvsDetectData : horizontalList) {
                            nvsDetectData.detectSize.width = 1280;
                            nvsDetectData.detectSize.height = 720;
                            list.add(nvsDetectData);
                        }
                        horizontalMode = true;
                    } else if (verticalList.size()/(float)horizontalList.size() >= 1.2) {
                        for (NvsSmartCutParser.NvsDetectData nvsDetectData : detectData) {
                            nvsDetectData.detectSize.width = 720;
                            nvsDetectData.detectSize.height = 1280;
                            list.add(nvsDetectData);
                        }
                        horizontalMode = false;
                    }else {
                        for (NvsSmartCutParser.NvsDetectData nvsDetectData : detectData) {
                            nvsDetectData.detectSize.width = 1280;
                            nvsDetectData.detectSize.height = 720;
                            list.add(nvsDetectData);
                        }
                        horizontalMode = true;
                    }
                }

                // Counters and path lists are reset before the parser callback is installed, since
                // the callback reads them and appends to them.
                finishedCount = 0;
                totalCount = list.size();
                resultPaths.clear();
                sourcePaths.clear();
                parser.setSmartCutParserCallback(new NvsSmartCutParser.SmartCutParserCallback() {
                    @Override
                    public void onDetectStarted(String path, long duration) {
                        currentDetectPath = path;
                    }

                    @Override
                    public void onDetectProgress(String path, float progress) {
                        //此处进度是一个视频的进度 不一定是计算全部的进度
                        int totalProgress = (int) (((finishedCount * 100f + progress) / (totalCount * 100f)) * 100);
                        callback.onParserDetectProgress(totalProgress);
                    }

                    @Override
                    public void onDetectFinished(String sourcePath, String resultPath) {
                        // Counts the finished file as a full 100 before finishedCount is
                        // incremented, so the last file reports 100.
                        int totalProgress = (int) (((finishedCount * 100f + 100) / (totalCount * 100f)) * 100);
                        callback.onParserDetectProgress(totalProgress);
                        resultPaths.add(resultPath);
                        sourcePaths.add(sourcePath);
                        finishedCount++;
                        // The aggregate onDetectFinished fires only once every file handed to the
                        // parser has finished; errors do not advance finishedCount.
                        if (finishedCount == totalCount) {
                            callback.onDetectFinished(sourcePaths,resultPaths);
                        }
                    }

                    @Override
                    public void onDetectError(int i) {
                        callback.onParserDetectError(currentDetectPath, i);
                    }
                });
                // The callback is set before this call so that events from this run reach the
                // counters above.
                parser.detectMediaFiles(list);
            }
        });
        return true;
    }

    /**
     * 设置结果数据
     */
    public boolean setSmartCutResult(NvsSmartCutGenerator.NvsSmartCutResultData smartCutResult) {
        // Stores only the result and its templatePath; bestTemplatePath, assetDir and the clip
        // list keep their earlier values, so the non-theme build still depends on an earlier
        // setSmartCutInfo.
        if (smartCutResult == null) {
            return false;
        }
        this.smartCutResult = smartCutResult;
        templatePath = smartCutResult.templatePath;
        return true;
    }

    /**
     * 填入后调用buildTimeline方法的时候就可以从smartCutResult对象中读取
     * 生成的资源路径
     * @param videoPaths    原始媒体文件路径
     * @param templatePath  模板文件的根目录
     * @param smartCutResult 梳理结果数据对象
     * @return 数据合法性 true: 填入成功；false：数据异常，填入失败
     */
    public boolean setSmartCutInfo(ArrayList<String> videoPaths, String templatePath, NvsSmartCutGenerator.NvsSmartCutResultData smartCutResult){
        if (videoPaths == null || smartCutResult == null) {
            Log.e(TAG, "param is null");
            return false;
        }
        if (videoPaths.isEmpty()) {
            Log.e(TAG, "param is empty");
            return false;
        }
        // The field templatePath comes from the result, while assetDir below takes the
        // templatePath argument, because the parameter shadows the field on that line.
        this.templatePath = smartCutResult.templatePath;
        this.bestTemplatePath = smartCutResult.templatePath;
        // The caller's list is kept by reference, so later changes to it show up in buildTimeline.
        this.clipFilePaths = videoPaths;
        this.assetDir = templatePath;
        this.smartCutResult = smartCutResult;
        return true;
    }

    // =============== 视频分析相关 END =============================

}
