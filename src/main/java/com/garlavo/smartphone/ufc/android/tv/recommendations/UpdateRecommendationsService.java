/*
 * Loads a category from a URL and turns its first programs into recommendation cards for the TV
 * home screen. RetrieveCategoryTask parses the category on a background thread, then hands the
 * result to initComponents on the main thread. initComponents reuses one RecommendationBuilder
 * and, for each of up to three programs, sets its fields and calls build. Each card carries a
 * PendingIntent from buildPendingIntent that opens EventDetailsActivity for that program on top of
 * its declared parent activities.
 */
package com.garlavo.smartphone.ufc.android.tv.recommendations;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

import java.io.IOException;
import java.util.List;

public class UpdateRecommendationsService extends IntentService {
    
    private static final String TAG = "UpdateRecommendationsService";

    // Maximum number of recommendation cards posted
    private static final int MAX_RECOMMENDATIONS = 3;
    private NotificationManager mNotificationManager;

    public UpdateRecommendationsService() {
        super("RecommendationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Only url[0] is read, and the model is returned even when parsing throws, so the caller may
     * receive an empty or partly filled category.
     */
    private class RetrieveCategoryTask extends AsyncTask<String, Integer, CategoryModel> {
        protected CategoryModel doInBackground(String... url) {
            CategoryModel newCat = new CategoryModel();
            try {
                CommonParser.parse(url[0], newCat);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }catch (NotFoundException e) {
                e.printStackTrace();
            }
            return newCat;
        }


        /**
         * Runs on the main thread once the parse finishes.
         */
        protected void onPostExecute(CategoryModel newCategory) {

            if (newCategory!=null) {
                initComponents(newCategory);
            }
        }
    }

    private void initComponents(CategoryModel category) {

        try {
            RecommendationBuilder builder = new RecommendationBuilder()
                    .setContext(getApplicationContext())
                    .setSmallIcon(R.drawable.tv_logo_ufctv);
            // count sets each card's id and priority, so the first three programs get ids 1, 2 and
            // 3 with priorities 3, 2 and 1.
            int count = 0;
            List<ProgramModel> movieList = category.getPrograms();
            if (movieList != null) {

                for (int j = 0; j < movieList.size(); j++) {
                    ProgramModel program = movieList.get(j);
                    // The same builder is reused across passes, and every field is set again on
                    // each pass so no value from the previous program carries over.
                    builder.setBackground(program.getProgramThumbnailURL())
                            .setId(count + 1)
                            .setPriority(MAX_RECOMMENDATIONS - count)
                            .setTitle(program.getName())
                            .setDescription(category.getName())
                            .setImage(program.getImage())
                            .setIntent(buildPendingIntent(program))
                            .build();

                    // Pre-increment stops the loop right after the third card; shorter lists end
                    // through the loop condition instead.
                    if (++count >= MAX_RECOMMENDATIONS) {
                        break;
                    }
                }
            }


        }catch (IOException e){
            // The catch sits outside the loop, so one failing card skips all the cards after it.
            Log.e(TAG, "Unable to build recommendation card", e);
        }
    }

    private PendingIntent buildPendingIntent(ProgramModel movie) {
        Intent detailsIntent = new Intent(this, EventDetailsActivity.class);
        detailsIntent.putExtra("program", movie);
        detailsIntent.putExtra("isEvent", false);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parents declared for EventDetailsActivity, so Back from the details screen goes
        // to a parent screen rather than leaving the app.
        stackBuilder.addParentStack(EventDetailsActivity.class);
        stackBuilder.addNextIntent(detailsIntent);

        // Ensure each intent is distinct to prevent updates from clobbering each other
        detailsIntent.setAction(Long.toString(movie.getId()));

        // Every card uses request code 0, and FLAG_UPDATE_CURRENT replaces the extras of a
        // matching PendingIntent, so cards for the same program id share one intent with the
        // latest extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }
}
