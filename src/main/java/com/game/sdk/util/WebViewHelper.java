/*
 * Downloads an image from a URL and saves it as a JPEG in a public external-storage folder named
 * after the app's package, then asks the media scanner to index it. saveImage passes the URL to
 * ImgUtil. Its callback either hands the bitmap to saveToAlbum or reports failure. saveToAlbum
 * creates the folder, writes the file and reports the outcome. Toasts go through runOnUiThread, so
 * they reach the UI thread whichever thread delivers the callback or does the write.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebViewHelper {

    public void saveImage(String url, Activity activity){
        try {
            // The callback is the only path to saveToAlbum; a null bitmap writes nothing and only
            // shows the failure toast.
            ImgUtil.getBitmap4UrlCon(url, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    if(bitmap!=null){
                        // The name has 17 digits down to the millisecond, so saves made in the
                        // same second get distinct names.
                        String imgName = new SimpleDateFormat("yyyyMMddHHmmssSSS",
                                Locale.getDefault()).format(new Date())
                                + ".jpg";
                        saveToAlbum(bitmap,imgName,activity);
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastCenter.showToast("保存失败");
                            }
                        });
                    }
                }
            },activity,1);
        }catch (Exception e){
            // Handles exceptions thrown out of the getBitmap4UrlCon call, with the same failure
            // toast as a null bitmap.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCenter.showToast("保存失败");
                }
            });
            e.printStackTrace();
        }
    }

    private void saveToAlbum(Bitmap bitmap, String fileName, Activity activity){
        // The package name is passed as the directory type, so the file lands in a folder of that
        // name under the external storage root rather than in app-private storage.
        File albumFile = Environment.getExternalStoragePublicDirectory(activity.getPackageName());
        if(!albumFile.exists()){
            albumFile.mkdirs();
        }
        // Names from saveImage carry a millisecond timestamp, so an existing file is replaced only
        // when two saves fall in the same millisecond.
        File imgFile = new File(albumFile,fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel, so any
            // transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
            fos.close();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scanning the new path makes the image show up in gallery apps. Both scanner
                    // callbacks are empty, so the success toast does not wait for the scan to
                    // finish.
                    MediaScannerConnection.scanFile(activity, new String[] { imgFile.getAbsolutePath() }, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    ToastCenter.showToastShort("保存成功");
                }
            });
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCenter.showToastShort("保存失败");
                }
            });
            e.printStackTrace();
        }finally {
            // On success the stream is already closed, so this close matters when an exception
            // skipped the earlier one; any exception it throws is ignored.
            try {
                fos.close();
            } catch (Exception e) {

            }
        }
    }
}
