/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the set of installed asset packages (effects, transitions, captions, themes...). A
 * package's id is its file name up to the first dot. Package contents are not read.
 *
 * Licences: the stand-in never finds a licence valid. A package offered together with an existing
 * licence file fails the licence check and is not installed; a package offered without one is
 * installed unlicensed. Anything that needs a licence to decode (decodeFile) fails.
 */
public class NvsAssetPackageManager {
    private static final String TAG = "NvsAssetPackageManager";

    private static final int ERROR_NONE = 0;
    private static final int ERROR_NAME = 1;
    private static final int ERROR_ALREADY_INSTALLED = 2;
    private static final int ERROR_NOT_INSTALLED = 4;
    private static final int ERROR_AUTHENTICATION = 8;

    private static final int STATUS_NOT_INSTALLED = 0;
    private static final int STATUS_READY = 2;

    private static final int PACKAGE_VERSION = 1;

    private final Context context;
    private final Map<String, Integer> installedVersions = new HashMap<>();

    NvsAssetPackageManager(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when newly installed and 2 when the package was already installed; in both cases
     * the id is appended to assetPackageId. Other values are errors and leave it untouched.
     */
    public synchronized int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
            boolean synchronous, StringBuilder assetPackageId) {
        // The type and synchronous arguments are ignored, so the install is always finished before
        // this returns and no callback follows. The Meishe SDK, when synchronous is false, instead
        // installs in the background and reports completion through its package manager callback.
        String id = packageIdOf(assetPackageFilePath);
        if (id == null || !exists(assetPackageFilePath)) {
            return ERROR_NAME;
        }
        if (installedVersions.containsKey(id)) {
            if (assetPackageId != null) {
                assetPackageId.append(id);
            }
            return ERROR_ALREADY_INSTALLED;
        }
        if (!licenceAccepted(licenseFilePath)) {
            Log.w(TAG, "installAssetPackage: licence not valid for " + assetPackageFilePath);
            return ERROR_AUTHENTICATION;
        }
        installedVersions.put(id, PACKAGE_VERSION);
        if (assetPackageId != null) {
            assetPackageId.append(id);
        }
        return ERROR_NONE;
    }

    /**
     * Returns 0 and appends the id on success. The package must already be installed.
     */
    public synchronized int upgradeAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
            boolean synchronous, StringBuilder assetPackageId) {
        String id = packageIdOf(assetPackageFilePath);
        if (id == null || !exists(assetPackageFilePath)) {
            return ERROR_NAME;
        }
        if (!installedVersions.containsKey(id)) {
            return ERROR_NOT_INSTALLED;
        }
        if (!licenceAccepted(licenseFilePath)) {
            Log.w(TAG, "upgradeAssetPackage: licence not valid for " + assetPackageFilePath);
            return ERROR_AUTHENTICATION;
        }
        installedVersions.put(id, PACKAGE_VERSION);
        if (assetPackageId != null) {
            assetPackageId.append(id);
        }
        return ERROR_NONE;
    }

    /**
     * 0 when not installed, 2 when installed and ready.
     */
    public synchronized int getAssetPackageStatus(String assetPackageId, int type) {
        return installedVersions.containsKey(assetPackageId) ? STATUS_READY : STATUS_NOT_INSTALLED;
    }

    public synchronized int getAssetPackageVersion(String assetPackageId, int type) {
        Integer version = installedVersions.get(assetPackageId);
        return version == null ? 0 : version;
    }

    /**
     * The stand-in does not read package contents: an existing package counts as version 1, a
     * missing one as 0.
     */
    public int getAssetPackageVersionFromAssetPackageFilePath(String assetPackageFilePath) {
        return exists(assetPackageFilePath) ? PACKAGE_VERSION : 0;
    }

    /**
     * Decoding a package needs a valid licence, which the stand-in never has, so this is null.
     */
    public String decodeFile(String filePath, String licenseFilePath, boolean flag) {
        Log.w(TAG, "decodeFile: licence not valid, cannot decode " + filePath);
        return null;
    }

    /**
     * Package contents are not read, so there is no prompt.
     */
    public String getARSceneAssetPackagePrompt(String assetPackageId) {
        return "";
    }

    /**
     * Package contents are not read, so there is no description.
     */
    public String getVideoFxAssetPackageDescription(String assetPackageId) {
        return "";
    }

    synchronized boolean isInstalled(String assetPackageId) {
        return assetPackageId != null && installedVersions.containsKey(assetPackageId);
    }

    /**
     * No licence is ever valid here: an existing licence file fails the check, and a package
     * offered without one is taken as unlicensed.
     */
    private boolean licenceAccepted(String licenseFilePath) {
        return licenseFilePath == null || licenseFilePath.isEmpty() || !exists(licenseFilePath);
    }

    private static String packageIdOf(String assetPackageFilePath) {
        if (assetPackageFilePath == null || assetPackageFilePath.isEmpty()) {
            return null;
        }
        String name = assetPackageFilePath.substring(assetPackageFilePath.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot >= 0 ? name.substring(0, dot) : name;
        return id.isEmpty() ? null : id;
    }

    private boolean exists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith(NvsAVFileInfo.ASSET_PREFIX)) {
            if (context == null) {
                return false;
            }
            try {
                InputStream in = context.getAssets().open(path.substring(NvsAVFileInfo.ASSET_PREFIX.length()));
                in.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).isFile();
    }
}
