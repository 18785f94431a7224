package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the parsed XML feed. AutoFill keys keep their namespace prefix, for example
 * "content:encoded".
 */
public class News implements CommonParser.IXMLObject, Serializable {

    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public static class Channel implements Serializable {

        private String title;

        private String link;

        private String description;

        /**
         * Each repeated "item" element becomes one NewsItem.
         */
        @AutoFill(key = "item")
        private List<NewsItem> newsItems;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getDescription() {
            return description;
        }

        public List<NewsItem> getNewsItems() {
            return newsItems;
        }
    }

    public static class NewsItem implements Serializable {

        @AutoFill(key = "content:encoded")
        private String content;

        /**
         * Taken from the url attribute of the media:thumbnail element, not from element text.
         */
        @AutoFill(key = "url", path = "media:thumbnail")
        private String imageUrl;

        @AutoFill(key = "dc:creator")
        private String creator;

        private String title;

        private String description;

        private String pubDate;

        private String link;

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        /**
         * The raw feed text; it is not parsed into a date here.
         */
        public String getPubDate() { return pubDate; }

        public String getLink() { return link; }
    }
}
