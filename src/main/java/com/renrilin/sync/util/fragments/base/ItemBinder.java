/*
 * Contract for filling one reused list row view from one item model.
 */
package com.renrilin.sync.util.fragments.base;

public interface ItemBinder {
	void bind(Object itemModel);
}
