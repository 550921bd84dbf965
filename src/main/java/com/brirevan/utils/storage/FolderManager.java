package com.brirevan.utils.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the watch's storage, and the watch's shared domain config files.
 */
public class FolderManager {

    /**
     * The watch's folder of settings shared by its apps.
     */
    private static final String CONFIG_FOLDER = "ibwatch" + File.separator + "config";

    private static final FolderManager INSTANCE = new FolderManager();

    private String rootPath;

    private FolderManager() {
    }

    public static FolderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the app's root folder, {@code <storage>/<baseFolder>/<appFolder>/}.
     */
    public void init(String baseFolder, String appFolder) {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + baseFolder + File.separator + appFolder + File.separator;
        new File(rootPath).mkdirs();
    }

    /**
     * The root folder, ending with a separator; null before init.
     */
    public String getRootPath() {
        return rootPath;
    }

    /**
     * Makes a folder under the root folder.
     */
    public boolean createFolder(String folder) {
        File file = new File(rootPath, folder);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * The domain config of the watch's launcher.
     */
    public String getConfigFilePath() {
        return configFolder() + "launcher_domain.json";
    }

    /**
     * The domain config that the watch's other apps read.
     */
    public String getConfigFilePathForNormalApp() {
        return configFolder() + "app_domain.json";
    }

    private static String configFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + CONFIG_FOLDER + File.separator;
    }
}
