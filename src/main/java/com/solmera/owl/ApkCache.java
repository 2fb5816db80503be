/*
 * Resolves and creates the app's cache directories beneath FileUtil.getRootDir(). A hidden ".owl"
 * folder holds img, audio, local_img and crash, and a visible "owl" folder holds apk. Each
 * directory getter builds its path on first use, calls FileUtil.createDir once, and keeps the path
 * in a static field for later calls. The file getters append a bare name to a directory path,
 * which always ends in File.separator. FileNotFoundException is only declared here and is passed
 * up to callers.
 */
package com.solmera.owl;

import android.text.TextUtils;

import com.solmera.framework.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkCache {
    /**
     * Each static path is empty until its getter first runs; TextUtils.isEmpty treats null and ""
     * alike, so either value triggers a build.
     */
    private static String dotOwlDir;
    private static String owlDir;
    private static String apkDir;
    private static String imgDir;
    private static String crashDir;
    private static String localImgDir;
    private static String audioDir;

    public static String getDotOwlDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.dotOwlDir)) {
            // Once set, the path is not rebuilt, so createDir is not called again in this process
            // even if the folder is removed later.
            ApkCache.dotOwlDir = FileUtil.getRootDir() + File.separator + ".owl" + File.separator;
            FileUtil.createDir(ApkCache.dotOwlDir);
        }
        return ApkCache.dotOwlDir;
    }

    public static String getOwlDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.owlDir)) {
            ApkCache.owlDir = FileUtil.getRootDir() + File.separator + "owl" + File.separator;
            FileUtil.createDir(ApkCache.owlDir);
        }
        return ApkCache.owlDir;
    }

    public static String getApkDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.apkDir)) {
            // Built on getOwlDir, so the parent is created first; with root "/sdcard" this gives
            // "/sdcard/owl/apk/", and getApkFile("a.apk") returns "/sdcard/owl/apk/a.apk".
            ApkCache.apkDir = getOwlDir() + "apk" + File.separator;
            FileUtil.createDir(ApkCache.apkDir);
        }
        return ApkCache.apkDir;
    }

    public static String getApkFile(final String fileName) throws FileNotFoundException {
        return getApkDir() + fileName;
    }

    public static String getImgDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.imgDir)) {
            ApkCache.imgDir = getDotOwlDir() + "img" + File.separator;
            FileUtil.createDir(ApkCache.imgDir);
        }
        return ApkCache.imgDir;
    }

    public static String getAudioDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.audioDir)) {
            ApkCache.audioDir = getDotOwlDir() + "audio" + File.separator;
            FileUtil.createDir(ApkCache.audioDir);
        }
        return ApkCache.audioDir;
    }

    public static String getAudioFile(final String fileName) throws FileNotFoundException {
        return getAudioDir() + fileName;
    }

    public static String getLocalImgDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.localImgDir)) {
            ApkCache.localImgDir = getDotOwlDir() + "local_img" + File.separator;
            FileUtil.createDir(ApkCache.localImgDir);
        }
        return ApkCache.localImgDir;
    }

    public static String getImgFile(final String fileName) throws FileNotFoundException {
        return getImgDir() + fileName;
    }

    public static String getLocalImgFile(final String fileName) throws FileNotFoundException {
        return getLocalImgDir() + fileName;
    }

    public static String getCrashDir() throws FileNotFoundException {
        if (TextUtils.isEmpty(ApkCache.crashDir)) {
            ApkCache.crashDir = getDotOwlDir() + "crash" + File.separator;
            FileUtil.createDir(ApkCache.crashDir);
        }
        return ApkCache.crashDir;
    }
}
