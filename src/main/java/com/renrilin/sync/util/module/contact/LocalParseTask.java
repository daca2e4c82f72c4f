/*
 * Reads the device's contact changes for a sync plan and turns them into vCards: new contacts go
 * to addList, updated ones to updateList and deleted ones to deleteList, all owned by
 * ContactSyncProcessor.buildSyncPlan. The change set is stored as plan.localState, which marks the
 * local side as usable and is handed to the observer after a successful upload. Counts go to the
 * ContactModule twice, first from the raw change set and then from the parsed lists. A cancel
 * between steps stops the task and leaves the lists partly filled.
 */
package com.renrilin.sync.util.module.contact;

import android.text.TextUtils;

import com.renrilin.sync.util.module.contact.observer.ContactChangeSet;
import com.renrilin.sync.util.module.contact.utils.ContactUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class LocalParseTask implements Runnable {
    private final List updateList;
    private final List deleteList;
    private final List addList;
    private final SyncPlan plan;
    private ContactSyncProcessor processor;

    LocalParseTask(ContactSyncProcessor contactsyncproccessor, SyncPlan syncplan, List addList, List updateList, List deleteList) {
        processor = contactsyncproccessor;
        plan = syncplan;
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;
    }

    @Override
    public final void run() {
        if(processor.cancelled)
            return;
        processor.logTime("get local compareVersion start");
        ContactChangeSet lastContactChangeSet = processor.observer.compareVersion(false);
        // A failed read (null) leaves the plan without a local state, which fails the sync.
        if(processor.cancelled || lastContactChangeSet == null)
            return;
        processor.logTime("get local compareVersion finish");
        plan.localState = lastContactChangeSet;
        int updateCount = lastContactChangeSet.count;
        boolean modified = lastContactChangeSet.newInfos.size() + lastContactChangeSet.updatedInfos.size() + lastContactChangeSet.deletedInfos.size() > 0;
        // This first report uses the raw change-set sizes; it is repeated below once parsing is
        // done.
        processor.callback.notifyResult(updateCount, modified);
        List newVcardList = ContactUtil.parse2VCards(lastContactChangeSet.newInfos);
        // A failed read takes the local state back out of the plan, which fails the sync.
        if(newVcardList == null) {
            plan.localState = null;
            return;
        }
		Iterator itadd = newVcardList.iterator();
        while(itadd.hasNext()) {
            ezvcard.VCard vcard = (ezvcard.VCard)itadd.next();
            // New local contacts are sent without a VCARDID property, and each is normalized
            // before it joins addList and the processor's merge grouping.
            vcard.removeExtendedProperty("VCARDID");
            ezvcard.VCardUtil.normalize(vcard);
        }
        addList.addAll(newVcardList);
        processor.logTime( "parse2VCards addInfos local size=" + lastContactChangeSet.newInfos.size() );
        if(processor.cancelled)
            return;
        List updatedVcardList = ContactUtil.parse2VCards(lastContactChangeSet.updatedInfos);
        if(updatedVcardList == null) {
            plan.localState = null;
            return;
        }
        updateList.addAll(updatedVcardList);
        processor.logTime( "parse2VCards updateInfos local size=" + lastContactChangeSet.updatedInfos.size() );
        if(processor.cancelled)
            return;
        deleteList.addAll(ContactUtil.parseLocalDeleteVCards(lastContactChangeSet.deletedInfos, false));
        // Deleted cards whose vCard id also appears in ContactSyncHelper.syncedContacts get
        // DELETEFLAG M, the same mark the processor puts on server cards retired by a merge.
        // Example: synced ids a and b with deletions a and c mark only card a; cards with an empty
        // id are never marked.
        if( null != ContactSyncHelper.syncedContacts &&
        		ContactSyncHelper.syncedContacts.size() > 0 &&
        		null != deleteList &&
        		deleteList.size() > 0){
			HashSet<String> idSet = new HashSet<String>();
	        Iterator itSync = ContactSyncHelper.syncedContacts.iterator();
	        while(itSync.hasNext()){
	        	ezvcard.VCard vcard = (ezvcard.VCard)itSync.next();
	        	String id = ezvcard.VCardUtil.getVcardId(vcard);
	        	if(!TextUtils.isEmpty(id)){
	        		idSet.add(id);
	        	}
	        }
	        Iterator itDelete = deleteList.iterator();
	        while(itDelete.hasNext()){
	        	ezvcard.VCard vcard = (ezvcard.VCard)itDelete.next();
	        	String id = ezvcard.VCardUtil.getVcardId(vcard);
	        	if(!TextUtils.isEmpty(id)){
		        	if(idSet.contains(id)){
		        		vcard.setExtendedProperty("DELETEFLAG", "M");
		        	}
	        	}
	        }
	        // The shared static list is consumed here, and only when there were both synced
	        // contacts and deletions; otherwise it is left as it was.
	        ContactSyncHelper.syncedContacts.clear();
        }
        // Recomputed from the parsed lists, whose sizes need not match the change-set sizes
        // reported above.
        modified = addList.size() + updateList.size() + deleteList.size() > 0;
        processor.callback.notifyResult(updateCount, modified);
        processor.logTime("parse2VCards deleteInfos local size=" + lastContactChangeSet.deletedInfos.size());
        if(processor.cancelled)
            return;
        else
            return;
    }
}
