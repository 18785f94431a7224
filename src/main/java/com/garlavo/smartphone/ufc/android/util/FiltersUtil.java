/*
 * Helps the filter screens. It reads and writes the applied filter tags in the shared content
 * store, extracts fighter tags and display titles, and builds a search query. The query groups
 * tags by parent name, puts the quoted tags of one group together, and joins the groups with AND.
 * It also resolves filter text colours and gives a comparator that sorts numeric strings from high
 * to low.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.text.TextUtils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FiltersUtil {
    /**
     * Collects each tag's raw tag value, not its display name, in input order. Null gives an empty
     * list.
     */
    public static ArrayList<String> getTagNames(List<FilterTag> tags) {
        if (tags == null) return new ArrayList<>();
        ArrayList<String> tagNames = new ArrayList<>(tags.size());
        for (FilterTag tag : tags) {
            tagNames.add(tag.getTag());
        }
        return tagNames;
    }

    public static List<FilterTag> getAppliedFilterTags() {
        // Reads back whatever setAppliedFilterTags stored under the same key. The cast is
        // unchecked, so anything else stored under that key fails only when an element is used.
        return (List<FilterTag>) ContentManager.NLContents.get("KEY_APPLY_FILTER_TAGS_FIGHTPASS");
    }

    public static void setAppliedFilterTags(List<FilterTag> appliedTags) {
        ContentManager.NLContents.put("KEY_APPLY_FILTER_TAGS_FIGHTPASS", appliedTags);
    }

    /** The tags of fighter groups among the given ones, in their order; null gives an empty list. */
    public static ArrayList<FilterTag> getFighters(List<FilterTag> tags) {
        ArrayList<FilterTag> fighters = new ArrayList<>();
        if (tags != null) {
            for (FilterTag tag : tags) {
                if (tag.getParent() != null && tag.getParent().isFighter()) {
                    fighters.add(tag);
                }
            }
        }
        return fighters;
    }

    /**
     * Filters the applied tags, so it reflects the last setAppliedFilterTags call.
     */
    public static ArrayList<FilterTag> getSelectedFighters() {
        return getFighters(getAppliedFilterTags());
    }

    /** The names of the tags, comma separated; null or empty gives "". */
    public static String buildTagTitle(List<FilterTag> tags) {
        return tags == null ? "" : TextUtils.join(", ", getNames(tags));
    }

    /**
     * Unlike getTagNames, this uses each tag's display name.
     */
    private static List<String> getNames(List<FilterTag> tags) {
        List<String> names = new ArrayList<>(tags.size());
        for (FilterTag tag : tags) {
            names.add(tag.getName());
        }
        return names;
    }

    /**
     * Each tag must have a parent, since its name is the group key. For example, "a" and "b" under
     * one parent and "c" under another give (tags:("a" "b")) AND (tags:("c")). Tag order within a
     * group follows the input, but group order follows HashMap iteration, not input order. Null or
     * empty input gives null.
     */
    public static String buildFilterQuery(List<FilterTag> filterTags) {
        if (filterTags == null || filterTags.isEmpty()) return null;

        HashMap<String, List<FilterTag>> filterMap = new HashMap<>();
        for (FilterTag filterTag : filterTags) {
            List<FilterTag> filterGroup = filterMap.get(filterTag.getParent().getName());
            if (filterGroup == null) {
                filterGroup = new ArrayList<>();
                filterMap.put(filterTag.getParent().getName(), filterGroup);
            }
            filterGroup.add(filterTag);
        }

        List<List<FilterTag>> filterGroups = new ArrayList<>(filterMap.values());
        // Every group was created holding one tag, and the input is non-empty, so there is at
        // least one group and get(0) is safe.
        StringBuilder result = new StringBuilder(buildTagGroupQuery(filterGroups.get(0)));
        for (int i = 1; i < filterGroups.size(); i++) {
            result.append(" AND ").append(buildTagGroupQuery(filterGroups.get(i)));
        }

        return result.toString();
    }

    private static String buildTagGroupQuery(List<FilterTag> filterTags) {
        StringBuilder result = new StringBuilder("(tags:(" + quoteTag(filterTags.get(0)));
        for (int i = 1; i < filterTags.size(); i++) {
            result.append(" ").append(quoteTag(filterTags.get(i)));
        }

        result.append("))");
        return result.toString();
    }

    private static String quoteTag(FilterTag tag) {
        // Wraps the tag value in double quotes as it is, so a multi-word tag stays one term.
        return "\"" + tag.getTag() + "\"";
    }

    /** Text colour of the "clear" action: active while filters are selected, dimmed otherwise. */
    public static int getClearTextColor(Context context, boolean enabled) {
        return ContextCompat.getColor(context, enabled ? R.color.filter_clear_text_enabled : R.color.filter_clear_text_disabled);
    }

    /** Text colour of a filter tag, checked or not. */
    public static int getTagTextColor(Context context, boolean checked) {
        return ContextCompat.getColor(context, checked ? R.color.filter_tag_text_checked : R.color.filter_tag_text_unchecked);
    }

    /* package */ static final class DescendingNumberComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return compareByParsedValue(lhs, rhs);
        }

        public int compareByParsedValue(String lhs, String rhs) {
            // Subtracting lhs from rhs sorts larger numbers first. For example, "3" against "10"
            // gives 10 - 3 = 7, which is positive, so "10" comes before "3".
            return ParseUtil.parseInt(rhs) - ParseUtil.parseInt(lhs);
        }
    }
}
