/*
 * Row type for the "vcard_contact_id" table, pairing a server vCard id with a local raw contact
 * id; the no-argument constructor and setters let the database layer fill the rows it reads back.
 */
package com.renrilin.sync.util.module.contact.pojo;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "vcard_contact_id")
public class VCardContactId {

	private int id;
	// 服务端标记
	private String vcardId;

	private String contactId;

	public VCardContactId() {
		super();
	}

	public VCardContactId(String vcardId, String contactId) {
		super();
		this.vcardId = vcardId;
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public int getId() {
		return id;
	}

	public String getVcardId() {
		return vcardId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVcardId(String vcardId) {
		this.vcardId = vcardId;
	}

}
