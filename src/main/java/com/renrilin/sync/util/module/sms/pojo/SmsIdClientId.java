/*
 * Row type for the smsid_clientid table, pairing a server SMS id string with a numeric client id;
 * UploadSmsResult builds these from the server's id mapping.
 */
package com.renrilin.sync.util.module.sms.pojo;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "smsid_clientid")
public class SmsIdClientId {

    private int id;

    public SmsIdClientId() {}

    /**
     * id is left at 0 here; only setId assigns it.
     */
    public SmsIdClientId(String smsId, long clientId) {
        this.smsId = smsId;
        this.clientId = clientId;
    }


    private String smsId;

    private long clientId;

    public long getClientId() {
        return clientId;
    }

    public int getId() {
        return id;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }
}
