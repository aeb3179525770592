/*
 * Downloads a URL to a file on a background thread and reports to an optional callback on the main
 * thread. The callback gets onStartTask first, then onProgress while bytes arrive, then onSuccess
 * with the saved path or onFailure with the stored CHFail, and finally onFinishTask. A caught
 * exception is kept in chFail so onPostExecute can tell a failure apart from a plain null result.
 */
package com.evmemex.health.controller;

import android.net.Uri;
import android.os.AsyncTask;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteProgressCallback;
import com.evmemex.health.remote.model.CHFail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the app's files directory, named after the last path segment of the URL, and
 * reports the absolute path of the saved file. Progress is reported in percent when the server
 * sends a content length.
 */
public class DownloadFileAsync extends AsyncTask<Void, Integer, String> {

    private IRemoteProgressCallback<String> callback;
    private String url;
    /**
     * Set only in doInBackground's catch block, and read afterwards on the main thread in
     * onPostExecute.
     */
    private CHFail chFail;

    public DownloadFileAsync(IRemoteProgressCallback<String> callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStartTask();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            // This is -1 when the server sends no length or the length does not fit an int, and
            // then no progress is published.
            int length = connection.getContentLength();
            in = new BufferedInputStream(connection.getInputStream());

            // The external files directory is null when shared storage is unavailable, hence the
            // fallback to internal storage.
            File dir = TheApplication.getInstance().getExternalFilesDir(null);
            if (dir == null) {
                dir = TheApplication.getInstance().getFilesDir();
            }
            String name = Uri.parse(url).getLastPathSegment();
            // A URL ending in a slash has no usable last segment and is saved as "download"; an
            // existing file with the same name is overwritten.
            File file = new File(dir, name != null && !name.isEmpty() ? name : "download");
            out = new FileOutputStream(file);

            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    // Closed and set to null here so the finally block does not close it again,
                    // then the partial file is deleted.
                    out.close();
                    out = null;
                    file.delete();
                    return null;
                }
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    // total is a long, so total * 100 cannot overflow; for example, 50000 of
                    // 200000 bytes publishes 25.
                    publishProgress((int) (total * 100 / length));
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            chFail = new CHFail("Fail", e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                // nothing to report once the result is decided
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null && values.length > 0) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (callback != null) {
            if (path != null) {
                callback.onSuccess(path);
            } else if (chFail != null) {
                callback.onFailure(chFail);
            }
            callback.onFinishTask();
        }
    }
}
