package com.renrilin.sync.util.module.sms.observer;

import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Stored by the ORM as table SmsInfo; _id is the local key while clientId is the provider row id.
 */
@Table(name = "SmsInfo")
public final class SmsObserverInfo {
	public SmsObserverInfo() {
	}

	public SmsObserverInfo(long clientId, String smsId,String address, long date,
			int read, int status, int type, String body, int protocol) {
		super();
		this.clientId = clientId;
		this.address = address;
		this.date = date;
		this.read = read;
		this.smsStatus = status;
		this.type = type;
		this.body = body;
		this.protocol = protocol;
		this.smsId = smsId;
	}

	@Id
	private long _id;

	private String smsId = "";
	private long clientId = 0;
	private String address = "";
	private long date = 0;
	private int read = 0;
	private int smsStatus = 0;
	private int type = 0;
	private String body = "";
	private int protocol = 0;
	private int flag = 0;
	// 是否已被处理过
	@Transient
	private boolean isProcessed = false;
	// 程序库操作标志，在本次处理过程中如果在系统短信表中找到了则设置为true，否则为false，未找到的将被删除
	@Transient
	private boolean status = false;

	// 复制另一条短信信息的全部字段
	public final SmsObserverInfo clone(SmsObserverInfo other) {
		SmsObserverInfo clonedInfo = new SmsObserverInfo();
		clonedInfo._id = other.get_id();
		clonedInfo.address = other.getAddress();
		clonedInfo.body = other.getBody();
		clonedInfo.clientId = other.getClientId();
		clonedInfo.date = other.getDate();
		clonedInfo.flag = other.getFlag();
		clonedInfo.isProcessed = other.getProcessed();
		clonedInfo.protocol = other.getProtocol();
		clonedInfo.read = other.getRead();
		clonedInfo.smsId = other.getSmsId();
		clonedInfo.smsStatus = other.getSmsStatus();
		clonedInfo.status = other.getStatus();
		clonedInfo.type = other.getType();
		return clonedInfo;
	}

	/**
	 * Two infos are equal when their clientIds match, whatever the other fields hold. hashCode is
	 * not overridden, so equal objects may hash differently in hash-based collections.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof SmsObserverInfo)) {
			return super.equals(o);
		}
		SmsObserverInfo other = (SmsObserverInfo) o;
		return other.clientId == this.clientId;
	}

	public final String getAddress() {
		return address;
	}

	public final String getBody() {
		return body;
	}

	public final long getClientId() {
		return clientId;
	}

	public final long getDate() {
		return date;
	}

	public final int getFlag() {
		return flag;
	}

	public final boolean getProcessed() {
		return isProcessed;
	}

	public final int getProtocol() {
		return protocol;
	}

	public final int getRead() {
		return read;
	}

	public final String getSmsId() {
		return smsId;
	}

	public final int getSmsStatus() {
		return smsStatus;
	}

	public final boolean getStatus() {
		return status;
	}

	public final int getType() {
		return type;
	}

	public final long get_id() {
		return _id;
	}

	public final boolean isProcessed() {
		return isProcessed;
	}

	public final boolean isStatus() {
		return status;
	}

	public final void printString() {
		Log.i("cj_sms", "clientId:" + clientId + " smsId:" + smsId + " address: "
				+ address +

				" date: " + date +

				" read: " + read + " smsStatus: " + smsStatus + " type:" + type
				+ " body:" + body);

	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final void setProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	public final void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public final void setRead(int read) {
		this.read = read;
	}

	public final void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public final void setSmsStatus(int status) {
		this.smsStatus = status;
	}

	public final void setStatus(boolean status) {
		this.status = status;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void set_id(long _id) {
		this._id = _id;
	}
}
