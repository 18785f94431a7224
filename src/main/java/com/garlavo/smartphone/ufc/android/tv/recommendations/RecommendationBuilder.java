/*
 * A fluent builder: each setter stores one value and returns the builder. build turns the values
 * into a BigPictureStyle notification, posts it through NotificationManager under mId and returns
 * it. setContext must come before build, since Picasso and the notification service are both
 * reached through it. Unset ints stay 0 and unset strings stay null.
 */
package com.garlavo.smartphone.ufc.android.tv.recommendations;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Builds a home-screen recommendation card (a notification of the recommendation category) and
 * posts it under its id, replacing the card posted before under that id.
 */
public class RecommendationBuilder {

    private Context mContext;
    private int mId;
    private int mPriority;
    /**
     * A drawable resource id. It must name a real icon, because a notification without a valid
     * small icon is rejected when posted.
     */
    private int mSmallIcon;
    private String mTitle;
    private String mDescription;
    private String mImageUri;
    private String mBackgroundUri;
    private PendingIntent mIntent;

    public RecommendationBuilder setContext(Context context) { mContext = context; return this; }
    public RecommendationBuilder setId(int id) { mId = id; return this; }
    public RecommendationBuilder setPriority(int priority) { mPriority = priority; return this; }
    public RecommendationBuilder setSmallIcon(int resourceId) { mSmallIcon = resourceId; return this; }
    public RecommendationBuilder setTitle(String title) { mTitle = title; return this; }
    public RecommendationBuilder setDescription(String description) { mDescription = description; return this; }
    public RecommendationBuilder setImage(String uri) { mImageUri = uri; return this; }
    public RecommendationBuilder setBackground(String uri) { mBackgroundUri = uri; return this; }
    public RecommendationBuilder setIntent(PendingIntent intent) { mIntent = intent; return this; }

    /** Loads the card image (blocking; not on the main thread) and posts the card. */
    public Notification build() throws IOException {
        Bundle extras = new Bundle();
        // The background URI is added as EXTRA_BACKGROUND_IMAGE_URI only when set.
        if (mBackgroundUri != null) {
            extras.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI, mBackgroundUri);
        }
        // Picasso's get throws IOException if the image cannot be fetched; build passes that on
        // and posts nothing. With no image URI the card has no large icon.
        Bitmap image = mImageUri == null ? null : Picasso.with(mContext).load(mImageUri).get();
        // Ongoing keeps the user from dismissing the card, local-only keeps it off bridged
        // devices, and the recommendation category marks it as a recommendation card.
        Notification notification = new NotificationCompat.BigPictureStyle(
                new NotificationCompat.Builder(mContext)
                        .setContentTitle(mTitle)
                        .setContentText(mDescription)
                        .setPriority(mPriority)
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setCategory(Notification.CATEGORY_RECOMMENDATION)
                        .setLargeIcon(image)
                        .setSmallIcon(mSmallIcon)
                        .setContentIntent(mIntent)
                        .setExtras(extras))
                .build();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(mId, notification);
        // The notification that was just posted is also returned to the caller.
        return notification;
    }
}
