/*
 * Fetches the contact list of one version node; each element of the response's detail array
 * carries vCard text and an id.
 */
package com.renrilin.sync.util.module.contact.request;

import com.renrilin.sync.util.protocol.ListProtocol;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import org.json.JSONObject;

/**
 * 联系人时间机器：获取某一版本下的联系人列表
 * 
 */
public final class TimeMachineDetailRequest extends ListProtocol {

    public TimeMachineDetailRequest(int node) {
        super("/timemachine/detail", "nodeId", node);
    }

    @Override
    protected String getListKey() {
        return "detail";
    }

    @Override
    protected Object parseItem(JSONObject item) {
        String vcard = item.optString("vcard");
        String id = item.optString("vcardId");
        // Only the first card in each vcard string is kept, and the item's vcardId is attached to
        // it as the VCARDID extended property.
        VCard vCard = Ezvcard.parse(vcard).first();
        vCard.setExtendedProperty("VCARDID", id);
        return vCard;
    }

}
