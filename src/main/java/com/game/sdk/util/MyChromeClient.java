/*
 * A WebChromeClient that answers page file inputs with a chooser that combines a gallery pick with
 * camera capture. onShowFileChooser stores its callback in UploadMsg2, and the openFileChooser
 * overloads store theirs in UploadMsg. In either case the request goes out with
 * FILECHOOSER_RESULTCODE, so whoever handles that result must complete the stored callback, using
 * mCameraFilePath for camera captures. In dialog mode every entry point hands off to
 * FloatWebActivity.jumpByChoiceFile instead. Because the fields are static, each new request
 * overwrites the previous pending callback.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.mainUI.FloatWebActivity;

import java.io.File;

public class MyChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * Static so that the result handler can reach it without this instance; it holds at most one
     * pending callback.
     */
    public static ValueCallback<Uri> UploadMsg;
    public static final int FILECHOOSER_RESULTCODE = 5173;
    private boolean isDialog = false;
    /**
     * Rewritten by createCameraIntent on every chooser launch. It is the camera output file, which
     * the result handler needs because the camera writes to EXTRA_OUTPUT and that location must be
     * known to read the capture.
     */
    public static String mCameraFilePath = "";
    public static ValueCallback<Uri[]> UploadMsg2;
    private final int TYPE_IMG = 1;
    private final int TYPE_VIDEO = 2;

    public MyChromeClient(Activity activity) {
        this.activity = activity;
    }

    public MyChromeClient(Activity activity, boolean isDialog) {
        this.activity = activity;
        this.isDialog = isDialog;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);

    }

    /**
     * 上传文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        PermissionHelper permissionHelper = new PermissionHelper();
        // With permissions missing, the callback is not stored, and returning false tells WebView
        // this client will not call it.
        if (!permissionHelper.checkPermission(activity, GameSDKApi.choseFilePermissions)) {
            permissionHelper.requestPermission(activity, null, GameSDKApi.choseFilePermissions);
            return false;
        }
        UploadMsg2 = filePathCallback;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
                int type;
                if (acceptTypes != null && fileChooserParams.getAcceptTypes().length > 0 && acceptTypes[0].equals("video/*")) {
                    type = TYPE_VIDEO;
                } else {
                    type = TYPE_IMG;
                }
                UploadMsg2 = filePathCallback;
                activity.startActivityForResult(createDefaultOpenableIntent(type), FILECHOOSER_RESULTCODE);
            } else {
                activity.startActivityForResult(createDefaultOpenableIntent(TYPE_IMG), FILECHOOSER_RESULTCODE);
            }
        }
        return true;
    }

    /**
     * Older WebView versions call these overloads by name; each one always offers the image
     * chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        UploadMsg = uploadMsg;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(TYPE_IMG), FILECHOOSER_RESULTCODE);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        UploadMsg = uploadMsg;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(TYPE_IMG), FILECHOOSER_RESULTCODE);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        UploadMsg = uploadMsg;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(TYPE_IMG), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * EXTRA_INTENT is the gallery picker for the matching MIME type, and the camera intent is
     * added as an extra initial option. The title is "选择图片" for images and "选择视频" for video.
     */
    private Intent createDefaultOpenableIntent(int type) {
        // Create and return a chooser with the default OPENABLE
        // action and the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type == TYPE_IMG ? "image/*" : "video/*");
        Intent chooser = createChooserIntent(type, createCameraIntent(type));
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(int type, Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, type == TYPE_IMG ? "选择图片" : "选择视频");
        return chooser;
    }

    private Intent createCameraIntent(int type) {
        File externalDataDir = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String path = externalDataDir.getAbsolutePath() + File.separator + "515aaa";
        File cameraDataDir = new File(path);
        cameraDataDir.mkdirs();
        Intent takePictureIntent;
        if (type == TYPE_IMG) {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named with the current time in milliseconds plus .jpg or .mp4, inside
            // the "515aaa" subfolder of the app's external pictures directory.
            mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        } else {
            takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        }
        takePictureIntent.putExtra("orientation", 0);


        File externalPath11 = new File(mCameraFilePath);
        Uri photoUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            photoUri = GameFileProvider.getUriForFile(activity, externalPath11);
        } else {
            photoUri = Uri.fromFile(externalPath11);
        }


        // The flag grants read access to the Uri, which the receiving camera app needs to resolve
        // a content Uri.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        return takePictureIntent;

    }
}
