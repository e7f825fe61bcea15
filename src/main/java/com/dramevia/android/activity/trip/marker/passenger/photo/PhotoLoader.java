/*
 * Base for loaders that use Picasso with themselves as the Target and report a bitmap to a
 * PhotoLoaderInterface listener. It holds the context, the URL, the listener and a cancel flag,
 * and subclasses implement load and onBitmapLoaded using the getters. The prepare and failure
 * callbacks do nothing, so a failed download never calls the listener.
 */
package com.dramevia.android.activity.trip.marker.passenger.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

public abstract class PhotoLoader implements Target {

    private Context context;
    private String photoUrl;
    private PhotoLoaderInterface photoLoaderInterface;
    /**
     * Set by cancelLoading and never reset. Subclasses check it before delivering a downloaded
     * bitmap.
     */
    private boolean isCanceled;

    public PhotoLoader(Context context) {
        this.context = context;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    public abstract void load();

    public void cancelLoading() {
        isCanceled = true;
    }

    public void setPhotoLoaderInterface(PhotoLoaderInterface photoLoaderInterface) {
        this.photoLoaderInterface = photoLoaderInterface;
    }

    public void setPhotoUrl(String url) {
        this.photoUrl = url;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public PhotoLoaderInterface getPhotoLoaderInterface() {
        return photoLoaderInterface;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
