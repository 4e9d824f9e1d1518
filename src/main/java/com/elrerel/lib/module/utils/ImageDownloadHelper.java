/*
 * Saves images into the device's public Downloads folder in one of two ways: it writes an
 * in-memory Bitmap as a JPEG, or it hands a remote path to SLDownloadManager. Both ways get the
 * target folder from buildDownloadPath. The remote way also derives the file name from the last
 * path segment. The caller learns the result through an optional callback, and the user sees a
 * toast. For remote downloads, a loading dialog is shown when the download starts and hidden in
 * the error, file-exists and success handlers.
 */
package com.elrerel.lib.module.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.lifecycle.ActivityManagerUtil;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.services.download.SLDownloadViewHolder;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.widgets.RTLoadingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloadHelper {

    private static String buildDownloadPath() {
        // This fixed path stays the result if the Environment lookup below throws, so callers
        // always get a path string.
        String localFilePath = "/storage/emulated/0/Download";

        try {
            localFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localFilePath;
    }

    /**
     * imagePath must not be null. The name is the text after the last '/', so "a/b/c.png" gives
     * "c.png", and a trailing slash is dropped by split, so "a/b/" gives "b". A path with no slash
     * gets a millisecond timestamp plus ".jpg".
     */
    private static String buildImageName(String imagePath) {
        String imageName = "";
        if (imagePath.contains("/")) {
            String[] imageNameArray = imagePath.split("/");
            imageName = imageNameArray[imageNameArray.length - 1];
        } else {
            imageName = System.currentTimeMillis() + ".jpg";
        }

        return imageName;
    }

    /**
     * 分享图片保存
     *
     * @param bitmap
     */
    public static void saveBitmapToLocal(Bitmap bitmap, String fileName, CommonICallBack<String> iCallBack) {
        // onStart fires before any disk work, so a caller can show progress even if the write then
        // fails.
        if (iCallBack != null) {
            iCallBack.onStart();
        }

        String localFilePath = buildDownloadPath();

        File dirs = new File(localFilePath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }

        // Builds "<downloads>/<fileName>.jpg" and collapses doubled slashes, so a fileName of
        // "/pic" still gives ".../Download/pic.jpg".
        String localFilePathImage = (localFilePath + File.separator + fileName + ".jpg")
                .replaceAll("//", "/");
        File file = new File(localFilePathImage);
        // An existing file with the same name is removed first, so the save replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 100. If compress returns false, neither onSuccess nor onFailure
            // fires and no toast is shown; the caller only gets onCompleted from the finally
            // block.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();

                if (iCallBack != null) {
                    iCallBack.onSuccess(localFilePathImage);
                }

                CommonToast.show("下载完成！可至相册中查看");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (iCallBack != null) {
                iCallBack.onFailure();
            }

            CommonToast.show("下载失败，请重试！");
        } catch (IOException e) {
            e.printStackTrace();

            if (iCallBack != null) {
                iCallBack.onFailure();
            }

            CommonToast.show("下载失败，请重试！");
        } finally {
            // The bitmap is recycled on every path, so the caller must not draw or reuse it after
            // this call. onCompleted always comes last, after onSuccess or onFailure.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (iCallBack != null) {
                iCallBack.onCompleted();
            }
        }
    }

    /**
     * 图片文件保存
     *
     * @param imagePath
     * @param iCallBack
     */
    public static void saveImage(String imagePath, CommonICallBack<File> iCallBack) {
        String imageName = buildImageName(imagePath);
        String localFilePath = buildDownloadPath();

        SLDownloadManager.getInstance().startDownloadImage(imagePath, imageName, localFilePath, false, false, new SLDownloadViewHolder(null, null) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                RTLoadingUtils.hideLoadingDialog();

                CommonToast.show("下载失败，请重试！");
            }

            @Override
            public void onFileExists(File result, String packageName) {
                super.onFileExists(result, packageName);

                RTLoadingUtils.hideLoadingDialog();

                CommonToast.show("文件已存在，请至相册查看！");
            }

            @Override
            public void onStarted() {
                super.onStarted();
                // The dialog is attached to whichever activity ActivityManagerUtil reports as
                // current when the download starts.
                RTLoadingUtils.showLoadingDialog(ActivityManagerUtil.getInstance().currentActivity());
            }

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                RTLoadingUtils.hideLoadingDialog();

                CommonToast.show("下载完成！可至相册中查看");

                // Only success reaches iCallBack. Errors and an already existing file are reported
                // by toast alone, so the caller gets no callback in those cases.
                if (iCallBack != null) {
                    iCallBack.onSuccess(result);
                }
            }

        });
    }

}
