/*
 * Holds the current user, mirrors it in the database and notifies observers with one reused
 * ObservableVo tagged USER.
 */
package com.renrilin.sync.util;

import com.renrilin.sync.util.pojo.ObservableVo;
import com.renrilin.sync.util.pojo.ObservableVo.TAG;
import com.renrilin.sync.util.pojo.User;

import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.Observable;

public final class UserObservable extends Observable {

	User user;
	private ObservableVo userVo = new ObservableVo(TAG.USER);

	final void updateUser(final User theUser) {
		user = theUser;
		userVo.setObject(theUser);
		// If the user's id is already stored, that row is updated; a new id first wipes all stored
		// users, so a fresh login leaves a single row, and a null user deletes all stored users.
		if (theUser != null) {
			FinalDb db = SyncApp.getInstance().database;
			synchronized (db) {
				theUser.setAutoLogin(true);
				boolean found = false;
				List<User> users = db.findAll(User.class);
				for (final User u : users) {
					if (theUser.getId() == u.getId()) {
						// store user login username & password
						db.update(theUser);
						found = true;
						break;
					}
				}
				if (!found) {
					// keep only one user data
					db.deleteAll(User.class);
					// current user login first time
					db.save(theUser);
				}
			}
		} else {
			SyncApp.getInstance().database.deleteAll(User.class);
		}

		// Each call gives observers the same vo object, whose object is the latest user or null.
		setChanged();
		notifyObservers(userVo);
	}

}
