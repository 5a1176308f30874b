/*
 * Sends one file to the exception collection endpoint as a multipart/form-data POST and returns
 * the server's reply text. startUpload writes three parts under a random boundary: the file bytes
 * as multipartFile, the game id from SDKAppService and a fixed sdkVersion, followed by the closing
 * boundary. A 200 reply is read fully with getBytesByInputStream, passed to V2Safe.handle and
 * returned. Other status codes, a missing file and any exception give null. getStackElement is a
 * separate helper that turns a Throwable's printed stack trace into a string.
 */
package com.game.sdk.exception;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.V2Safe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class LogUploadTask {
    private static final String TAG = "----LogUploadTask----";
    /**
     * File to send; it is checked for existence only when startUpload runs, not at construction.
     */
    private File file;

    public LogUploadTask(File file) {
        this.file = file;
    }

    public String startUpload() {
        // A null or missing file returns null before any connection is opened.
        if (file == null || ! file.exists()) {
            LogUtil.getInstance(TAG).e("doRequest Error. file not exist");
            return null;
        }
        OutputStream ds = null;
        DataInputStream rs = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // 服务器的地址
            URL url = new URL(Constants.EXCEPTION_COLLECTION());
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // A random UUID in the boundary makes it unlikely that the boundary text occurs inside
            // the log content, where it would end the part early.
            String BOUNDARY = "-------" + UUID.randomUUID().toString();
            // 设置为POST的请求方法
            httpURLConnection.setRequestMethod("POST");
            // 设置连接属性
            httpURLConnection.setDoOutput(true); // 使用 URL 连接进行输出
            httpURLConnection.setDoInput(true); // 使用 URL 连接进行输入
            httpURLConnection.setUseCaches(false); // 忽略缓存
            // 设置请求的超时时间
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charsert", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY); // 指定为表单数据

            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            //类别，就是参数名
            String logFileName = "multipartFile";
            // The part's filename is the file's own name, for example backup_sdk_log when
            // ExceptionManager calls this.
            String head = "Content-Disposition: form-data;name=\"" + logFileName + "\";filename=\""+ file.getName() +"\"\r\n";
            String contentType = "Content-Type:application/octet-stream\r\n\r\n";
            // getBytes() without a charset encodes with the platform default charset, so any
            // non-ASCII text in the headers or values depends on the device setting.
            ds.write(("--" + BOUNDARY + "\r\n" + head + contentType).getBytes());
            rs = new DataInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = rs.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            // The CRLF ends the file part. Every later part then starts with "--" plus the
            // boundary on a new line.
            ds.write("\r\n".getBytes());
            //写入gameId
            String gameId = SDKAppService.gameid;
            String gameIdContent = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data;name=\"gameId\"\r\n\r\n" + gameId;
            ds.write(gameIdContent.getBytes());
            ds.write("\r\n".getBytes());
            //写入版本
            String sdkVersion = "2.4.2";
            String sdkVersionContent = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data;name=\"sdkVersion\"\r\n\r\n" + sdkVersion;
            // The last part has no CRLF of its own; the tail starts with one to close it before
            // the final "--" boundary.
            ds.write(sdkVersionContent.getBytes());
            //最后添加换行和数据内容的结束标志
            String tail = "\r\n--" + BOUNDARY + "--\r\n";
            ds.write(tail.getBytes());
            // 输出流关闭
            ds.flush();
            ds.close();
            // Cleared so that the finally block does not close the stream a second time.
            ds = null;
            rs.close();
            // This call sends the request if it has not gone yet and blocks until a status arrives
            // or the read timeout expires.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                if (inputStream == null) {
                    LogUtil.getInstance(TAG).d("没有输入流========");
                    DialogUtil.flag = true;
                    return null;
                }
                // If reading fails, this is null; the String constructor then throws, and the
                // catch below turns that into a null result.
                byte[] bytesByInputStream = getBytesByInputStream(inputStream);
                inputStream.close();
                httpURLConnection.disconnect();
                String resp = new String(bytesByInputStream);
                LogUtil.getInstance(TAG).d("doRequest Response : " + resp);
                V2Safe.handle(resp);
                return resp;
            } else {
                LogUtil.getInstance(TAG).e("doRequest Error. code = " + httpURLConnection.getResponseCode());
                return null;
            }
        } catch (Exception e) {
        } finally {
            if (ds != null) try {
                ds.close();
            } catch (Exception ignored) {
            }

            if (rs != null) try {
                rs.close();
            } catch (Exception ignored) {
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

        }

        // Reached only after an exception in the try block; the error is swallowed and the caller
        // sees the same null as for a failed request.
        return null;
    }

    private static byte[] getBytesByInputStream(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream bos2 = new BufferedOutputStream(bos);
        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        try {
            // Copies the reply in 8 KB chunks until read reports the end of the stream.
            while ((length = bis.read(buffer)) > 0) {
                bos2.write(buffer, 0, length);
            }
            // The flush is needed before toByteArray; without it, bytes still held in the
            // BufferedOutputStream would be missing from the result.
            bos2.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将stack trace变成string形式
     **/
    public static String getStackElement(Throwable e) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);
            // Printing to a StringWriter captures the same text printStackTrace would write to the
            // console, causes included; if anything fails, an empty string is returned.
            e.printStackTrace(out);
            return writer.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }
}
