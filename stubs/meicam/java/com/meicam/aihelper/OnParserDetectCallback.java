/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.aihelper;

import java.util.ArrayList;

/**
 * Progress and results of NvsAiHelper.startDetection.
 */
public interface OnParserDetectCallback {
    void onParserDetectProgress(int progress);

    void onParserDetectError(String mediaPath, int errorCode);

    void onDetectFinished(ArrayList<String> sourcePaths, ArrayList<String> resultPaths);
}
