/*
 * Asks the server to roll contacts back to the version node with the given id, and yields the
 * timestamp that the server reports.
 */
package com.renrilin.sync.util.module.contact.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

/**
 * 联系人时间机器：返回到某一版本
 * 
 */
public final class TimeMachineBackRequest extends AuthRetryProtocol {

    public TimeMachineBackRequest(int node, ResultListener resultListener) {
        super("/timemachine/back", "nodeId", node);
        this.setListener(resultListener);
    }

    @Override
    protected Object parseResponse(JSONObject obj) {
        // optLong gives 0 when the response has no timestamp or it is not a number.
        return obj.optLong("timestamp");
    }

}
