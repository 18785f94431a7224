/*
 * Each public method turns its item into a subject and a text and passes them to share. share
 * builds an ACTION_SEND plain-text intent and shows it in a chooser titled with a localized
 * string.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.News;

/**
 * Opens the system share sheet for a program, a search result or a news story (plain text: its
 * name, and the story's link).
 */
public class ShareUtil {

    public static void shareProgram(Context context, NLSProgram program) {
        if (program != null) {
            share(context, program.getName(), program.getName());
        }
    }

    public static void shareProgramDoc(Context context, SolrProgramDoc doc) {
        if (doc != null) {
            share(context, doc.getName(), doc.getName());
        }
    }

    public static void shareNewsItem(Context context, News.NewsItem newsItem) {
        if (newsItem != null) {
            String link = newsItem.getLink();
            // A story's text is its title, plus its link on a new line when there is one.
            share(context, newsItem.getTitle(), TextUtils.isEmpty(link) ? newsItem.getTitle() : newsItem.getTitle() + "\n" + link);
        }
    }

    private static void share(Context context, String subject, String text) {
        // Does nothing without a context or with empty text, so a nameless program opens no share
        // sheet.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.video.share"));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
