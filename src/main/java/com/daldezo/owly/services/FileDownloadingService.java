/*
 * Downloads one media file per intent on the IntentService worker thread. download picks the URL
 * and queues it with optional credentials. onHandleIntent fetches the file with HttpURLConnection,
 * adding an OAuth Authorization header when credentials were given. It streams the body into the
 * app's external downloads folder and asks the media scanner to index the file. An IOException
 * deletes the file and is logged to Crashlytics, not rethrown.
 */
package com.daldezo.owly.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the file of a media (the video of a video or GIF, the large image of a photo) into the
 * app's downloads folder, off the main thread. Media that only its owner may see (such as that of
 * direct messages) is requested with the user's credentials.
 */
public class FileDownloadingService extends IntentService {
    public static final String TAG = "FileDownloadingService";

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_CREDENTIALS = "credentials";

    /* Constructors */

    public FileDownloadingService() {
        super(TAG);
    }

    /* Methods */

    public static void download(final Context context, final Media media, final OAuthCredentials credentials) {
        // A video or GIF lacking video info or a video URL falls back to the large image. For
        // example, a GIF whose info has no URL downloads its still image instead.
        final boolean hasVideo = ((media.isVideo() || media.isGif()) && media.hasVideoInfo() && media.getVideoInfo().hasVideoUrl());
        final Intent intent = new Intent(context, FileDownloadingService.class);

        intent.putExtra(EXTRA_URL, (hasVideo ? media.getVideoInfo().getVideoUrl() : media.getLargeImageUrlOrDefault()));
        // Credentials may be null; the request is then sent without an Authorization header.
        intent.putExtra(EXTRA_CREDENTIALS, credentials);

        context.startService(intent);
    }

    /**
     * The signature has to cover the query parameters, so each one is collected with a
     * percent-encoded value. The URL is passed without its query or fragment as the base. The
     * access token and secret sign a GET, matching the request made in onHandleIntent.
     */
    private static String getAuthorizationHeader(final Uri uri, final OAuthCredentials credentials) {
        final List<Parameter> params = new ArrayList<>();

        for(String name : uri.getQueryParameterNames()) {
            params.add(new Parameter(name, Utils.percentEncode(uri.getQueryParameter(name))));
        }

        final String url = uri.buildUpon().clearQuery().fragment(null).build().toString();

        return Utils.createAuthorizationHeader("GET", url, credentials.accessToken, credentials.accessTokenSecret, null, params.toArray(new Parameter[0]), false);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing intent or URL ends the work before any file or connection is made.
        final String url = ((intent != null) ? intent.getStringExtra(EXTRA_URL) : null);

        if(url == null) {
            return;
        }

        final Uri uri = Uri.parse(url);
        final OAuthCredentials credentials = (OAuthCredentials) intent.getSerializableExtra(EXTRA_CREDENTIALS);
        // Named after the URL's last path segment with everything from its first colon removed, so
        // a segment "abc.jpg:large" becomes "abc.jpg". String.valueOf turns a missing segment into
        // the name "null".
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), String.valueOf(uri.getLastPathSegment()).replaceFirst(":.*$", ""));
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            if(credentials != null) {
                connection.setRequestProperty("Authorization", getAuthorizationHeader(uri, credentials));
            }

            // Any status other than 200 becomes an IOException, handled by the catch below; the
            // output file has not been opened yet at this point.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Downloading " + url + " failed with HTTP " + connection.getResponseCode());
            }

            // Copies up to 8192 bytes per read until read answers -1. Both streams are closed
            // before the media scan, and also when copying throws.
            try(InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                int count;

                while((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            }

            MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
        } catch(IOException e) {
            // Removes the partial or never-written file, so a failed download does not leave a
            // broken file in the folder. Only IOException is caught here.
            file.delete();
            Crashlytics.logException(e);
        } finally {
            if(connection != null) {
                // Runs on success and on failure, releasing the connection whenever one was
                // opened.
                connection.disconnect();
            }
        }
    }

}
