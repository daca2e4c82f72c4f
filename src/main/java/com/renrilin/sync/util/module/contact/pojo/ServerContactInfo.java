/*
 * Builds a server contact snapshot from a JSON reply: its timestamp, its card count and, when
 * asked, the vCards parsed from the "vcards" string. hasChangedVCards records whether that string
 * was non-empty even when decoding is skipped, and a null object leaves every field at its
 * default.
 */
package com.renrilin.sync.util.module.contact.pojo;

import android.text.TextUtils;

import ezvcard.Ezvcard;

import java.util.LinkedList;

import org.json.JSONObject;

public class ServerContactInfo {
	
	public long timestamp;
	public int vcardsNum;
	public LinkedList vCards;
	
	public boolean hasChangedVCards;
	
	public ServerContactInfo(JSONObject jsonObject, boolean decodeVCards) {
		super();
		if (jsonObject != null) {
			timestamp = jsonObject.optLong("timestamp");
			vcardsNum = jsonObject.optInt("vcardsNum");
			vCards = new LinkedList();

			String vCardsStr = jsonObject.optString("vcards");
			
			hasChangedVCards = !TextUtils.isEmpty(vCardsStr);
			if (hasChangedVCards && decodeVCards) {
				// 解析云端 VCards 
				try {
					vCards.addAll(Ezvcard.parse(vCardsStr).all());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

}
