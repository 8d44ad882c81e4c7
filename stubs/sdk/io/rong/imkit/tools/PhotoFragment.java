/*
 * Stand-in for the RongCloud chat UI kit (io.rong.imkit, not served by any registry): the
 * full-size view of a chat photo. initPhoto shows a local photo (file, content or resource URI)
 * at once and reports it as downloaded. A remote photo is fetched into the cache folder on a
 * background thread, with the local thumbnail (if any) shown meanwhile; on the main thread the
 * copy is then shown and reported through onDownloaded, or onDownloadError is called.
 */
package io.rong.imkit.tools;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView mImage;
    private Uri mShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mImage = new ImageView(inflater.getContext());
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (mShown != null) {
            mImage.setImageURI(mShown);
        }
        return mImage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mImage = null;
    }

    public void initPhoto(final Uri photo, Uri thumbnail, final PhotoDownloadListener listener) {
        if (isLocal(photo)) {
            show(photo);
            if (listener != null) {
                listener.onDownloaded(photo);
            }
            return;
        }
        if (isLocal(thumbnail)) {
            show(thumbnail);
        }
        final File copy = new File(getActivity().getCacheDir(),
                "photo_" + Integer.toHexString(photo.toString().hashCode()));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = download(photo, copy);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            Uri downloaded = Uri.fromFile(copy);
                            show(downloaded);
                            if (listener != null) {
                                listener.onDownloaded(downloaded);
                            }
                        } else if (listener != null) {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Uri uri) {
        mShown = uri;
        if (mImage != null) {
            mImage.setImageURI(uri);
        }
    }

    private static boolean isLocal(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    private static boolean download(Uri photo, File copy) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(photo.toString()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            copy.delete();
            return false;
        } catch (ClassCastException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
