package com.renrilin.sync.util;

import net.tsz.afinal.h;

// database listener that performs no migration
final class EmptyDbListener implements h{
			
			EmptyDbListener(SyncApp app){}
}
