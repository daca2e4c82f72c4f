/*
 * Reads an upload reply. Timestamp and card count default to 0, and each key of the
 * "vcard_client_ids" object becomes a VCardContactId pairing that key, the vCard id, with its
 * string value, the contact id. A null reply leaves mapping null, a missing object leaves it
 * empty, and an exception keeps the pairs read before it.
 */
package com.renrilin.sync.util.module.contact.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UploadContactResult {

	public long timestamp;
	
	public int vcardsNum;
	
	public List mapping;

	public UploadContactResult(JSONObject jsonObject) {
		super();
		
		if (jsonObject != null) {
			
			timestamp = jsonObject.optLong("timestamp", 0);
			vcardsNum = jsonObject.optInt("vcardsNum", 0);
			
			mapping = new ArrayList();
			// clientid
			JSONObject clientIdJson = jsonObject.optJSONObject("vcard_client_ids");
			if (clientIdJson != null) {
				try {
					Iterator iterator = clientIdJson.keys();
					String vcardId;
					String contactId;
					while (iterator.hasNext()) {
						vcardId = (String) iterator.next();
						contactId = clientIdJson.optString(vcardId);
						
						VCardContactId pojo = new VCardContactId(vcardId, contactId);
						mapping.add(pojo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

	}
	
	
	
	
	
	
	

}
