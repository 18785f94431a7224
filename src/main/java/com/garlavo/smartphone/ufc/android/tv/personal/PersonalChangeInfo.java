/*
 * Serializable record of one personal content change: the content id, its title, whether it was
 * added, and operation and data type strings marked with PersonalOperationType and
 * PersonalDataType. copy() returns a detached instance with the same values.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import java.io.Serializable;

public class PersonalChangeInfo implements Serializable {

    private String contentId;

    private String title;

    private boolean added;

    @PersonalOperationType
    private String operationType;

    @PersonalDataType
    private String dataType;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Copies field by field into a new object. The String fields share references, which strings
     * allow because they are immutable, so later setter calls on either instance never show up in
     * the other.
     */
    public PersonalChangeInfo copy() {
        PersonalChangeInfo copyChangeInfo = new PersonalChangeInfo();
        copyChangeInfo.contentId = this.contentId;
        copyChangeInfo.title = this.title;
        copyChangeInfo.added = this.added;
        copyChangeInfo.operationType = this.operationType;
        copyChangeInfo.dataType = this.dataType;
        return copyChangeInfo;
    }
}
