/*
 * Keeps the pairs between server vCard ids and local raw contact ids in two places: a FinalDb
 * table, and an in-memory map keyed by vCard id that is loaded from the table when the shared
 * instance is created. Lookups read the map, and contact-to-vCard searches fall back to the table.
 * Writes change the table and the map together. Each method that touches the map locks on it.
 */
package com.renrilin.sync.util.module.contact.utils;

import android.text.TextUtils;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.pojo.VCardContactId;

import ezvcard.VCard;
import ezvcard.VCardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class IDMapperHelper {

	private HashMap mVCardAndContactMap;
	private FinalDb mFinalDb;

	/** Returns singleton class instance */
	public static IDMapperHelper getInstance() {
		// The first call creates the instance, which loads every stored pair.
		if (mInstance == null) {
			mInstance = new IDMapperHelper();
		}
		return mInstance;
	}
	
	private static IDMapperHelper mInstance = null;

	/**
	 * Needs SyncApp's database to be ready; the table is ensured to exist before the pairs are
	 * loaded.
	 */
	public IDMapperHelper() {
		mVCardAndContactMap = new HashMap();
		mFinalDb = SyncApp.getInstance().database;
		mFinalDb.checkTableExist(VCardContactId.class);
		initIdKeyValue();
	}
	
	private void initIdKeyValue() {
		synchronized(mVCardAndContactMap) {
			List vCards = mFinalDb.findAll(VCardContactId.class);
			Iterator iterator = vCards.iterator();
			while (iterator.hasNext()) {
				VCardContactId vCardContactId = (VCardContactId) iterator
						.next();
				mVCardAndContactMap.put(vCardContactId.getVcardId(),
						vCardContactId.getContactId());
			}
		}
		
	}
	
	public String getContactIdByVCardId(String vcardId) {
		synchronized (mVCardAndContactMap) {
			return (String) mVCardAndContactMap.get(vcardId);
		}
	}
	
	public synchronized String getVCardIdByContactId(String contactId) {
		List vcardIds = getVCardIdListByContactId(contactId);
		if (vcardIds != null && !vcardIds.isEmpty()) {
			return (String) vcardIds.get(0);
		}
		return null;
	}
	
	/**
	 * @描述 根据contactId获取vcardId
	 * @param contactId
	 * @return
	 */
	public synchronized List getVCardIdListByContactId(String contactId) {
		// Scans the map values for the contact id and keeps the first matching vCard id. Only when
		// none is found does it query the table, again keeping the first row, so the list holds
		// zero or one id. A null contactId is quoted by sqlLiteral as the text null.
		synchronized (mVCardAndContactMap) {
			List vcardIds = new ArrayList();
			Iterator iterator = mVCardAndContactMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String id = (String) entry.getValue();
				if (id.equals(contactId)) {
					vcardIds.add((String) entry.getKey());
					break;
				}
			}

			if (!vcardIds.isEmpty()) {
				return vcardIds;
			}

			List vCardCentactids = mFinalDb.findAllByWhere(VCardContactId.class, "contactId=" + sqlLiteral(contactId));
			Iterator vcardContactIdIterator = vCardCentactids.iterator();
			VCardContactId vcardContactId = null;
			while (vcardContactIdIterator.hasNext()) {
				vcardContactId = (VCardContactId) vcardContactIdIterator.next();
				if (vcardContactId != null) {
					vcardIds.add(vcardContactId.getVcardId());
					break;
				}
			}
			return vcardIds;
		}

	}
	
	public void insertKeyValue(List contacts) {
		synchronized (mVCardAndContactMap) {
			List vcardContactIds = new ArrayList();
			Iterator iterator = contacts.iterator();
			while (iterator.hasNext()) {
				VCard vCard = (VCard) iterator
						.next();
				
				String contactId = VCardUtil.getClientId(vCard);
				if (!TextUtils.isEmpty(contactId)) {
					// Removes the old pairs for this contact, in the table and in memory, before
					// adding the new pair, so it keeps only the latest vCard id.
					mFinalDb.deleteByWhere(VCardContactId.class, "contactId=" + sqlLiteral(contactId));
					mVCardAndContactMap.values().removeAll(Collections.singleton(contactId));
					String vcardId = VCardUtil.getVcardId(vCard);
					if (!TextUtils.isEmpty(vcardId)) {
						vcardContactIds.add(new VCardContactId(vcardId, contactId));
						mVCardAndContactMap.put(vcardId, contactId);
					}
				}
			}

			mFinalDb.saveAll(vcardContactIds);
		}
	}
	
	/**
	 * Quotes a value as an SQL string literal and doubles single quotes: a'b becomes 'a''b'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public boolean isExistKeyValue(String vcardId) {
		synchronized (mVCardAndContactMap) {
			return mVCardAndContactMap.get(vcardId) != null;
		}
	}
	
	/**
	 * Clears the map and the table together under the map lock.
	 */
	public void resetKeyValue() {
		synchronized (mVCardAndContactMap) {
			mVCardAndContactMap.clear();
			mFinalDb.deleteAll(VCardContactId.class);
		}
	}

	public void updateKeyValue(List vcardContactIds) {
		if (vcardContactIds != null && !vcardContactIds.isEmpty()) {

			synchronized (mVCardAndContactMap) {
				String vcardId = null;
				String contactId = null;
				VCardContactId vcardContactId = null;
				Iterator iterator = vcardContactIds.iterator();
				while (iterator.hasNext()) {
					vcardContactId = (VCardContactId) iterator.next();
					vcardId = vcardContactId.getVcardId();
					contactId = vcardContactId.getContactId();
					// A pair whose contact id is empty or the text "null" is removed from the
					// table and the map, and also taken out of the caller's list, so saveAll below
					// stores only the remaining pairs. Any other pair overwrites the map entry for
					// its vCard id.
					if (TextUtils.isEmpty(contactId)
							|| "null".equals(contactId)) {
						mFinalDb.deleteByWhere(VCardContactId.class,
								"vcardId=" + sqlLiteral(vcardId));
						mVCardAndContactMap.remove(vcardId);
						iterator.remove();
					} else {
						mVCardAndContactMap.put(vcardId, contactId);
					}
				}
			}
			synchronized (mFinalDb) {
				mFinalDb.saveAll(vcardContactIds);
			}
		}
	}

}
