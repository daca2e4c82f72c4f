package com.renrilin.sync.util.module.contact.observer;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A row in the "contactVersion" table: the last version seen for one raw contact.
 */
@Table(name = "contactVersion")
public final class ContactObserverInfo {

    /**
     * _id is the table key and is separate from id, the raw contact id.
     */
    @Id
    private long _id;
    /**
     * id is the raw contact's _ID, contact_id is its aggregate CONTACT_ID, and version is its
     * VERSION value.
     */
    private long id = 0;

    private long contact_id = 0;

    private Integer version = 0;

    private boolean deleted = false;

    /**
     * The annotated flag is kept only while a comparison runs.
     */
    @Transient
    private boolean isProcessed = false;

    /**
     * @return the isProcessed
     */
    public boolean isProcessed() {
        return isProcessed;
    }

    /**
     * @param isProcessed the isProcessed to set
     */
    public void setProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    /**
     * Set during a comparison to mark an entry that was still seen in the system contacts.
     */
    @Transient
    private boolean status = false;

    /**
     * @return the status
     */
    public boolean isStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public ContactObserverInfo() {
    }

    /**
     * Status and processed flags always start out as false.
     */
    public ContactObserverInfo(long id, long contact_id, Integer version,
            boolean deleted) {
        super();
        this.id = id;
        this.contact_id = contact_id;
        this.version = version;
        this.deleted = deleted;
    }

    /**
     * @return the contact_id
     */
    public long getContact_id() {
        return contact_id;
    }

    /**
     * @return the deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the version
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * @param contact_id the contact_id to set
     */
    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Two infos are equal only when their raw contact ids match, so version and flags are ignored.
     * hashCode is not overridden, so equal infos can still hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ContactObserverInfo) {
            ContactObserverInfo other = (ContactObserverInfo) o;
            long id = other.getId();
            return id == this.id;
        } else {
            return super.equals(o);
        }
    }

}
