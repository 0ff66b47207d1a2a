package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Row implements Serializable {
	private static final long serialVersionUID = 3508825024336190168L;

	/**
	 * The Item nodes.
	 */
	private List<ItemInfoModel> items = new CopyOnWriteArrayList<ItemInfoModel>();

	public Row() {
	}

	/**
	 * Add item.
	 *
	 * @param node
	 *            the node
	 */
	public void addItem(ItemInfoModel node) {
		// Locks the list itself so setItems' clear and addAll happen as one step relative to
		// addItem.
		synchronized (items) {
			items.add(node);
		}
	}

	/**
	 * Gets items.
	 *
	 * @return the items
	 */
	public List<ItemInfoModel> getItems() {
		return items;
	}

	/**
	 * Gets item size.
	 *
	 * @return the item size
	 */
	public int getItemsSize() {
		return items.size();
	}

	/**
	 * Sets item nodes.
	 *
	 * @param items
	 *            the item nodes
	 */
	public void setItems(List<ItemInfoModel> items) {
		synchronized (this.items) {
			this.items.clear();
			// Throws on null after the items are already cleared.
			this.items.addAll(items);
		}
	}

	@Override
	public String toString() {
		return "Row{itemNodes=" + items.toString() + "}";
	}

}
