package com.renrilin.sync.util.module.contact.utils;

import android.app.Activity;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.vcard.composer.ContactComposer;
import com.renrilin.sync.util.module.contact.vcard.composer.ContactRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Developer helper: exports every phone contact as vCard 3.0 text to a .vcf file.
 */
public class TestUtil {

	/**
	 * Writes all raw contacts to SyncApp.syncRootPath/contacts_<time>.vcf and returns its path, or
	 * null when the file could not be written.
	 */
	public static String export(Activity activity) {
		File dir = new File(SyncApp.syncRootPath);
		// The result of mkdirs is ignored. If the directory is missing, FileOutputStream throws
		// and null is returned.
		dir.mkdirs();
		File file = new File(dir, "contacts_" + System.currentTimeMillis() + ".vcf");
		ContactComposer composer = new ContactComposer(activity, ContactUtil.NEED_PHOTO);
		Writer writer = null;
		try {
			// UTF-8 is set explicitly rather than left to the platform default.
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			int count = composer.countAll();
			// count is read once, and null records are skipped, so the file can hold fewer cards
			// than count.
			for (int i = 0; i < count; i++) {
				ContactRecord record = composer.nextRecord();
				if (record != null)
					writer.write(record.vcardText);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			composer.close();
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
