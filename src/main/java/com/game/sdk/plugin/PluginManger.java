/*
 * Loads an external APK as a plugin and offers file helpers for getting such a file onto disk.
 * setContext must be called before loadApk. loadApk reads the archive's package info and builds a
 * DexClassLoader over it, with the host class loader as parent and an app-private "dex" directory
 * for optimized output. It then builds a Resources object from an AssetManager pointed at the same
 * path, and the singleton hands out the loader, resources and package info. copy_MATA_INF_DEX and
 * copyFile extract a file bundled under META-INF of the host APK, and hasExternalStorage reports
 * whether external storage is mounted.
 */
package com.game.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginManger {

    private DexClassLoader dexClassLoader;
    private Resources resources;
    private  Context context;
    private PackageInfo packageInfo;
    public Resources getResources() {
        return resources;
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
    public void loadApk(String apkString){
       // Mode 0 is Context.MODE_PRIVATE, and getDir already creates the directory when it is
       // absent.
       File dexOutPutDir = context.getDir("dex",0);
        if (!dexOutPutDir.exists()){
            dexOutPutDir.mkdirs();
        }
           // GET_ACTIVITIES fills packageInfo.activities from the archive; the result is null if
           // the file cannot be parsed.
           packageInfo = context.getPackageManager().getPackageArchiveInfo(apkString
                   , PackageManager.GET_ACTIVITIES);
        // No native library path is given, and the parent is the host class loader, so classes the
        // host already has are resolved from the host first. packageInfo and dexClassLoader are
        // replaced before resource loading starts, so an exception below leaves them pointing at
        // the new APK.
        dexClassLoader = new DexClassLoader(apkString,dexOutPutDir.getAbsolutePath(),null,context.getClassLoader());
        AssetManager assetManager  = null;
        try {
            // addAssetPath is reached by reflection. If any step fails, resources is left null
            // and an IllegalStateException is thrown.
            resources = null;
            assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = AssetManager.class.getMethod("addAssetPath",String.class);
            addAssetPathMethod.invoke(assetManager,apkString);
            // Display metrics and configuration come from the host, so plugin resources resolve
            // for the host's current screen and locale.
            resources= new Resources(assetManager,context.getResources().getDisplayMetrics()
                    ,context.getResources().getConfiguration());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot load plugin resources", e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot load plugin resources", e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Cannot load plugin resources", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot load plugin resources", e);
        }
    }


    public static PluginManger getInstance(){
        return ourInstance;
    }

    /**
     * Created eagerly during class initialization, so getInstance needs no locking.
     */
    private static final PluginManger ourInstance = new PluginManger();

    private PluginManger() {
    }
    /**
     * 将输入流复制到一个文件中
     */
    public static void copyFile(File path, InputStream is) {

        // Copies in 1024-byte chunks until read returns -1. The input stream is closed in finally,
        // so callers must not reuse it. An IOException is printed and not passed on, which is why
        // copy_MATA_INF_DEX compares the written length itself.
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(path.getAbsolutePath());
            //文件输出流是用来写文件的
            byte[] buffer = new byte[1024];
            int byteCount = 0;//写入byte的个数
            while ((byteCount = is.read(buffer)) != -1) {
                fs.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 判断外存是否已挂载
     */
    public static boolean hasExternalStorage() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only storage, reported as MEDIA_MOUNTED_READ_ONLY, gives
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;//通过判断外存状态是否为MEDIA_MOUNTED来确定外存是否存在
        }
        return false;
    }



    /**
     * 将本应用apk中META-INF目录下的文件复制到一个文件中
     *
     * @param context   某个应用的context
     * @param dexName   META-INF目录中的文件名
     * @param localFile 目标文件
     */
    public static boolean copy_MATA_INF_DEX(Context context, String dexName, File localFile) {
        boolean resultName = false;//标示，文件是否拷贝完毕
        // Example: dexName "plugin.apk" becomes "META-INF/plugin.apk", and since matching uses
        // contains, an entry named "META-INF/plugin.apk.bak" matches as well.
        dexName = "META-INF/" + dexName;//apk中META-INF目录中的某个文件
        ZipFile zf = null;
        String tempRootPath = "";
        try {
            // sourceDir is the host's own installed APK, which is opened as a zip archive.
            tempRootPath = context.getApplicationInfo().sourceDir;
            zf = new ZipFile(tempRootPath);
            Enumeration<? extends ZipEntry> zipEnum = zf.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry ze = zipEnum.nextElement();
                String entryName = ze.getName();
                if (entryName.contains(dexName)) {//遍历所以zip的文件，否包含想要的名字
                    InputStream is = zf.getInputStream(ze);
                    copyFile(localFile, is);//将文件复制到本地目录文件中
                    // Each matching entry overwrites localFile and the result, so the last match
                    // decides both. getSize is -1 when the size is unknown, and that case is
                    // accepted without a length check.
                    resultName = ze.getSize() < 0 || localFile.length() == ze.getSize();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // False when no entry matched or the archive could not be opened.
        return resultName;
    }
}
