package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for ShareSDK's one-key share UI: show hands the image (with text and title) to
 * Android's share chooser and answers the callback synchronously, onError when the image is
 * missing or no activity can take the share, onComplete once the chooser is started.
 */
public class OnekeyShare {

    private static final String TAG = "ShareSDK";
    /** Action code handed to the callback for a share. */
    private static final int ACTION_SHARE = 9;

    private String mPlatform;
    private boolean mDisableSSO;
    private String mTitle;
    private String mText;
    private String mImagePath;
    private String mComment;
    private String mSite;
    private PlatformActionListener mCallback;

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    /** Kept for the log only: the system chooser has no single sign-on of its own. */
    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    /** Kept for the log only: the system share has no comment field. */
    public void setComment(String comment) {
        mComment = comment;
    }

    /** Kept for the log only: the system share has no site field. */
    public void setSite(String site) {
        mSite = site;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /** Starts the chooser with FLAG_ACTIVITY_NEW_TASK, so context may be the application's. */
    public void show(Context context) {
        Log.i(TAG, "show platform=" + mPlatform + " image=" + mImagePath + " title=" + mTitle
                + " text=" + mText + " comment=" + mComment + " site=" + mSite
                + " disableSSO=" + mDisableSSO);
        boolean hasPlatform = mPlatform != null && !mPlatform.isEmpty();
        Platform platform = ShareSDK.getPlatform(hasPlatform ? mPlatform : "System");

        File image = mImagePath == null ? null : new File(mImagePath);
        if (image == null || !image.isFile()) {
            fail(platform, new IllegalArgumentException("image not found: " + mImagePath));
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeTypeOf(image.getName()));
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        if (mText != null && !mText.isEmpty()) {
            send.putExtra(Intent.EXTRA_TEXT, mText);
        }
        if (mTitle != null && !mTitle.isEmpty()) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        Intent chooser = Intent.createChooser(send, hasPlatform ? "Share to " + mPlatform : "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            // ActivityNotFoundException when nothing takes the share; on API 24+ a file:// Uri may
            // also be refused (FileUriExposedException). Either way the share did not happen.
            fail(platform, new IllegalStateException("cannot start share: " + e, e));
            return;
        }
        Log.i(TAG, "share chooser started for " + image);
        if (mCallback != null) {
            mCallback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void fail(Platform platform, Throwable t) {
        Log.w(TAG, "share failed: " + t.getMessage());
        if (mCallback != null) {
            mCallback.onError(platform, ACTION_SHARE, t);
        }
    }

    /** The MIME type for the file's extension when it is an image type, else "image/*". */
    private static String mimeTypeOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null && type.startsWith("image/")) {
                return type;
            }
        }
        return "image/*";
    }
}
