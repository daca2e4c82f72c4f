/*
 * Wraps the Android SMS and contacts providers for the sync module. It inserts, updates and
 * deletes single messages, lists conversation threads whose address matches no contact, deletes
 * those threads, and looks up contact names or numbers. Every method reads the static context that
 * getInstance stores, so getInstance must be called with a Context before any of them.
 * getSmsThreads and deleteThreads work as a pair: the thread id is put into SyncInfo's updateTime
 * and read back from it for deletion.
 */
package com.renrilin.sync.util.module.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.util.Log;

import com.renrilin.sync.util.module.sms.model.SyncInfo;
import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SmsHelper {
	private static SmsHelper instance = null;
	private static final Object lock = new Object();
	/**
	 * Replaced on every getInstance call; the last context passed is the one all methods use.
	 */
	private static Context context;

	/**
	 * 更新短信
	 */
	public static boolean updateSms(SmsObserverInfo info) {
		// The row is found by taking clientId as the provider _id; a null info or a clientId of 0
		// returns false without touching the provider. True means only that an update was issued,
		// since the number of matched rows is not checked.
		if (info == null) {
			return false;
		} else {
			long clientId = info.getClientId();
			if (clientId == 0)
				return false;
			ContentValues values = new ContentValues();
			values.put("address", info.getAddress());
			values.put("date", info.getDate());
			values.put("read", info.getRead());      
			values.put("status", info.getSmsStatus());
			values.put("type", info.getType());
			values.put("body", info.getBody());
			values.put("protocol", info.getProtocol());
			context.getContentResolver().update(Telephony.Sms.CONTENT_URI,
					values, Telephony.Sms._ID + "=?", new String[]{String.valueOf(clientId)});
			return true;
		}
	}

	/**
	 * 删除本应短信
	 */
	public static boolean deleteSms(long id) {
		// Deletes the row whose _id equals id and returns true when at least one row was removed.
		int delCount = context.getContentResolver().delete(Telephony.Sms.CONTENT_URI,Telephony.Sms._ID + "=" + id, null);
		Log.i("deleteLocalSms", "deleteSms");
		return delCount > 0;
	}
	
	/**
	 * 插入一条本地短信
	 */
	public static boolean insertSms(SmsObserverInfo info) {
		// read, status and type are stored as strings and clientId is not written, so the new
		// row's _id comes from the provider; only a null info returns false.
		if (info == null) {
			return false;
		} else {
			ContentValues values = new ContentValues();
			values.put("address", info.getAddress());
			values.put("date", info.getDate());
			values.put("read", info.getRead()+"");
			values.put("status", info.getSmsStatus()+"");
			values.put("type", info.getType()+"");
			values.put("body", info.getBody());
			values.put("protocol", info.getProtocol());
			context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
			info.printString();
			return true;
		}
	}

	/**
	 * Builds the shared instance once; later calls return the same instance and only swap the
	 * context.
	 */
	public static SmsHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				instance = new SmsHelper();
			}
		}
		SmsHelper.context = context;
		context.getContentResolver();
		return instance;
	}

	/**
	 * 获取同步信息列表
	 */
	public final List getSmsThreads() {
		// Maps thread id to address and is used to keep only the first row seen for each thread.
		List threads = new ArrayList();
		Map infos = new HashMap();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = { Telephony.Sms.Conversations.THREAD_ID, Telephony.Sms.Conversations.ADDRESS,Telephony.Sms.Conversations.BODY, Telephony.Sms.Conversations.DATE };
		// Rows come newest first, so the row kept for each thread is its latest message.
		Cursor cur = resolver.query(Telephony.Sms.CONTENT_URI, projection, null,null, "date DESC"); // 清单排序，按日期降序排列
		try {
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						long thread_id = cur.getLong(0);
						String address = cur.getString(1);
						String body = cur.getString(2);
						long date = cur.getLong(3);

						// Only the first row per thread with an address is kept (a draft may have
						// none), and only when the address matches no contact, either with or
						// without a leading +86.
						if (infos.get(thread_id) == null && address != null) {
							// replace strips every "+86" in the address, not only a leading one; a
							// contact match in either form excludes the thread.
							if (getContactNameByPhone(address.replace("+86", ""))
									.equals("")
									&& getContactNameByPhone(address).equals("")) {
								// SyncInfo fields are reused here: updateTime holds the thread id,
								// name the address, address the message body and sentTime the
								// date.
								SyncInfo info = new SyncInfo();
								info.setUpdateTime(thread_id);
								info.setName(address);
								info.setAddress(body);
								info.setSentTime(date);

								// A second query per thread gives its message count; a null cursor
								// counts as 0.
								Cursor cursor = context.getContentResolver().query(
										Telephony.Sms.CONTENT_URI, null,
										Telephony.Sms.Conversations.THREAD_ID + "=?",
										new String[]{String.valueOf(thread_id)}, null);
								int count = 0;
								if(cursor != null){
									count = cursor.getCount();
									cursor.close();
								}
								info.setCount(count);
								threads.add(info);
								infos.put(thread_id, address);
							}
						}

					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			// Any exception ends the scan, and the threads collected so far are returned.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return threads;
	}

	/*
	 * 通过电哈获取联系人姓名
	 */
	public static String getContactNameByPhone(String phoneNum) {
		// Returns the display name of the first match from the contacts phone filter, or an empty
		// string when nothing matches or the query returns null; the number is appended to the URI
		// unescaped.
		String contactName = new String();

		Uri mUri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ phoneNum);
		String[] projection = new String[] { Phone.DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(mUri, projection, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			cursor.close();
		}
		return contactName;
	}

	public static long getLastSmsId() {
		/* 准备查询需要获取的字段内容 */
		String[] projections = new String[] { Telephony.Sms._ID };

		// The sort clause also carries the limit, so only the row with the highest _id is read;
		// with no messages the result is 0.
		Cursor cursor = context.getContentResolver().query(
				Telephony.Sms.CONTENT_URI, projections, null, null,
				"_id desc limit 0,1");
		long id = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
	
	
	public static int deleteThreads(List list){
		// Sums the rows deleted for each listed thread, taking the thread id from updateTime as
		// getSmsThreads set it; null or empty input returns 0.
		int delCount = 0;
		if(list != null && !list.isEmpty()){
			for (int i = 0; i <list.size(); i++) {
				long thread_id = ((SyncInfo)list.get(i)).getUpdateTime();
				delCount += context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, "thread_id=" + thread_id, null);
			}
		}
		return delCount;
	}
	
	
	/**
	 * Get the phone numbers of the contacts whose name contains the given text.
	 *
	 * @param name
	 * @return
	 */
	public static List getPhonesByName(String name){  
		List phones = new ArrayList();
        // name must not be null, because it is trimmed first; a blank name returns an empty list
        // without running a query.
        if(!name.trim().equals("")){  
        	String []projection = {  
                    Phone.DISPLAY_NAME,//名字  
                    Phone.NUMBER  //号码  
            };  
        Cursor cursor = null;
        try{
        	 // LIKE with % on both sides matches names that contain the text anywhere; each
        	 // matching row adds its number, so a contact with several numbers adds all of them.
        	 cursor = context.getContentResolver().query(   
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    + " LIKE ?", new String[]{"%" + name + "%"}, null);
                    if(cursor == null)
                    {
                        Log.v("tag","getPeople null");
                        return phones;
                    }
                    Log.d("tag","getPeople cursor.getCount() = "+cursor.getCount());
                    for(int i = 0;i<cursor.getCount();i++){ 
                        cursor.moveToPosition(i);                   
                        String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        Log.v("TAG ","Number is : " + number);
                        phones.add(number);
                        
                    }
        }catch(Exception e){
        	// Exceptions are printed, and the numbers read so far are returned.
        	e.printStackTrace();
        }finally{
        	if (cursor != null) {
        		cursor.close();
        	}
        }
	          
        }
		return phones;  
	}  

}
