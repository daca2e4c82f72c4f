/*
 * Static helpers for two-way contact sync. They read local contacts into vCards that carry
 * CLIENTID (the raw contact id) and VCARDID (the server id) extended properties, write server
 * cards into the contacts provider, delete local contacts, and trim the change lists exchanged
 * with the server. IDMapperHelper holds the vCard-to-contact pairs these steps read and update,
 * and ContactsContentObserver is told of each add, update or delete through its version maps.
 * Provider writes first wait while the system contacts app heads the running process list, and
 * cancellation is checked between cards.
 */
package com.renrilin.sync.util.module.contact.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.SyncHelper;
import android.text.TextUtils;
import android.util.Log;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.ContactSyncProcessor;
import com.renrilin.sync.util.module.contact.ContactsDataHelper;
import com.renrilin.sync.util.module.contact.SyncProgressListener;
import com.renrilin.sync.util.module.contact.observer.ContactChangeSet;
import com.renrilin.sync.util.module.contact.observer.ContactObserverInfo;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.module.contact.pojo.VCardContactId;
import com.renrilin.sync.util.module.contact.vcard.composer.ContactComposer;
import com.renrilin.sync.util.module.contact.vcard.composer.ContactRecord;
import com.renrilin.sync.util.module.contact.vcard.composer.VCardReader;
import com.renrilin.sync.util.utils.SyncToggle;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardUtil;
import ezvcard.VCardVersion;
import ezvcard.property.RawProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactUtil {

	/**
	 * Passed as the second ContactComposer argument when getLocalContacts reads contacts.
	 */
	public static final boolean NEED_PHOTO = true;
	/**
	 * In insertCloudToLocal, this caps the insert attempts per card and also the lookups of the
	 * newest raw contact id within each attempt.
	 */
	public static final int RETRY_NUM = 2;

	/**
	 * Copies CLIENTID onto the cards about to be uploaded, taking it from the matching card in
	 * vcards. vcards is indexed by VCARDID and keeps only cards that carry both ids; a later card
	 * with the same VCARDID replaces an earlier one. Each upload card with FLAG "0" and a match
	 * gets the matched CLIENTID and loses its VCARDID. Cards without VCARDID or FLAG are skipped,
	 * and cancellation returns at once, leaving the later cards untouched.
	 */
	public static void assignContactId2UploadVCards(List vcards,
			List uploadVCards, ContactSyncProcessor processor) {

		if (vcards.isEmpty() || uploadVCards.isEmpty())
			return;

		Iterator iterator = vcards.iterator();
		HashMap uploadedMap = new HashMap();
		while (iterator.hasNext()) {
			VCard vcard = (VCard) iterator.next();
			String contactId = VCardUtil.getClientId(vcard);
			String vcardId = VCardUtil.getVcardId(vcard);

			if (!TextUtils.isEmpty(vcardId) && !TextUtils.isEmpty(contactId)) {
				uploadedMap.put(vcardId, vcard);
			}

		}

		RawProperty flag;
		Iterator uploadVCardIterator = uploadVCards.iterator();
		while (uploadVCardIterator.hasNext()) {
			if (processor.isCancelled()) {
				return;
			}

			VCard vcard = (VCard) uploadVCardIterator.next();
			String vcardId = VCardUtil.getVcardId(vcard);
			flag = vcard.getExtendedProperty("FLAG");
			if (TextUtils.isEmpty(vcardId) || flag == null) {
				continue;
			}

			if ("0".equals(flag.getValue())) {
				VCard uploadedVCard = (VCard) uploadedMap
						.get(vcardId);
				if (uploadedVCard != null) {
					String uploadClientId = VCardUtil.getClientId(uploadedVCard);
					if (!TextUtils.isEmpty(uploadClientId)) {
						vcard.setExtendedProperty("CLIENTID", uploadClientId);
						vcard.removeExtendedProperty("VCARDID");
					}
				}
			}
		}

	}

	/**
	 * Always reports the contacts permission as granted.
	 * 
	 * @return
	 */
	public static boolean checkReadContactsPermission() {
		return true;
	}

	/**
	 * delete local contacts
	 * 
	 * @param vcards
	 * @param contactObserverInfoMap
	 * @param progressListener
	 */
	public static void deleteLocalContact(List vcards,
			HashMap contactObserverInfoMap,
			SyncProgressListener progressListener) {
		// Deletes each card's local raw contact. The id comes from CLIENTID or, when that is
		// empty, from the VCARDID pair in IDMapperHelper; a card with neither resolves to nothing
		// and is only counted. Progress advances by one per card, unresolved ones included, and
		// cancellation stops the loop before the next card. The id pair itself is not removed
		// here.
		ContactsDataHelper contactsDataHelper = ContactsDataHelper
				.getInstance(SyncApp.getInstance());
		IDMapperHelper idMapperHelper = IDMapperHelper.getInstance();
		ContactsContentObserver contactsContentObserver = ContactsContentObserver
				.getInstance(null, null);
		Iterator iterator = vcards.iterator();
		while (iterator.hasNext()) {
			if (progressListener.isCancelled()) {
				return;
			}
			// Each deletion waits until the contacts app no longer heads the process list.
			wait4ContactApp2Background();
			VCard vcard = (VCard) iterator.next();
			String contactId = VCardUtil.getClientId(vcard);
			if (TextUtils.isEmpty(contactId)) {
				String vcardId = VCardUtil.getVcardId(vcard);
				if (!TextUtils.isEmpty(vcardId)) {
					contactId = idMapperHelper.getContactIdByVCardId(vcardId);
				}
			}

			if (!TextUtils.isEmpty(contactId)) {
				long startTime = System.currentTimeMillis();
				contactsDataHelper.deleteRawContactById(contactId);

				System.out.println("delete contact id=" + contactId
						+ ", cost:" + (System.currentTimeMillis() - startTime));
				if (contactsContentObserver != null) {
					// The version store is keyed by CLIENTID, so a server card is passed on with
					// the id resolved above.
					VCard deleted = new VCard();
					deleted.setExtendedProperty("CLIENTID", contactId);
					contactsContentObserver.updateLastDeleteVersion(deleted,
							contactObserverInfoMap);
				}
			}
			progressListener.onProgress(1);
		}
	}

	/**
	 * 从本地Vcard列表中过滤出只包含名字的vcard
	 * 
	 * @param vNames
	 * @param onlyNameVcards
	 * @param otherVcards
	 */
	public static void filteOnlyNameVCards(List vNames,
			List onlyNameVcards, List otherVcards) {
		// Moves name-only cards out of otherVcards into onlyNameVcards through the iterator's
		// remove, so otherVcards must allow removal. For each moved card, vNames gets a fresh card
		// that receives its ids from VCardUtil.copyIds.
		Iterator iterator = otherVcards.iterator();
		while (iterator.hasNext()) {
			VCard vcard = (VCard) iterator.next();

			if (VCardUtil.isNameOnly(vcard)) {
				onlyNameVcards.add(vcard);
				VCard vname = VCardUtil.copyIds(vcard,
						new VCard());
				vNames.add(vname);
				iterator.remove();
			}
		}
	}

	/**
	 * get all contacts from local
	 * 
	 * @param rawContactIdsToIgnore
	 * @return the cards, or null when a contact could not be read
	 */
	public static synchronized List getLocalContacts(
			List rawContactIdsToIgnore) {
		// Reads, one record at a time, the contacts counted by countByIds, which is given the ids
		// to ignore. Each non-empty record becomes a card with CLIENTID set to its raw contact id,
		// and with VCARDID set from IDMapperHelper when a pair exists. Null or empty records are
		// skipped, so the list can be shorter than the count. Being static synchronized, two calls
		// never read at the same time.
		List vcards = new LinkedList();
		ContactComposer reader = new ContactComposer(
				SyncApp.getInstance(), NEED_PHOTO);
		int count = reader.countByIds(rawContactIdsToIgnore);
		// A negative count is treated as no contacts, so the loop does not run.
		if (count < 0) {
			count = 0;
		}
		try {
			ContactRecord vcard;
			VCard entityVCard;

			IDMapperHelper idMapperHelper = IDMapperHelper.getInstance();

			for (int i = 0; i < count; i++) {
				vcard = reader.nextRecord();
				if (vcard != null && !"".equals(vcard.vcardText)) {
					entityVCard = Ezvcard.parse(vcard.vcardText)
							.first();
					entityVCard.setExtendedProperty("CLIENTID", vcard.rawContactId);
					String vcardId = idMapperHelper.getVCardIdByContactId(vcard.rawContactId);
					if (!TextUtils.isEmpty(vcardId)) {
						entityVCard.setExtendedProperty("VCARDID", vcardId);
					}
					vcards.add(entityVCard);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// No list with contacts missing: a caller would take them for deleted.
			return null;
		} finally {
			// The composer is released on every path, the null return included.
			reader.finalize();
		}
		return vcards;
	}

	/**
	 * 获取本地联系人列表，vcardId列表
	 * 
	 * @param vcards
	 * @return
	 */
	public static List getLocalContactsByVCardId(List vcards) {
		// For each server card whose VCARDID maps to a local contact, reads that contact fresh and
		// compares the two. A card with the same content is removed from vcards; otherwise the
		// local card, tagged with CLIENTID, is added to the result. Cards without a mapping stay
		// in vcards and add nothing. Every server card is normalized in place before the
		// comparison.
		List localVCards = new ArrayList();
		String infoStr = null, contactId = null;
		if (vcards.isEmpty()) {
			return localVCards;
		}

		IDMapperHelper idMapperHelper = IDMapperHelper.getInstance();

		int ignorVCardsNum = 0;
		Iterator iterator = vcards.iterator();
		while (iterator.hasNext()) {

			VCard vcard = (VCard) iterator.next();
			VCardUtil.normalize(vcard);
			String vcardId = VCardUtil.getVcardId(vcard);
			if (!TextUtils.isEmpty(vcardId)) {
				contactId = idMapperHelper.getContactIdByVCardId(vcardId);
				if (!TextUtils.isEmpty(contactId)) {
					infoStr = getVcardStr(contactId);
					// Ezvcard's first() gives null when the text holds no card, and in that case
					// the server card stays in vcards and adds nothing.
					VCard localVCard = Ezvcard
							.parse(infoStr).first();
					if (localVCard != null) {
						localVCard.setExtendedProperty("CLIENTID", contactId);
						if (VCardUtil.sameContent(vcard,
								localVCard)) {
							ignorVCardsNum++;
							iterator.remove();
						} else {
							localVCards.add(localVCard);
						}
					}
				}
			}
		}

		if (SyncHelper.isDebug()) {
			Log.i("ContactUtil", "ignor same contact insert count="+ignorVCardsNum);
		}
		return localVCards;
	}

	/**
	 * Builds a fresh composer for each call, selects the one raw contact with countById, composes
	 * its text and releases the composer before returning.
	 */
	private static String getVcardStr(String rawContactId) {
		ContactComposer avcardCursorReader = new ContactComposer(
				SyncApp.getInstance(), true);
		avcardCursorReader.countById(rawContactId);
		String vcardStr = avcardCursorReader.composeCurrentEntry();
		avcardCursorReader.finalize();
		return vcardStr;
	}

	/**
	 * insert contact to local
	 * 
	 * @param uncontainvcards
	 * @param contactObserverInfoHashMap
	 * @param progressListener
	 * @return false when an error stopped the inserts
	 */
	public static boolean insertCloudToLocal(List uncontainvcards,
			HashMap contactObserverInfoHashMap,
			SyncProgressListener progressListener) {
		// Writes each card as vCard 3.0 text through VCardReader. Success is judged by whether the
		// newest raw contact id differs from the one seen before the attempt. Example: the last id
		// is "41" before a write; the lookup afterwards gives "42", so the card counts as inserted
		// with CLIENTID "42". If it still gives "41", another attempt runs, up to RETRY_NUM. Cards
		// keep their list positions, and the pairs are saved at the end. Cancellation also returns
		// true.
		try {
			System.out.println("insertCloudToLocal1");
			if (uncontainvcards.isEmpty()) {
				return true;
			}

			SyncApp mApplication = SyncApp.getInstance();
			VCardReader writer = new VCardReader(
					mApplication);
			ContactsDataHelper contactsDataHelper = ContactsDataHelper
					.getInstance(mApplication);
			ContactsContentObserver contactsContentObserver = ContactsContentObserver
					.getInstance(null, null);

			int vcardLength = uncontainvcards.size();
			int step = 1;
			int insertedCount = 0;
			// Baseline for judging success: the newest raw contact id before any insert.
			String updatingContactId = ContactsDataHelper.getLastRawContactId();
			if (updatingContactId == null) {
				updatingContactId = null;
			}
			String id = null;

			if (progressListener != null && progressListener.isCancelled()) {
				return true;
			}

			boolean isDebug = SyncHelper.isDebug();
			System.out.println("insertCloudToLocal for");
			for (int i = 0; i < vcardLength; i++) {
				if (progressListener != null && progressListener.isCancelled()) {
					return true;
				}
				
				VCard unContainVCard = (VCard) uncontainvcards.get(i);
				// Serializes one card at a time so that the newest raw contact id can be tied to
				// that card.
				List vcardLs = new ArrayList();
				vcardLs.add(unContainVCard);
				String insertVcardString = Ezvcard.write(vcardLs)
						.version(VCardVersion.V3_0).go();
				int retryNum = 0;
				boolean addSuccess = false;
				while (retryNum < RETRY_NUM && !addSuccess) {

					wait4ContactApp2Background();

					if (isDebug) {
						System.out.println("insert vcard! cost time: vcard="
								+ insertVcardString);
					}
					try {
						// A parse failure is only logged; the id check below decides whether the
						// attempt counted.
						writer.parse(insertVcardString);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int findRetry = 0;
					// Rereads the newest id while it is null, at most RETRY_NUM times.
					do {
						wait4ContactApp2Background();
						id = ContactsDataHelper.getLastRawContactId(); // 查询联系人数据库找到新添加的那一条联系人数据
						findRetry++;
					} while (id == null && findRetry < RETRY_NUM);

					retryNum++;

					// The branch runs on success or after the last attempt. On a final failure, id
					// falls back to the baseline, so the next card is compared against the same
					// id.
					if (!isEquals(id, updatingContactId)
							|| retryNum >= RETRY_NUM) {
						if (!isEquals(id, updatingContactId)) {
							addSuccess = true;
							insertedCount++;
							if (!TextUtils.isEmpty(id)) {
								String vcardId = VCardUtil.getVcardId(unContainVCard);
								// A card that came from the server is replaced by the composed
								// local contact, keeping its VCARDID, and its slot in the list is
								// overwritten so the saved pair uses the replacement.
								if (!TextUtils.isEmpty(vcardId)) {
									// 重新获取新的带有id的VCard
									unContainVCard = Ezvcard
											.parse(getVcardStr(id)).first();
									unContainVCard.setExtendedProperty("VCARDID", vcardId);
									uncontainvcards.set(i, unContainVCard);
								}
								// CLIENTID is set on whichever card stands here: the recomposed
								// one, or the original when it had no VCARDID.
								unContainVCard.setExtendedProperty("CLIENTID", id);
							}
							if (contactsContentObserver != null
									&& contactObserverInfoHashMap != null) {
								contactsContentObserver.updateLastAddVersion(
										unContainVCard,
										contactObserverInfoHashMap);
							}
							if (progressListener != null) {
								progressListener.onProgress(step);
							}
						} else {
							id = updatingContactId;
						}
					}
				}
				// The next card compares against this id, so each success moves the baseline
				// forward.
				updatingContactId = id;
			}

			System.out.println("insertCloudToLocal failedCount");
			// Any card that never produced a new id triggers a single error toast for the whole
			// batch.
			if (vcardLength - insertedCount > 0) {
				System.out.println("insertCloudToLocal Helper");
				SyncToggle.showCenteredToastResource(R.string.edit_contact_error);
			}

			System.out.println("insertCloudToLocal insertKeyValue");
			// Stores pairs only for cards that got both CLIENTID and VCARDID; existing pairs for
			// those contact ids are replaced.
			IDMapperHelper.getInstance().insertKeyValue(uncontainvcards);
		} catch (Exception e) {
			System.out.println("insertCloudToLocal Exception");
			e.printStackTrace();
			// The pairs of the cards inserted before the error are still saved.
			IDMapperHelper.getInstance().insertKeyValue(uncontainvcards);
			return false;
		}
		return true;
	}

	/**
	 * Null-tolerant equality: two nulls match, while null against a value does not.
	 */
	private static boolean isEquals(String lStr, String rstr) {
		return (lStr != null && lStr.equals(rstr))
				|| (lStr == null && rstr == null);
	}

	/**
	 * optimize contacts
	 */
	public static void optimizeContact() {
		// On a new background thread, reads every contact, deletes those that hold only a name,
		// then deletes duplicates inside each merge group from VCardUtil.findMergeGroups. Observer
		// watching is turned off for the pass when it was on. Errors are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactComposer reader = new ContactComposer(
						SyncApp.getInstance(), -1040187391);
				List vcardListWithoutPhoto = new ArrayList();
				int vcardLength = reader.countAll();
				if (vcardLength < 0)
					vcardLength = 0;
				ContactRecord vcard = null;
				VCard entityVCard = null;
				ContactsContentObserver contactsContentObserver = null;
				try {
					contactsContentObserver = ContactsContentObserver
							.getInstance(null, null);
					if (contactsContentObserver == null) {
						return;
					}

					if (contactsContentObserver.isWatching()) {
						contactsContentObserver.setIsWatching(false);
					}

					for (int i = 0; i < vcardLength; i++) {
						vcard = reader.nextRecord();
						if (vcard != null && !"".equals(vcard.vcardText)) {
							entityVCard = Ezvcard
									.parse(vcard.vcardText).first();
							// Name-only cards are deleted from the provider yet still added to the
							// list below, so they also take part in duplicate grouping.
							if (VCardUtil.isNameOnly(entityVCard)) {
								ContactsDataHelper.getInstance(SyncApp.getInstance())
										.deleteRawContactById(vcard.rawContactId);
								ContactsDataHelper.getInstance(SyncApp.getInstance())
										.countRawContacts();
							}
							entityVCard.setExtendedProperty("CLIENTID", vcard.rawContactId);
							vcardListWithoutPhoto.add(entityVCard);
						}
					}
					List groups = VCardUtil.findMergeGroups(vcardListWithoutPhoto);

					// Example: in a group of A, B and C where A and C have the same content, C's
					// contact is deleted and B stays unless it matches too.
					Iterator groupIterator = groups.iterator();
					List messGroup;
					while (groupIterator.hasNext()) {
						messGroup = (List) groupIterator.next();
						// Compares every pair in a group; when sameContent matches, the later card's
						// contact is deleted.
						for (int m = 0; m < messGroup.size(); m++) {
							for (int k = m + 1; k < messGroup.size(); k++) {
								entityVCard = (VCard) messGroup.get(m);
								VCard mergeVCard = (VCard) messGroup
										.get(k);
								if (VCardUtil.sameContent(entityVCard,
										mergeVCard)) {
									ContactsDataHelper.getInstance(SyncApp.getInstance())
											.deleteRawContactById(
													mergeVCard.getExtendedProperty("CLIENTID").getValue());
								}

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Watching comes back on however the pass ends, even after an exception.
					if (contactsContentObserver != null && !contactsContentObserver.isWatching()) {
						contactsContentObserver.setIsWatching(true);
					}
					reader.close();
				}
			}
		}).start();

	}

	/**
	 * parse contacts to vcards
	 * 
	 * @param list
	 * @return the cards, or null when a contact could not be read
	 */
	public static List parse2VCards(List list) {
		// Collects the observed raw contact ids and reads just those contacts.
		List ids = new ArrayList();
		Iterator infoIterator = list.iterator();
		while (infoIterator.hasNext()) {
			ContactObserverInfo contactObserverInfo = (ContactObserverInfo) infoIterator
					.next();
			ids.add(contactObserverInfo.getId());
		}
		return getLocalContacts(ids);
	}

	/**
	 * 解析出本地删除的联系人
	 * 
	 * @param contactObserverInfos
	 * @param needClientId
	 * @return
	 */
	public static List parseLocalDeleteVCards(
			List contactObserverInfos, boolean needClientId) {
		// Builds one stub card for each observed contact that has a stored pair. The card holds
		// VCARDID and, when needClientId is set, CLIENTID as well. Contacts without a pair and
		// null entries are left out of the result.
		IDMapperHelper idMapperHelper = IDMapperHelper.getInstance();
		List vcards = new ArrayList();
		Iterator iterator = contactObserverInfos.iterator();
		List vcardIds = null;
		ContactObserverInfo contactObserverInfo = null;
		VCard vcard;
		List deleteContactObjs = new ArrayList();
		while (iterator.hasNext()) {
			contactObserverInfo = (ContactObserverInfo) iterator.next();
			if (contactObserverInfo != null) {
				vcard = new VCard();
				if (needClientId) {
					vcard.setExtendedProperty("CLIENTID", contactObserverInfo.getId()
							+ "");
				}
				vcardIds = idMapperHelper
						.getVCardIdListByContactId(contactObserverInfo.getId()
								+ "");
				if (vcardIds == null || vcardIds.isEmpty()) {
					deleteContactObjs.add(contactObserverInfo);
				} else {
					Iterator vcardIdIterator = vcardIds.iterator();
					String vcardId = null;
					while (vcardIdIterator.hasNext()) {
						vcardId = (String) vcardIdIterator.next();
						// The list holds at most one id, because getVCardIdListByContactId stops
						// at its first match.
						vcard.setExtendedProperty("VCARDID", vcardId);
					}
					vcards.add(vcard);
				}
			}
		}

		return vcards;
	}

	/**
	 * 从服务端删除列表中剔除已在添加修改列表中的Vcard，并返回FLAG为1的删除Vcard
	 * 
	 * @param deletedVCards
	 * @param addOrUpdateVCards
	 */
	public static List processDeletedContact(List deletedVCards,
			List addOrUpdateVCards) {
		// Collects the VCARDIDs of addOrUpdateVCards, dropping cards without one from that list.
		// Each deleted card with FLAG "1" then moves from deletedVCards to the returned list. Any
		// other deleted card whose VCARDID is also in the add list is dropped. Example: deleted X
		// (FLAG "0", id 7) and Y (FLAG "1"), with an add list holding id 7: X is removed, Y is
		// returned, and deletedVCards ends up empty. Deleted cards need FLAG, and VCARDID too
		// unless the flag is "1".
		List deleteAndUpdateVcard = new ArrayList();
		Iterator deleteIterator = deletedVCards.iterator();
		List vcardIds = new ArrayList();
		Iterator addOrUpdateIterator = addOrUpdateVCards.iterator();
		while (addOrUpdateIterator.hasNext()) {
			VCard vcard = (VCard) addOrUpdateIterator
					.next();
			String cloudVcardId = VCardUtil.getVcardId(vcard);
			if (!TextUtils.isEmpty(cloudVcardId)) {
				vcardIds.add(cloudVcardId);
			} else {
				addOrUpdateIterator.remove();
			}
		}

		VCard deleteVcard;
		while (deleteIterator.hasNext()) {
			deleteVcard = (VCard) deleteIterator.next();
			String flag = deleteVcard.getExtendedProperty("FLAG")
					.getValue();
			if ("1".equals(flag)) {
				deleteAndUpdateVcard.add(deleteVcard);
				deleteIterator.remove();
			} else if (vcardIds.contains(deleteVcard.getExtendedProperty("VCARDID")
					.getValue())) {
				deleteIterator.remove();
			}
		}

		return deleteAndUpdateVcard;
	}

	/**
	 * 从服务端Vcard列表中剔除本地已删除的Vcard
	 * 
	 * @param serverVCards
	 * @param localDeletedVCards
	 */
	public static void removeDeletedDatas(List serverVCards,
			List localDeletedVCards) {
		// Drops from serverVCards every card whose VCARDID matches one of the locally deleted
		// cards. Cards without a VCARDID on either side never match. Returns early when no deleted
		// card has an id.
		if (localDeletedVCards == null || localDeletedVCards.isEmpty())
			return;
		Iterator deleteIterator;
		VCard vcard;
		Iterator deletedIterator;
		deletedIterator = localDeletedVCards.iterator();
		deleteIterator = null;
		vcard = null;
		HashSet vcardIdSet = new HashSet();
		while (deletedIterator.hasNext()) {
			vcard = (VCard) deletedIterator.next();
			String cloudVcardId = VCardUtil.getVcardId(vcard);
			if (!TextUtils.isEmpty(cloudVcardId)) {
				vcardIdSet.add(cloudVcardId);
			}
		}

		if (vcardIdSet.isEmpty())
			return;

		deleteIterator = serverVCards.iterator();
		while (deleteIterator.hasNext()) {
			vcard = (VCard) deleteIterator
					.next();
			String cloudVcardId = VCardUtil.getVcardId(vcard);
			if (!TextUtils.isEmpty(cloudVcardId)) {
				if (vcardIdSet.contains(cloudVcardId)) {
					deleteIterator.remove();
				}
			}
		}

	}

	/**
	 * @param operateVCards
	 * @param changeSet
	 * @param processor
	 */
	public static void updateKeyValue(List operateVCards,
			ContactChangeSet changeSet, ContactSyncProcessor processor) {
		// Turns each card that has both VCARDID and CLIENTID into a pair and stores the pairs
		// through IDMapperHelper. It then passes all the cards, with the change set's info map, to
		// the observer's update versions and reports their count as progress. Cancellation during
		// the loop returns with nothing stored.
		if (operateVCards.isEmpty())
			return;
		List vCardContactIds = new ArrayList();

		Iterator vcardIterator = operateVCards.iterator();
		VCard vcard;
		String contactIds;
		while (vcardIterator.hasNext()) {
			if (processor.isCancelled()) {
				return;
			}
			vcard = (VCard) vcardIterator.next();
			if (vcard != null) {
				contactIds = VCardUtil.getClientId(vcard);
				String vcardId = VCardUtil.getVcardId(vcard);
				if (!TextUtils.isEmpty(vcardId) && !TextUtils.isEmpty(contactIds)) {
					vCardContactIds.add(new VCardContactId(vcardId,
							contactIds));
				}
			}
		}

		IDMapperHelper.getInstance().updateKeyValue(vCardContactIds);
		ContactsContentObserver contactsContentObserver = ContactsContentObserver
				.getInstance(null, null);
		HashMap infoMap = changeSet.infoMap;
		if (contactsContentObserver != null) {
			contactsContentObserver.updateLastUpdateVersion(operateVCards,
					infoMap);
		}
		// Progress counts every card, including those that gave no pair.
		processor.onProgress(operateVCards.size());
	}

	/**
	 * 等待系统联系人应用退到后台
	 */
	public static void wait4ContactApp2Background() {
		// Blocks the calling thread while the first entry of ActivityManager's running process
		// list is the system contacts app, rechecking every 500 ms. The first check runs without
		// delay. A null SyncApp, or a null or empty list, returns at once.
		SyncApp syncApp = SyncApp.getInstance();
		if (syncApp != null) {
			ActivityManager am = (ActivityManager) syncApp.getSystemService(Context.ACTIVITY_SERVICE);
			boolean resume = false;
			do {
				if (resume) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the check repeats.
						e.printStackTrace();
					}
				}
				List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
				if (runningAppProcessInfos != null && !runningAppProcessInfos.isEmpty()) {
					ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcessInfos.get(0);
					resume = "com.android.contacts".equals(runningAppProcessInfo.processName);
				}
			} while (resume);
		}
	}

}
