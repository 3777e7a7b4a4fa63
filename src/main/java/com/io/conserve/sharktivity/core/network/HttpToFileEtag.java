/*
 * Downloads a URL to a file on a background thread. The stored ETag is sent as If-None-Match, so
 * the server can answer 304 when its copy has not changed. doInBackground runs getFile and keeps
 * the returned code in returnState. onPostExecute then calls the success callback with the new
 * ETag on 200, the not-modified callback on 304, and the failure callback with the code in any
 * other case. The body is written to the name plus ".tmp" first and replaces the target only after
 * the copy completes.
 */
package com.io.conserve.sharktivity.core.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToFileEtag extends AsyncTask<Void, Void, Void> {
    private String filename;
    private String etag;
    private String url;
    private String range = null;
    private int maxSize = -1;
    private ITransferNotModified notModified = null;
    private ITransferSuccess success = null;
    private ITransferFailure failure = null;
    private int returnState = 0;

    public HttpToFileEtag(String filename, String url, String etag) {
        this.filename = filename;
        this.url = url;
        this.etag = etag;
    }

    public void setSuccessCb(ITransferSuccess successCb) {
        this.success = successCb;
    }

    public void setFailureCb(ITransferFailure failureCb) {
        this.failure = failureCb;
    }

    public void setNotModifiedCb(ITransferNotModified notModifiedCb) {
        this.notModified = notModifiedCb;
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

    /**
     * The return value works like an HTTP status, so getFile can pass it on unchanged: 200 when
     * the stream is copied to the end, and 500 when a read or write fails or memory runs out. Each
     * pass reads at most 10239 bytes.
     */
    private int transfer(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[10240];
            int len = 0;
            while ((len = in.read(buffer, 0, 10240 - 1)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return 200;
        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return 500;
    }

    public int getFile()
    {
        int ret;
        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setReadTimeout(1500);
            httpConn.setConnectTimeout(1500);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            httpConn.setRequestProperty("If-None-Match", etag);
            // Starts the query
            httpConn.connect();
            // Any status other than 200 closes the connection before returning. A 304 goes to the
            // not-modified callback, and any other code, such as 404, reaches the failure callback
            // as it is.
            int response = httpConn.getResponseCode();
            if (response != 200)
                httpConn.disconnect();
            if(response == 304)
                return 304;

            if(response != 200)
                return response;

            // The field now holds the server's new tag, which the success callback receives. It is
            // null when the response has no Etag header.
            etag = httpConn.getHeaderField("Etag");
            InputStream is = httpConn.getInputStream();
            File tfile = new File(getFilename() + ".tmp");
            tfile.delete();
            FileOutputStream os = new FileOutputStream(tfile);
            ret = transfer(is, os);
            os.close();
            is.close();
            httpConn.disconnect();

            File dest = new File(getFilename());
            // Only a whole download replaces the file; the rename result is ignored.
            if (ret == 200)
                tfile.renameTo(dest);

        }catch (IOException e) {
            // Errors from connecting or from opening or closing the files are reported as 500, the
            // same code transfer uses.
            e.printStackTrace();
            ret = 500;
        }
        return ret;
    }

    @Override
    public void onPostExecute(Void v)
    {
        if(returnState == 200)
            success.transferSuccess(etag);
        else if(returnState == 304)
            notModified.transferNotModified();
        else
            failure.transferFailure(returnState);

    }

    @Override
    public Void doInBackground(Void... params) {
        returnState = getFile();
        return null;
    }
}
