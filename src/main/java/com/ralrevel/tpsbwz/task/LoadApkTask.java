/*
 * Downloads a file over HTTP on a background thread into a fixed folder under the app's external
 * files directory, and reports every outcome as an EventBus DownApkEvent rather than through
 * return values. Execute it with the URL as the first argument. doInBackground writes the stream
 * to disk and publishes byte counts, onProgressUpdate turns those into progress events, and
 * onPostExecute or onCancelled posts the final state. A failure is posted from inside
 * doInBackground, so that event comes from the worker thread.
 */
package com.ralrevel.tpsbwz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrevel.tpsbwz.event.DownApkEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class LoadApkTask extends AsyncTask<String, Integer, File> {

    private Context context;
    private String fileName;
    private String filePath;

    public LoadApkTask(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;
        // The folder is fixed at construction, so every instance writes under the same zhxd/apk
        // directory, and two tasks given the same fileName overwrite each other.
        filePath = context.getExternalFilesDir(null).getPath() + File.separator + "zhxd" + File.separator + "apk";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // 2: download cancelled
        EventBus.getDefault().post(new DownApkEvent(2, null, null));
    }

    @Override
    protected void onCancelled(File file) {
        // The base onCancelled(File) calls onCancelled(), which posts the cancelled event, so a
        // cancel reaches subscribers once through this chain.
        super.onCancelled(file);
    }

    @Override
    protected File doInBackground(final String... strings) {
        HttpURLConnection connection = null;
        String downloadUrl = strings[0];
        File file = null;
        File filedir = new File(filePath);
        // File.delete removes only an empty directory. When older files remain, the folder stays
        // and mkdirs below is skipped, and the stale target file is then removed by name.
        if (filedir.exists()) {
            filedir.delete();
        }
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        file = new File(filePath + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");//设置请求方法
            connection.setDoInput(true);
            connection.connect();
            // getContentLength gives -1 when the server sends no length, and that -1 is then
            // passed on as the total in every progress event.
            int contentLength = connection.getContentLength();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    int len = 0;
                    // Each chunk publishes the running total. When every read fills the buffer, a
                    // 3000-byte body yields the progress pairs (1024, 3000), (2048, 3000) and
                    // (3000, 3000).
                    while ((len = inputStream.read(buffer)) != -1) {
                        count += len;
                        outputStream.write(buffer, 0, len);
                        publishProgress(count, contentLength);
                    }
                }
            } else {
                // A non-200 status is thrown so that it takes the same catch path as a network
                // error and is reported the same way.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 1: download failed
            EventBus.getDefault().post(new DownApkEvent(1, null, null));
            // Returning null tells onPostExecute that the failure has already been reported.
            file = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return file;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // 3: progress update (downloaded bytes, total bytes)
        EventBus.getDefault().post(new DownApkEvent(3, new int[]{values[0], values[1]}, null));
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // A failed download (null file) was reported as 1 already.
        if (isCancelled() || file == null) {
            return;
        }
        // 0: download finished
        EventBus.getDefault().post(new DownApkEvent(0, null, file));
    }


}
