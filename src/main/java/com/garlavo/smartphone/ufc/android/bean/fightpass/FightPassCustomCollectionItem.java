/*
 * Presents one SolrProgramDoc as a list row: title, subtitle, the formatted release line and the
 * image URL are all read from the program at call time, so there is no separate display state to
 * keep in sync. Each getter that reads the program returns null until setProgram is called. It
 * reports header id -1 and has no header name, localization keys or original item.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

public class FightPassCustomCollectionItem extends BaseFightPassItem {
    private static final long serialVersionUID = 8381752831660615340L;

    /**
     * Rows start expanded, unlike the category, latest and library items, whose flag starts false.
     */
    private boolean isExpanded = true;

    private int itemViewType;

    private SolrProgramDoc program;

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setProgram(SolrProgramDoc program) {
        this.program = program;
    }

    public SolrProgramDoc getProgram() {
        return program;
    }

    @Override
    public int getHeaderId() {
        return -1;
    }

    @Override
    public String getHeaderName() {
        return null;
    }

    @Override
    public String getHeaderNameLocalizationKey() {
        return null;
    }

    @Override
    public String getTitle() {
        return program != null ? program.getName() : null;
    }

    @Override
    public String getTitleLocalizationKey() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return program != null ? program.getProgramCode() : null;
    }

    /**
     * Runtime is split into hours and zero-padded minutes: 65 gives "1:05", 125 gives "2:05" and
     * 45 gives "0:45"; the release date is reformatted from the yyyy-MM-dd'T'HH:mm:ss'Z' pattern
     * to MMM d, yyyy, and the result reads as the date followed by that time in parentheses.
     */
    @Override
    public String getTernaryTitle() {
        if (program != null) {
            String releaseRawDate = program.getReleaseDate();
            String hours = String.valueOf(program.getRuntime() / 60);
            int minute = program.getRuntime() % 60;
            String minutes = minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute);
            String releaseDate =
                    DateUtil.convertDateString(releaseRawDate, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d, yyyy");
            return releaseDate + " (" + hours + ":" + minutes + ")";
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        return program != null ? NLImageManager.getInstance().getProgramSmallImage(program.getImage()) : null;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public String getLastWatchedPosition() {
        return null;
    }

    @Override
    public Object getOriginalItem() {
        return null;
    }
}
