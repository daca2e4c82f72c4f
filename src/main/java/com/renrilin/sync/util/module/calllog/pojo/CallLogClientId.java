/*
 * A row type for the callLog_client_id table that pairs a server call-log id with a client id.
 * UploadCalllogResult builds one for each entry in the server's id mapping.
 */
package com.renrilin.sync.util.module.calllog.pojo;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "callLog_client_id")
public class CallLogClientId {
    /**
     * Zero on objects built by either constructor until something sets it.
     */
    private int id;
    private String calllogId;
    private String clientId;

    public CallLogClientId() {
    }

    public CallLogClientId(String calllogId, String clientId) {
        this.calllogId = calllogId;
        this.clientId = clientId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCalllogId() {
        return this.calllogId;
    }

    public void setCalllogId(String calllogId) {
        this.calllogId = calllogId;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
