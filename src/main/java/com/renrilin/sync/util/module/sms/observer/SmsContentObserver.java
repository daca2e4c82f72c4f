package com.renrilin.sync.util.module.sms.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.app.SyncHelper;
import android.util.Log;

import com.renrilin.sync.util.module.sms.SmsProgressCallback;
import com.renrilin.sync.util.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

/**
 * Keeps a local table of inbox and sent SMS keyed by clientId, diffs it against the system SMS
 * provider, and debounces provider change notifications before calling back.
 */
public class SmsContentObserver extends ContentObserver {

	public static final String TAG = "SmsContentObserver";

	private static final String DBNAME_SMSINFO = "smsInfo.db";

	private static final int DBVERSION_SMSINFO = 1;

	private static final boolean DB_DEBUG = false;

	private static SmsContentObserver mInstance = null;

	/**
	 * 延迟等待期间最多累计的变化次数
	 */
	static final int MAX_TIME = 200;
	
	static boolean isIniting = false; //当前正在初始化数据库
	
	static boolean isRefreshing = false; //当前正在清除数据库并刷新缓存
	
	public FinalDb finalSmsInfoDB;
	
	Context context = null;

	Runnable setupSmsInfoRunnable = null;
	
	Runnable refreshLastVersionRunnable = null;
	
	Runnable clearLastVersionRunnable = null;
	
	//onChange  延迟
	Runnable onChangeRunnable = null;
	
	boolean onChangeDelay;
	
	int changeTimesWhileDelay;
	
	boolean changeWhileDelay;
	
	SmsObserverCallback mSmsCallback;
	
	FinalDb.DbUpdateListener dbUpdateListener = null;


	private static final Object LOCK = new Object();


	private SmsContentObserver(Context context, SmsObserverCallback smsCallback) {
		// A null Handler means onChange is delivered on the thread that sends the notification,
		// not on a looper.
		super(null);
		this.context = context;
		dbUpdateListener = new DbUpdateListener(this);
		setupSmsInfoRunnable = new SetupSmsInfoTask(this);
		refreshLastVersionRunnable = new RefreshVersionTask(this);
		clearLastVersionRunnable = new ClearVersionTask(this);
		onChangeRunnable = new ChangeDelayTask(this);
		finalSmsInfoDB = FinalDb.create(context, DBNAME_SMSINFO, DB_DEBUG,
				DBVERSION_SMSINFO, dbUpdateListener );
		mSmsCallback = smsCallback;
		// Schedules a background read of the local table as soon as the instance exists.
		setupSmsInfo();
	}

	/**
	 * 获得短信监听实例
	 * 
	 * @param context 上下文
	 * @param smsCallback  短信改变后的回调接口
	 * @return 短信监听实例
	 */
	public static SmsContentObserver getInstance(Context context , SmsObserverCallback smsCallback) {
		// The null check runs outside the lock and is not repeated inside, so two threads can each
		// build an instance; a null context returns whatever instance exists, possibly null. Later
		// calls ignore their callback argument.
		if(mInstance == null && context != null){
			synchronized (LOCK) {
				mInstance = new SmsContentObserver(context, smsCallback);
			}
		}
		return mInstance;
	}

	final void saveSms(List<SmsObserverInfo> sms) {
		finalSmsInfoDB.saveAll(sms, true);
	}


	/**
	 * 把变化集合中的新增、删除和更新写入程序数据库
	 * 
	 * @param changeSet 短信变化集合
	 */
	public void updateLastVersion(SmsChangeSet changeSet) {

		// All local table access locks on the database object, so the diff, the bulk writes and
		// the refresh tasks never interleave.
		synchronized (finalSmsInfoDB) {

			List<SmsObserverInfo> newAddedSmsInfo = changeSet.added;
			if(!newAddedSmsInfo.isEmpty()){
				saveSms(newAddedSmsInfo);
				Log.i("data operation", "add2loacl");
				for (int i = 0; i < newAddedSmsInfo.size(); i++) {
					newAddedSmsInfo.get(i).printString();
				}
			}

			List<SmsObserverInfo> deleteSmsInfos = changeSet.removed;
			if(!deleteSmsInfos.isEmpty()){
				SmsObserverInfo mSmsInfo;
				Iterator<SmsObserverInfo> it = deleteSmsInfos.iterator();
				while(it.hasNext()){
					mSmsInfo = it.next();
					finalSmsInfoDB.deleteByWhere(SmsObserverInfo.class, "clientId="
							+ mSmsInfo.getClientId());
					Log.i("data operation", "deleteloacl");
					mSmsInfo.printString();
				}
			}

			List<SmsObserverInfo> updateSmsInfos = changeSet.updated;
			if(!updateSmsInfos.isEmpty()){
				SmsObserverInfo mSmsInfo;
				Iterator<SmsObserverInfo> it = updateSmsInfos.iterator();
				List result;
				while(it.hasNext()){
					mSmsInfo = it.next();
					// An update is an upsert: a row missing locally is inserted rather than lost.
					result = finalSmsInfoDB.findAllByWhere(SmsObserverInfo.class,
							"clientId=" + mSmsInfo.getClientId());
					if (result.isEmpty()) {
						finalSmsInfoDB.saveBindId(mSmsInfo);
					} else {
						finalSmsInfoDB.update(mSmsInfo);
					}
					Log.i("data operation", "updateLocal");
					mSmsInfo.printString();
				}
			}
		}
	}


	/**
	 * 把查询出的短信信息进行比较，判断是否有短信信息变化
	 * 
	 * @param localSms 程序库中的短信，以clientId为键
	 * @return 短信变化集合
	 */
	private SmsChangeSet doCompareVersion(Map<Long, SmsObserverInfo> localSms) {
		SmsChangeSet changeSet = new SmsChangeSet();
		Set<Map.Entry<Long, SmsObserverInfo>> localSmsEntrySet = localSms
				.entrySet();
		for (Map.Entry<Long, SmsObserverInfo> entry : localSmsEntrySet) {
			SmsObserverInfo localSmsInfo = entry.getValue();
			// The status flags are reset first so that a flag left from an earlier pass cannot
			// keep a deleted row.
			localSmsInfo.setStatus(false);
		}
		List<SmsObserverInfo> systemSMS = getInboxSentSmsInfosList();
		if (systemSMS == null) {
			// the inbox could not be read: no change, rather than every message removed
			return changeSet;
		}
		Log.i(TAG,"系统数据库中短信的数据个数:" + systemSMS.size());
		int newSize = systemSMS.size();
		
		for (int i = 0; i < newSize; i++) {
			SmsObserverInfo systemSMSInfo = systemSMS.get(i);
			SmsObserverInfo smsInfo = localSms	.get(systemSMSInfo.getClientId());
			if (smsInfo == null) {
				smsInfo = new SmsObserverInfo(systemSMSInfo.getClientId(), "",
						systemSMSInfo.getAddress(), systemSMSInfo.getDate(),
						systemSMSInfo.getRead(), systemSMSInfo.getSmsStatus(),
						systemSMSInfo.getType(), systemSMSInfo.getBody(),
						systemSMSInfo.getProtocol());
				// A new row gets an empty smsId and is not written here; the caller must persist
				// the change set.
				changeSet.added.add(smsInfo);
			} else if (smsInfo.getRead() != systemSMSInfo.getRead()) {
				smsInfo.setRead(systemSMSInfo.getRead());
				changeSet.updated.add(smsInfo);
			}
			if (smsInfo != null) {
				smsInfo.setStatus(true);
				smsInfo.setProcessed(true);
			}
		}
		
		Iterator<Map.Entry<Long, SmsObserverInfo>> it = localSmsEntrySet.iterator();
		while(it.hasNext()) {
			SmsObserverInfo smsInfo = it.next().getValue();
			if (!smsInfo.isStatus()) {
				changeSet.removed.add(smsInfo);
				// 删除了一条数据
				it.remove();
			}
		}
		return changeSet;
	}

	/**
	 * 读出程序库中的短信，与系统短信库比较，返回短信变化集合
	 * 
	 * @return 短信变化集合
	 */
	public SmsChangeSet compareVersion(boolean isFirstSync) {

		// isFirstSync is not used; both cases run the same full diff.
		synchronized (finalSmsInfoDB) {
			Map<Long, SmsObserverInfo> map = new HashMap<Long, SmsObserverInfo>();
			List<SmsObserverInfo> localSmsInfoList = finalSmsInfoDB
					.findAll(SmsObserverInfo.class);
			Log.i(TAG,"程序库中短信的数据个数:" + localSmsInfoList.size());
			for (SmsObserverInfo smsInfo : localSmsInfoList) {
				smsInfo.printString();
				map.put(smsInfo.getClientId(), smsInfo);
			}

			return doCompareVersion(map);
		}
	}

	/** 返回收件箱和已发信件的信息列表*/
	public List<SmsObserverInfo> getInboxSentSmsInfosList() {
		return getSmsObserverInfosList(
				"type IN (?,?)",
				new String[] { String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX),
						String.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT) } );
	}

	public int getSmsCount() {
		List<SmsObserverInfo> sms = getInboxSentSmsInfosList();
		return sms == null ? 0 : sms.size();
	}

	/**
	 * 根据即时查询条件从系统CP中读取短信列表，并填充数组实体对象
	 * @param selection	查询条件语句
	 * @param selectionArgs 查询条件占位参数
	 * @return 短信列表, or null when the provider could not be read
	 */
	public List<SmsObserverInfo> getSmsObserverInfosList(String selection,
			String[] selectionArgs) {
		android.support.v4.app.SmsSyncHelper.waitWhileSmsAppInFront();
		List<SmsObserverInfo> smsList = new ArrayList<SmsObserverInfo>();
		Cursor cursor = null;
		try {
			String[] projection = { "_id", "address", "date", "read", "status",
					"type", "body", "protocol" };

			cursor = context.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, projection, selection,
					selectionArgs, null);

			if (null != cursor && cursor.moveToFirst()) {
				long clientId;
				String address;
				long date;
				int read;
				int status;
				int type;
				String body;
				int protocolType;

				do {

					int idColumn = 0;
					clientId = cursor.getLong(idColumn);
					int addressColumn = 1;
					address = cursor.getString(addressColumn);
					int dateColumn = 2;
					date = cursor.getLong(dateColumn);
					int readColumn = 3;
					read = cursor.getInt(readColumn);
					int statusColumn = 4;
					status = cursor.getInt(statusColumn);
					int typeColumn = 5;
					type = cursor.getInt(typeColumn);
					int bodyColumn = 6;
					body = cursor.getString(bodyColumn);
					int protocolColumn = 7;
					protocolType = cursor.getInt(protocolColumn);

					//用当前行创建短信对象
					SmsObserverInfo smsInfo = new SmsObserverInfo(clientId, "", address, date,
									read, status, type, body, protocolType);
					smsList.add(smsInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a partial list would read as removed messages
			smsList = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return smsList;
	}


	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// While a debounce is running, further notifications only bump the counter and flag
		// instead of starting another task.
		if(onChangeDelay){
			changeTimesWhileDelay++;
			changeWhileDelay = true;
		}else{
			TaskExecutor.execute(onChangeRunnable);
		}
	}

	public void printLogInfo(SmsChangeSet mChangeSet) {

		if (SyncHelper.isDebug()) {
			Log.i(TAG, "更新程序数据库，finalSmsInfoDB数据为：");
			List<SmsObserverInfo> localSmsInfoList = finalSmsInfoDB
					.findAll(SmsObserverInfo.class);
			for (int i = 0; i < localSmsInfoList.size(); i++) {
				Log.i(TAG,
						"clientId:" + localSmsInfoList.get(i).getClientId()
								+ " address: "
								+ localSmsInfoList.get(i).getAddress()
								+ " date: " + localSmsInfoList.get(i).getDate()
								+ " body: " + localSmsInfoList.get(i).getBody()
								+ " type: " + localSmsInfoList.get(i).getType()
								+ 
								" read: " + localSmsInfoList.get(i).getRead()
								+ " status: "
								+ localSmsInfoList.get(i).getSmsStatus());
			}
		}
	}

	public void clearLastVersion() {
		TaskExecutor.execute(clearLastVersionRunnable);
	}

	// 清除程序数据库，再用短信服务的数据填充程序数据库
	public void refreshLastVersion() {
		TaskExecutor.execute(refreshLastVersionRunnable);
	}

	/**
	 * 注册内容监听者
	 * 
	 * @param context 上下文
	 */
	public void registerContentObserver(Context context) {
		if (context != null) {
			try {
				// 首先把注册的Oberser退掉
				unregisterContentObserver(context);
				// 再加进去，防止多次重复加载
				context.getContentResolver().registerContentObserver(
						Uri.parse("content://mms-sms/"), true, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setupSmsInfo() {
		TaskExecutor.execute(setupSmsInfoRunnable);
	}

	/**
	 * 注销内容监听者
	 * 
	 * @param context 上下文
	 */
	public void unregisterContentObserver(Context context) {

		if (context != null) {
			try {
				context.getContentResolver().unregisterContentObserver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 把需要新增到程序库中的短信（clientId不为0）放入SmsChangeSet，
	 * 交给updateLastVersion方法处理
	 *  
	 * @param mList 新增的短信列表
	 */
	public void updateAddSms(List mList) {

		if (mList == null || mList.isEmpty()) {
			return;
		}

		synchronized (finalSmsInfoDB) {
			SmsChangeSet mChangeSet = new SmsChangeSet();
			for (int i = 0; i < mList.size(); i++) {
				SmsObserverInfo mSmsInfo = (SmsObserverInfo)mList.get(i);
				if (mSmsInfo.getClientId() != 0) {
					mChangeSet.added.add(mSmsInfo);
				}
			}
			updateLastVersion(mChangeSet);
		}
	}

	/**
	 * 上传后更新程序数据库
	 * 
	 * @param mChangeSet 已上传的短信变化集合
	 * @param progressCallback 进度回调接口
	 */
	public void updateCacheAfterUpload(SmsChangeSet mChangeSet, SmsProgressCallback progressCallback) {
		synchronized (finalSmsInfoDB) {
			List addedSmsInfos = mChangeSet.added;
			if (!addedSmsInfos.isEmpty()) {
				saveSms(addedSmsInfos);
				// 更新进度
				progressCallback.onProgress(addedSmsInfos.size());
			}

			List deletedSmsInfos = mChangeSet.removed;
			if (!deletedSmsInfos.isEmpty()) {
				Iterator iLastVersion = deletedSmsInfos.iterator();
				while (iLastVersion.hasNext()) {
					SmsObserverInfo smsInfo = (SmsObserverInfo) iLastVersion
							.next();
					finalSmsInfoDB.deleteByWhere(SmsObserverInfo.class, "clientId="
							+ smsInfo.getClientId());
					// 更新进度
					progressCallback.onProgress(1);
				}
			}

			List updatedSmsInfos = mChangeSet.updated;
			if (!updatedSmsInfos.isEmpty()) {
				Iterator iLastVersion = updatedSmsInfos.iterator();
				while (iLastVersion.hasNext()) {
					SmsObserverInfo smsInfo = (SmsObserverInfo) iLastVersion
							.next();
					List result = finalSmsInfoDB.findAllByWhere(SmsObserverInfo.class,
							"clientId=" + smsInfo.getClientId());
					if (result.isEmpty()) {
						finalSmsInfoDB.saveBindId(smsInfo);
					} else {
						finalSmsInfoDB.update(smsInfo);
					}
					// 更新进度
					progressCallback.onProgress(1);
				}
			}
		}
	}


	public void updateDeleteSms(List mList) {

		if (mList == null || mList.isEmpty()) {
			return;
		}
		synchronized (finalSmsInfoDB) {
			SmsChangeSet mChangeSet = new SmsChangeSet();
			for (int i = 0; i < mList.size(); i++) {
				SmsObserverInfo mSmsInfo = (SmsObserverInfo) mList.get(i);
				if (mSmsInfo.getClientId() != 0) {
					mChangeSet.removed.add(mSmsInfo);
				}
			}
			updateLastVersion(mChangeSet);
		}
	}


	public void updateLastAddVersion(SmsObserverInfo smsInfo) {

		if (smsInfo == null) {
			return;
		}

		synchronized (finalSmsInfoDB) {
			if (smsInfo.getClientId() == 0) {
				return;
			}
			SmsChangeSet mChangeSet = new SmsChangeSet();
			try {
				mChangeSet.added.add(smsInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateLastVersion(mChangeSet);
		}
	}


	/**
	 * Unlike the other single-row helpers, no clientId 0 check is made here.
	 */
	public void updateLastDeleteVersion(SmsObserverInfo smsInfo) {

		if (smsInfo == null) {
			return;
		}

		synchronized (finalSmsInfoDB) {

			SmsChangeSet mChangeSet = new SmsChangeSet();
			if (smsInfo != null) {
				mChangeSet.removed.add(smsInfo);
			}
			updateLastVersion(mChangeSet);
		}
	}


	public void updateLastUpdateVersion(List mList) {

		if (mList == null || mList.isEmpty()) {
			return;
		}
		synchronized (finalSmsInfoDB) {
			SmsChangeSet mChangeSet = new SmsChangeSet();
			for (int i = 0; i < mList.size(); i++) {
				SmsObserverInfo mSmsInfo = (SmsObserverInfo) mList
						.get(i);
				if (mSmsInfo.getClientId() != 0) {
					mChangeSet.updated.add(mSmsInfo);
				}
			}
			updateLastVersion(mChangeSet);
		}
	}

}
