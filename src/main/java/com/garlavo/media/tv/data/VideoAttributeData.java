/*
 * Holds one selectable row for a selector list: either a language, used for audio or subtitles, or
 * a bitrate, together with a type code. It is Serializable so lists can be placed in fragment
 * arguments, which also requires the held DataType values to be serializable. getId and getName
 * read from whichever of the two is set, checking the language first.
 */
package com.garlavo.media.tv.data;

import com.garlavo.media.core.DataType;

import java.io.Serializable;

public class VideoAttributeData implements Serializable {
    private DataType.IdBitrate bitrate;
    private DataType.IdLanguage language;
    // 1 = audio, 2 = subtitle, 3 = bitrate
    private int type;

    public VideoAttributeData(DataType.IdLanguage language, int selectionType) {
        this.language = language;
        this.type = selectionType;
    }

    public VideoAttributeData(DataType.IdBitrate bitrate, int selectionType) {
        this.bitrate = bitrate;
        this.type = selectionType;
    }

    /**
     * Each constructor sets only one of the two fields. A null argument leaves both unset, and the
     * result is then Integer.MIN_VALUE.
     */
    public int getId() {
        if (language != null) {
            return language.id;
        } else if (bitrate != null) {
            return bitrate.id;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * A bitrate row is named by its resolution. When neither field is set, the name is an empty
     * string.
     */
    public String getName() {
        if (language != null) {
            return language.name;
        } else if (bitrate != null) {
            return bitrate.resolution;
        } else {
            return "";
        }
    }

    public int getType() {
        return type;
    }


    public DataType.IdLanguage getLanguage() {
        return language;
    }

    public DataType.IdBitrate getBitrate() {
        return bitrate;
    }

}
