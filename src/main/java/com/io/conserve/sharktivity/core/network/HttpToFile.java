package com.io.conserve.sharktivity.core.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url into filename on a background thread and reports the outcome through the optional
 * callback with the caller's userData.
 */
public class HttpToFile extends AsyncTask<Void, Void, Void> {
    private String filename;
    private String url;
    private String range = null;
    private int maxSize = -1;
    private long lastModified = 0;
    private IHttpTransferCallback callback = null;
    /**
     * True only when getFile reached the end of its try block; onPostExecute passes it to the
     * callback as the success flag.
     */
    boolean state = false;
    int userData = 0;

    public HttpToFile(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    /**
     * maxSizeBytes limits the download to the tail of the file, as setMaxSize does.
     */
    public HttpToFile(String filename, String url, int maxSizeBytes) {
        this.filename = filename;
        this.url = url;
        this.maxSize = maxSizeBytes;
    }

    public IHttpTransferCallback getCallback() {
        return callback;
    }

    public void setCallback(IHttpTransferCallback cb, int userData) {
        this.callback = cb;
        this.userData = userData;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Builds a tail range for the last maxSize bytes. Example: total 5000, maxSize 1000 gives
     * "Bytes=4000-5000". It does nothing when maxSize is negative or the file already fits.
     */
    void setRange() {
        if (getMaxSize() < 0) return;
        // getContentLength returns 0 on error or on a missing header, so no range is set in that
        // case.
        int total = getContentLength(getUrl());
        if (total > getMaxSize()) {
            setRange("Bytes=" + (total - getMaxSize()) + "-" + total);
        }
    }

    /**
     * Here lastModified is a maximum age in seconds, not a timestamp. Example: lastModified 3600
     * re-downloads a file last written more than an hour ago.
     */
    private boolean isTransferNeeded(File dest) {
        // No lastModified date, so to be safe, download. URLs that don't change
        // for every invocation should set a lastModified date.
        if (lastModified == 0)
            return true;
        // lastModified is set, and file doesn't exist. Download.
        if (!dest.exists())
            return true;
        // lastModified set and file exists. Download only if the file is older than lastModified seconds.
        if (lastModified != 0) {
            long now = System.currentTimeMillis() / 1000L;
            if (dest.lastModified() / 1000L < (now - lastModified)) {
                return true;
            }
        }
        // lastModified set and file already downloaded.
        return false;
    }

    private void transfer(InputStream in, OutputStream out) throws IOException {
        try {
            // The buffer is read one byte short of its length; that costs one byte per read but
            // changes nothing in the output.
            byte[] buffer = new byte[10240];
            int len = 0;
            while ((len = in.read(buffer, 0, 10240 - 1)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
        catch (IOException e) {
            // Read and write errors reach getFile, so a partial file is reported as a failure.
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    public void getFile()
    {
        // Reset first so a task that fails part way reports false rather than a result left over
        // from an earlier run.
        state = false;
        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setReadTimeout(15000);
            httpConn.setConnectTimeout(15000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            // With a maxSize only the tail of the file is requested.
            setRange();
            if (getRange() != null)
                httpConn.setRequestProperty("Range", getRange());
            // Starts the query
            httpConn.connect();
            // The response code is read but not checked, so error responses proceed to
            // getInputStream, which throws IOException for 4xx/5xx and leaves state false.
            httpConn.getResponseCode();
            // Open the destination for writing. It might be a good
            // idea to create a temporary file with a FileOutputStream, write the
            // incoming data to that, then close both files and File.renameTo
            // the temporary file to the permanent name.
            InputStream is = httpConn.getInputStream();
            File tfile = new File(getFilename());
            // The connection is opened before this check, so a skipped transfer still costs a
            // request.
            if (isTransferNeeded(tfile)) {
                // Deleting first means a failed transfer leaves a partial file or nothing, never
                // the previous copy.
                tfile.delete();
                FileOutputStream os = new FileOutputStream(tfile);
                transfer(is, os);
                os.close();
            }
            is.close();
            httpConn.disconnect();
            // This is also reached when no transfer was needed, so an up-to-date file counts as
            // success.
            state = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This opens a second connection just to read headers. It returns 0 when the header is absent,
     * not numeric, or unreachable.
     */
    public int getContentLength(String url) {
        int max = 0;
        try {
            URL u = new URL(url);
            URLConnection uc = u.openConnection();
            String contentLength = uc.getHeaderField("Content-Length");
            if (contentLength != null) {
                max = Integer.parseInt(contentLength);
            }
            ((HttpURLConnection) uc).disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    @Override
    public void onPostExecute(Void v)
    {
        // onPostExecute runs on the UI thread, so the callback may touch views.
        if (callback != null)
            callback.httpDataDownloaded(userData, state);
    }

    @Override
    public Void doInBackground(Void... params) {
        getFile();
        return null;
    }
}
