/*
 * Holds a parsed list of events, each with an id, a ticket link and a list of related events, and
 * looks events up by id. The AutoFill annotation names the item and list keys the parser uses to
 * read related events. The Format annotation gives the pattern and zone for the GMT air date. Most
 * related-event fields, flags included, stay raw strings that callers must interpret.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.Format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every nested class is Serializable as well, as Java serialization needs for the objects held in
 * the lists.
 */
public class EventDetail implements CommonParser.IXMLObject, Serializable
{

    /**
     * getEvent treats a null list as having no events.
     */
    private List<Event> event;

    public List<Event> getEvents()
    {
        return event;
    }

    /**
     * Returns null both when no event matches and when the matching event has no related list.
     */
    public ArrayList<RelatedEvent> getRelatedEvents(String eventId)
    {
        // This local variable shadows the list field of the same name.
        Event event = getEvent(eventId);
        return event == null ? null : event.getRelatedEvents();
    }

    /**
     * Linear scan that returns the first event with an equal id. Null entries are skipped, and a
     * null id or a null list gives null.
     */
    public Event getEvent(String eventId)
    {
        if (eventId == null || event == null)
        {
            return null;
        }
        for (int i = 0; i < event.size(); i++)
        {
            Event e = event.get(i);
            // The comparison uses equals, so ids must match exactly, including case.
            if (e != null && eventId.equals(e.getEventId()))
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Nested lists are printed through Event.toString and RelatedEvent.toString.
     */
    @Override
    public String toString()
    {
        return "EventDetail{" +
                "event=" + event +
                '}';
    }

    /**
     * No setters: eventId, ticketURL and the related list change only when the parser fills them.
     */
    public static class Event implements Serializable
    {

        private String eventId;

        private String ticketURL;

        @AutoFill(itemKey = "relatedEvent", listKey = "relatedEvents")
        private ArrayList<RelatedEvent> relatedEvents;

        public String getTicketURL()
        {
            return ticketURL;
        }

        public String getEventId()
        {
            return eventId;
        }

        public ArrayList<RelatedEvent> getRelatedEvents()
        {
            return relatedEvents;
        }

        @Override
        public String toString()
        {
            return "Event{" +
                    "eventId='" + eventId + '\'' +
                    ", ticketURL='" + ticketURL + '\'' +
                    ", relatedEvents=" + relatedEvents +
                    '}';
        }

    }

    /**
     * Each of the fields has a getter and none has a setter, so this class offers no way to change
     * values once they are filled.
     */
    public static class RelatedEvent implements Serializable
    {

        private String name;

        private String description;

        private String extendedDescription;

        private String airDate;

        private String airDateTimeText;

        /**
         * Parsed as GMT with this pattern, unlike airDate and airDateTimeText, which stay as raw
         * text.
         */
        @Format(pattern = "yyyy-MM-dd HH:mm:ss", timeZone = "GMT")
        private Date airDateGMT;

        private String airDateTimeZoneText;

        private String website;

        private String deliveryType;

        /**
         * Like isPPV, isLive, isPremier, showOnHomePage, inPerson, onTV and online, this field is
         * a string rather than a boolean, and its getter returns it unparsed.
         */
        private String streamable;

        private String scheduleType;

        private String moreInfoLink;

        private String isPPV;

        private String isLive;

        private String isPremier;

        private String showOnHomePage;

        private String group;

        private String groupOwner;

        private String eventTranslationId;

        private String inPerson;

        private String inPersonDetail;

        private String onTV;

        private String online;

        private String onlineUrl;

        private String streamingDevicesUrl;

        private String kaleidoscopeId;

        private String location;

        private String logoImageHowToWatch;

        private String logoImageLarge;

        private String logoImageSmall;

        private String logoImageSmallInactive;

        public String getDescription()
        {
            return description;
        }

        public String getName()
        {
            return name;
        }

        public String getExtendedDescription()
        {
            return extendedDescription;
        }

        public String getAirDate()
        {
            return airDate;
        }

        public String getAirDateTimeText()
        {
            return airDateTimeText;
        }

        public Date getAirDateGMT()
        {
            return airDateGMT;
        }

        public String getWebsite()
        {
            return website;
        }

        public String getAirDateTimeZoneText()
        {
            return airDateTimeZoneText;
        }

        public String getScheduleType()
        {
            return scheduleType;
        }

        public String getDeliveryType()
        {
            return deliveryType;
        }

        /**
         * Returns the raw text; any comparison with true or false is left to the caller.
         */
        public String getIsPPV()
        {
            return isPPV;
        }

        public String getMoreInfoLink()
        {
            return moreInfoLink;
        }

        public String getIsLive()
        {
            return isLive;
        }

        public String getIsPremier()
        {
            return isPremier;
        }

        public String getShowOnHomePage()
        {
            return showOnHomePage;
        }

        public String getGroup()
        {
            return group;
        }

        public String getGroupOwner()
        {
            return groupOwner;
        }

        public String getEventTranslationId()
        {
            return eventTranslationId;
        }

        public String getInPerson()
        {
            return inPerson;
        }

        public String getInPersonDetail()
        {
            return inPersonDetail;
        }

        public String getOnTV()
        {
            return onTV;
        }

        public String getOnline()
        {
            return online;
        }

        public String getOnlineUrl()
        {
            return onlineUrl;
        }

        public String getStreamingDevicesUrl()
        {
            return streamingDevicesUrl;
        }

        public String getLogoImageSmall()
        {
            return logoImageSmall;
        }

        /**
         * Raw string, unparsed like the other flag fields.
         */
        public String getStreamable()
        {
            return streamable;
        }

        public String getLocation()
        {
            return location;
        }

        public String getKaleidoscopeId()
        {
            return kaleidoscopeId;
        }

        public String getLogoImageHowToWatch()
        {
            return logoImageHowToWatch;
        }

        public String getLogoImageLarge()
        {
            return logoImageLarge;
        }

        public String getLogoImageSmallInactive()
        {
            return logoImageSmallInactive;
        }

        /**
         * Prints every field, with streamable placed after onlineUrl rather than in declaration
         * order.
         */
        @Override
        public String toString()
        {
            return "RelatedEvent{" +
                    "name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    ", extendedDescription='" + extendedDescription + '\'' +
                    ", airDate='" + airDate + '\'' +
                    ", airDateTimeText='" + airDateTimeText + '\'' +
                    ", airDateGMT=" + airDateGMT +
                    ", airDateTimeZoneText='" + airDateTimeZoneText + '\'' +
                    ", website='" + website + '\'' +
                    ", deliveryType='" + deliveryType + '\'' +
                    ", scheduleType='" + scheduleType + '\'' +
                    ", moreInfoLink='" + moreInfoLink + '\'' +
                    ", isPPV='" + isPPV + '\'' +
                    ", isLive='" + isLive + '\'' +
                    ", isPremier='" + isPremier + '\'' +
                    ", showOnHomePage='" + showOnHomePage + '\'' +
                    ", group='" + group + '\'' +
                    ", groupOwner='" + groupOwner + '\'' +
                    ", eventTranslationId='" + eventTranslationId + '\'' +
                    ", inPerson='" + inPerson + '\'' +
                    ", inPersonDetail='" + inPersonDetail + '\'' +
                    ", onTV='" + onTV + '\'' +
                    ", online='" + online + '\'' +
                    ", onlineUrl='" + onlineUrl + '\'' +
                    ", streamable='" + streamable + '\'' +
                    ", streamingDevicesUrl='" + streamingDevicesUrl + '\'' +
                    ", location='" + location + '\'' +
                    ", kaleidoscopeId='" + kaleidoscopeId + '\'' +
                    ", logoImageHowToWatch='" + logoImageHowToWatch + '\'' +
                    ", logoImageLarge='" + logoImageLarge + '\'' +
                    ", logoImageSmall='" + logoImageSmall + '\'' +
                    ", logoImageSmallInactive='" + logoImageSmallInactive + '\'' +
                    '}';
        }

    }

}
