package com.renrilin.sync.util;

import net.tsz.afinal.FinalDb;

// database listener that performs no migration
final class EmptyDbListener implements FinalDb.DbUpdateListener{
			
			EmptyDbListener(SyncApp app){}
}
