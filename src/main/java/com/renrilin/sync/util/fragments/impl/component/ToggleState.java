/*
 * Plain enum of four toggle states, with no fields or behaviour.
 */
package com.renrilin.sync.util.fragments.impl.component;

public enum ToggleState {

	ENABLE, SYNCING, UNABLE, DONE
}
