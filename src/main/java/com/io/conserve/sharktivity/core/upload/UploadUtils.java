/*
 * Posts trip reports and photos to the upload server with HTTP Basic authentication built from the
 * username and password fields. sendJSon sends a JSON body through the Apache client. sendPhoto
 * and uploadPhoto each send a multipart form with one image part: the first takes a Base64 string
 * such as encodeImagetoString produces, and the second streams raw bytes over HttpURLConnection.
 * Each send treats only a 201 reply as success and returns its Location header.
 */
package com.io.conserve.sharktivity.core.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class UploadUtils {
    /**
     * Read on every call, so changing these fields on an instance changes where and as whom it
     * uploads.
     */
    public String spotterUsername = "YOUR_USERNAME";
    public String spotterPassword = "YOUR_PASSWORD";
    public String spotterServerTrip = "https://uploads.example/api/v1/trip/";
    public String spotterServerPhoto = "https://uploads.example/api/v1/photo/";

    public String sendJSon(String json) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost request = new HttpPost(spotterServerTrip);
        String credentials = spotterUsername + ":" + spotterPassword;
        byte[] data = credentials.getBytes();
        // NO_WRAP keeps the Base64 text on one line, as a header value needs; for example user:pw
        // becomes dXNlcjpwdw==.
        String encoding = Base64.encodeToString(data, Base64.NO_WRAP);

        request.setHeader("Authorization", "Basic " + encoding);
        request.setHeader("Content-type", "application/json");
        request.setHeader("Accept", "*/*");
        try {
            StringEntity se = new StringEntity(json, HTTP.UTF_8);
            // Replaces the text/plain type the entity carries by default, so the body is declared
            // as JSON in UTF-8.
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset="+ HTTP.UTF_8));
            request.setEntity(se);
            HttpResponse response = httpClient.execute(request);
            // Only 201 Created counts, and any other status, including 200, yields null. A 201
            // without Location yields the non-null marker unknown, which UploadTripReport still
            // treats as success.
            if(response.getStatusLine().getStatusCode() == 201) {
                Header locHeader = response.getFirstHeader("Location");
                if(locHeader != null){
                     return locHeader.getValue();
                }
                return "unknown";
            }else{
                return null;
            }
        } catch (IOException e) {return null;}
    }
    public String sendPhoto(String photo){
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost request = new HttpPost(spotterServerPhoto);
        String credentials = spotterUsername + ":" + spotterPassword;
        byte[] data = credentials.getBytes();
        String encoding = Base64.encodeToString(data, Base64.NO_WRAP);

        request.setHeader("Authorization", "Basic " + encoding);
        request.setHeader("Accept", "*/*");

        try {
            // The encoded image is sent as one part named "image", as uploadPhoto sends the file.
            String boundary = "*****";
            // Unlike uploadPhoto, this part carries no filename or Content-Type line.
            StringEntity se = new StringEntity("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"\r\n\r\n"
                    + photo + "\r\n--" + boundary + "--\r\n");
            se.setContentType("multipart/form-data;boundary=" + boundary);
            request.setEntity(se);
            HttpResponse response = httpClient.execute(request);
            if(response.getStatusLine().getStatusCode() == 201) {
                Header locHeader = response.getFirstHeader("Location");
                if(locHeader != null){
                    return locHeader.getValue();
                }
                return "unknown";
            }else{
                return null;
            }
        } catch (IOException e) {return null;}
    }

    /**
     * Decodes the image at reduced size, recompresses it as JPEG at quality 50 and returns the
     * bytes as Base64; the DEFAULT flag wraps the text into lines, unlike the NO_WRAP credentials.
     */
    public String encodeImagetoString(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size above 1 makes the decoder skip pixels, so a large camera photo decodes
        // into a much smaller bitmap.
        options.inSampleSize = 3;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, bao);

        byte[] ba = bao.toByteArray();
        return Base64.encodeToString(ba, Base64.DEFAULT);
    }
 /**
  * Returns the Location header of a 201 reply, or null for any other status or any exception.
  * processSighting passes the full photo path, which becomes the part's filename.
  */
 String uploadPhoto(InputStream ins, String fileName){
      String serverResponse = null;

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;
        try
        {
           URL url = new URL(spotterServerPhoto);
           HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            // Enable POST method

           urlConnection.setRequestMethod("POST");
           String credentials = spotterUsername + ":" + spotterPassword;
             byte[] data = credentials.getBytes();
             String encoding = Base64.encodeToString(data, Base64.NO_WRAP);

            urlConnection.setRequestProperty("Authorization","Basic " + encoding);
           urlConnection.setRequestProperty("Connection", "Keep-Alive");
           urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
           // Opening the output stream commits the request headers, so every setRequestProperty
           // call must come before it.
           DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
           outputStream.writeBytes(twoHyphens + boundary + lineEnd);
           outputStream.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\""
                   + fileName + "\"" + lineEnd);

            outputStream.writeBytes("Content-Type: image/jpeg" + lineEnd);
            // The blank line ends the part headers, and the file bytes follow directly.
            outputStream.writeBytes(lineEnd);

            bytesAvailable = ins.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // Copies in chunks sized by available() and capped at 1 MB. The loop ends when a read
            // returns 0 or -1, for example once available() reports 0 and a zero-length read is
            // requested.
            bytesRead = ins.read(buffer, 0, bufferSize);
            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bytesRead);

                bytesAvailable = ins.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = ins.read(buffer, 0, bufferSize);

            }
            outputStream.writeBytes(lineEnd);
            // The closing boundary has trailing hyphens, marking the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Responses from the server (code and message)
            int serverResponseCode = urlConnection.getResponseCode();
            // Reading the response code sends the request and waits for the reply, which is why
            // that call follows the closing boundary.
            if(serverResponseCode == 201) {

                serverResponse = urlConnection.getHeaderField("Location");

            }

            ins.close();
            outputStream.flush();
            outputStream.close();
        }catch (Exception ex)
        {
        }

        return serverResponse;
    }
}
