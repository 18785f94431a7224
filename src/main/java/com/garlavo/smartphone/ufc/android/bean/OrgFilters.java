/*
 * Combines configured filter definitions with facet counts from an XML search response to build
 * filter groups, fighter tags and search-type summaries. Each builder parses the response with
 * getRootElement, walks nested lst elements with getFacet, and reads int entries as name and count
 * pairs. For filter groups, mergeSolr first writes the counts into the caller's OrgFilterTag
 * objects, replacing their tags in place, before conversion, so the configuration keeps the last
 * response's counts afterwards.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.toolkit.util.ParseUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrgFilters implements Parcelable, CommonParser.IJSONObject {

    /**
     * One shared group with id fighter, so isFighter() is true on it; every fighter tag built
     * below points at this same instance.
     */
    public static final FilterGroup FIGHTERSFILTERGROUP = new FilterGroup("Fighters_Placeholder", "fighter");

    private List<OrgFilterTag> filter;

    private List<FilterSort> sort;

    private List<OrgFilterSearchType> searchType;

    private List<FilterSort> searchSort;

    /**
     * Returns null for missing configuration, no search types or an unparseable response. Per
     * search type it builds filter groups from that type's own filters and, when tags are set, a
     * tagsSum totalling every count in each named facet.
     */
    public static List<FilterSearchType> createSearchTypes(OrgFilters orgFilters, String searchData) {
        if (orgFilters == null || orgFilters.getSearchType() == null) {
            return null;
        }
        Element root = getRootElement(searchData);
        if (root == null) {
            return null;
        }
        // Expected shape: a top-level lst named facet_counts holding lst facet_fields, whose lst
        // children are the facets. If a level is absent the map is empty and every tagsSum is 0.
        Element facet = getFacet(root, "facet_counts");
        facet = getFacet(facet, "facet_fields");
        Map<String, List<OrgFilterInt>> filterIntMap = parseFilters(facet);
        List<OrgFilterSearchType> orgFilterSearchTypes = orgFilters.getSearchType();
        List<FilterSearchType> filterSearchTypes = new ArrayList<>(orgFilterSearchTypes.size());
        for (OrgFilterSearchType orgFilterSearchType : orgFilterSearchTypes) {
            FilterSearchType filterSearchType = new FilterSearchType(orgFilterSearchType.getName());
            filterSearchType.setFilters(createFilters(orgFilterSearchType.getFilters(), root));
            String tags = orgFilterSearchType.getTags();
            if (!TextUtils.isEmpty(tags)) {
                // Split on a literal pipe. Example: tags a|b, where facet a holds counts 3 and 4
                // and facet b holds 5, gives 12; a name without a facet adds nothing, and a name
                // listed twice is counted twice.
                String[] tagsArray = tags.split("\\|");
                filterSearchType.setTags(tagsArray);
                int size = 0;
                List<OrgFilterInt> filterInts;
                for (String tag : tagsArray) {
                    if (filterIntMap.containsKey(tag)) {
                        filterInts = filterIntMap.get(tag);
                        size += getTagsSum(filterInts);
                    }
                }
                filterSearchType.setTagsSum(size);
            }
            filterSearchTypes.add(filterSearchType);
        }
        return filterSearchTypes;
    }

    /**
     * Builds a DOM with comments dropped and CDATA merged into text. Any parse, I/O or
     * configuration error is printed and becomes null, which every caller treats as no usable
     * response.
     */
    private static Element getRootElement(String xml) {
        Element root = null;
        Document document = null;
        try {
            InputSource inputSource = new InputSource(new StringReader(xml));
            inputSource.setEncoding("UTF-8");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // external entities resolve to nothing
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            document = builder.parse(inputSource);
            if (document != null) {
                root = document.getDocumentElement();
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return document == null ? null : root;
    }

    /**
     * Adds each count as parsed by ParseUtil.parseInt; null or empty lists give 0. The sum is an
     * int, so totals past Integer.MAX_VALUE wrap around.
     */
    private static int getTagsSum(List<OrgFilterInt> filterInts) {
        if (filterInts == null || filterInts.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (OrgFilterInt orgFilterInt : filterInts) {
            sum += ParseUtil.parseInt(orgFilterInt.getValue());
        }
        return sum;
    }

    /**
     * Reads fighter counts from lst terms, then lst tags_fighter, directly under the root. Each
     * int entry becomes a tag whose name and tag are both the entry name, valued with the parsed
     * count. An unparseable response gives an immutable empty list.
     */
    public static List<FilterTag> createSearchFightersFilters(String searchData) {
        Element root = getRootElement(searchData);
        if (root != null) {
            Element facet = getFacet(root, "terms");
            facet = getFacet(facet, "tags_fighter");
            List<OrgFilterInt> intList = parseFilterInt(facet);
            List<FilterTag> filterTags = new ArrayList<>(intList.size());
            for (OrgFilterInt value : intList) {
                FilterTag filterTag = new FilterTag(value.getName(), value.getName());
                filterTag.setValue(ParseUtil.parseInt(value.getValue()));
                filterTag.setParent(FIGHTERSFILTERGROUP);
                filterTags.add(filterTag);
            }
            return filterTags;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Null configuration gives null; otherwise delegates with its top-level filter list.
     */
    public static List<FilterGroup> createFilters(OrgFilters orgFilters, String searchData) {
        if (orgFilters == null) {
            return null;
        }
        return createFilters(orgFilters.getFilter(), searchData);
    }

    /**
     * Null tags, empty data or a response that fails to parse all give null rather than an empty
     * list.
     */
    public static List<FilterGroup> createFilters(List<OrgFilterTag> orgFilterTags, String searchData) {
        if (orgFilterTags == null || TextUtils.isEmpty(searchData)) {
            return null;
        }
        Element root = getRootElement(searchData);
        if (root == null) {
            return null;
        }
        return createFilters(orgFilterTags, root);
    }

    /**
     * Same output as createSearchFightersFilters, but the facet is found under facet_counts,
     * facet_fields, tags_fighter. Empty data returns an immutable empty list before parsing, and a
     * missing level also ends in an empty list.
     */
    public static List<FilterTag> createWeightClassFightersFilters(String searchData) {
        if (TextUtils.isEmpty(searchData)) {
            return Collections.emptyList();
        }
        Element root = getRootElement(searchData);
        if (root != null) {
            Element facet = getFacet(root, "facet_counts");
            facet = getFacet(facet, "facet_fields");
            facet = getFacet(facet, "tags_fighter");
            List<OrgFilterInt> intList = parseFilterInt(facet);
            List<FilterTag> filterTags = new ArrayList<>(intList.size());
            for (OrgFilterInt value : intList) {
                FilterTag filterTag = new FilterTag(value.getName(), value.getName());
                filterTag.setValue(ParseUtil.parseInt(value.getValue()));
                filterTag.setParent(FIGHTERSFILTERGROUP);
                filterTags.add(filterTag);
            }
            return filterTags;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Builds at most two levels. A definition with section tags becomes a group of child groups,
     * one per child definition, each holding that child's tags; any other definition becomes a
     * group holding its tags directly. Tags of definitions below a section child become FilterTag
     * entries, not further groups.
     */
    private static List<FilterGroup> createFilters(List<OrgFilterTag> orgFilterTags, Element root) {
        if (orgFilterTags == null) {
            return null;
        }
        // Fails only when root is null; absent facet sections still pass and leave the configured
        // tags untouched.
        if (!loadSolrFields(orgFilterTags, root)) {
            return null;
        }
        List<FilterGroup> filterGroups = new ArrayList<>();
        FilterGroup group;
        FilterGroup groupChild;
        List<FilterGroup> childGroup;
        List<OrgFilterTag> allTags;
        for (OrgFilterTag orgFilterTag : orgFilterTags) {
            group = new FilterGroup(orgFilterTag.getName(), orgFilterTag.getId());
            group.setOption(orgFilterTag.getOption());
            if (orgFilterTag.hasSectionTags()) {
                childGroup = new ArrayList<>();
                for (OrgFilterTag orgFilterTagChild : orgFilterTag.getTags()) {
                    groupChild = new FilterGroup(orgFilterTagChild.getName(), orgFilterTagChild.getId());
                    groupChild.setOption(orgFilterTagChild.getOption());
                    groupChild.setParent(group);
                    groupChild.setTags(convertFilterTag(groupChild, orgFilterTagChild.getTags()));
                    childGroup.add(groupChild);
                }
                // A section group gets childGroup and no tags, so hasChildGroup() is true; other
                // groups get tags, possibly null, and no childGroup.
                group.setChildGroup(childGroup);
            } else {
                allTags = orgFilterTag.getTags();
                group.setTags(convertFilterTag(group, allTags));
            }
            filterGroups.add(group);
        }
        return filterGroups;
    }

    /**
     * Null or empty input gives null, not an empty list. Each tag takes name and tag from the
     * definition and its value as parsed by ParseUtil.parseInt.
     */
    private static List<FilterTag> convertFilterTag(FilterGroup group, List<OrgFilterTag> orgFilterTags) {
        if (orgFilterTags == null || orgFilterTags.isEmpty()) {
            return null;
        }
        List<FilterTag> tags = new ArrayList<>();
        FilterTag tag;
        for (OrgFilterTag tagIns : orgFilterTags) {
            tag = new FilterTag(tagIns.getName(), tagIns.getTag());
            tag.setParent(group);
            tag.setValue(ParseUtil.parseInt(tagIns.getValue()));
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The boolean only reports null inputs; facets found under facet_counts and facet_fields are
     * merged into the definitions.
     */
    private static boolean loadSolrFields(List<OrgFilterTag> orgFilterTags, Element root) {
        if (orgFilterTags == null || root == null) {
            return false;
        }
        Element element = getFacet(root, "facet_counts");
        element = getFacet(element, "facet_fields");
        Map<String, List<OrgFilterInt>> filterIntMap = parseFilters(element);
        mergeSolr(orgFilterTags, filterIntMap);
        return true;
    }

    /**
     * A tag whose solrTag names a facet in the response has its tags replaced by that facet's
     * counts; other tags that have children are recursed into. Leaves with an empty or unmatched
     * solrTag keep their configured tags.
     */
    private static void mergeSolr(List<OrgFilterTag> orgFilterTags, Map<String, List<OrgFilterInt>> filterIntMap) {
        if (orgFilterTags == null) {
            return;
        }
        List<OrgFilterInt> filterInts;
        for (OrgFilterTag orgFilterTag : orgFilterTags) {
            // A facet present with no int entries maps to an empty, non-null list: this branch is
            // taken, mergeSolrTag ignores the empty list, and the tag's children are not visited
            // either.
            filterInts = TextUtils.isEmpty(orgFilterTag.getSolrTag()) ? null : filterIntMap.get(orgFilterTag.getSolrTag());
            if (filterInts != null) {
                mergeSolrTag(orgFilterTag, filterInts);
            } else if (orgFilterTag.hasTags()) {
                mergeSolr(orgFilterTag.getTags(), filterIntMap);
            }
        }
    }

    /**
     * Replaces the tag's children with one new definition per facet entry, in response order,
     * built from the entry name with the count string as value. Example: entries X=12 and Y=3 give
     * children X and Y valued 12 and 3.
     */
    private static void mergeSolrTag(OrgFilterTag orgFilterTag, List<OrgFilterInt> filterInts) {
        if (orgFilterTag == null || filterInts == null || filterInts.isEmpty()) {
            return;
        }
        List<OrgFilterTag> tags = new ArrayList<>();
        OrgFilterTag tag;
        for (OrgFilterInt filterInt : filterInts) {
            tag = new OrgFilterTag(filterInt.getName(), filterInt.getName());
            tag.setValue(filterInt.getValue());
            tags.add(tag);
        }
        orgFilterTag.setTags(tags);
    }

    /**
     * Searches only direct children and returns the first lst whose name attribute matches. A null
     * root gives null, so a chain of calls yields null once any level is absent.
     */
    public static Element getFacet(Element root, String facet) {
        if (root == null || TextUtils.isEmpty(facet)) {
            return null;
        }
        NodeList nodeList = root.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            Node node;
            Element element;
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                if (node instanceof Element) {
                    element = (Element) node;
                    if (TextUtils.equals("lst", element.getNodeName())) {
                        if (TextUtils.equals(facet, element.getAttribute("name"))) {
                            return element;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps each direct lst child's name attribute to its int entries; other elements are skipped,
     * a repeated name keeps the later list, and a null root gives an immutable empty map.
     */
    public static Map<String, List<OrgFilterInt>> parseFilters(Element root) {
        if (root == null) {
            return Collections.emptyMap();
        }
        Map<String, List<OrgFilterInt>> mapOut = new HashMap<>();
        NodeList nodeList = root.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            Node node;
            Element element;
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                if (node instanceof Element) {
                    element = (Element) node;
                    if (TextUtils.equals("lst", element.getNodeName())) {
                        mapOut.put(element.getAttribute("name"), parseFilterInt(element));
                    }
                }
            }
        }
        return mapOut;
    }

    /**
     * Collects direct int children in document order, keeping the count as a string: <int
     * name="X">12</int> becomes name X, value 12. A null root gives an immutable empty list.
     */
    public static List<OrgFilterInt> parseFilterInt(Element root) {
        if (root == null) {
            return Collections.emptyList();
        }
        List<OrgFilterInt> list = new ArrayList<>();
        NodeList nodeList = root.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            Node node;
            Element element;
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                if (node instanceof Element) {
                    element = (Element) node;
                    if (TextUtils.equals("int", element.getNodeName())) {
                        list.add(new OrgFilterInt(element.getAttribute("name"), element.getTextContent()));
                    }
                }
            }
        }
        return list;
    }


    public List<OrgFilterTag> getFilter() {
        return filter;
    }

    public List<FilterSort> getSort() {
        return sort;
    }

    List<OrgFilterSearchType> getSearchType() {
        return searchType;
    }

    public List<FilterSort> getSearchSort() {
        return searchSort;
    }

    public OrgFilters() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four lists are written in this order and the Parcel constructor reads them back in the
     * same order; changing one side alone misassigns the lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.filter);
        dest.writeTypedList(this.sort);
        dest.writeTypedList(this.searchType);
        dest.writeTypedList(this.searchSort);
    }

    protected OrgFilters(Parcel in) {
        this.filter = in.createTypedArrayList(OrgFilterTag.CREATOR);
        this.sort = in.createTypedArrayList(FilterSort.CREATOR);
        this.searchType = in.createTypedArrayList(OrgFilterSearchType.CREATOR);
        this.searchSort = in.createTypedArrayList(FilterSort.CREATOR);
    }

    public static final Creator<OrgFilters> CREATOR = new Creator<OrgFilters>() {
        @Override
        public OrgFilters createFromParcel(Parcel source) {
            return new OrgFilters(source);
        }

        @Override
        public OrgFilters[] newArray(int size) {
            return new OrgFilters[size];
        }
    };
}
