/*
 * Maps titles to Runnable commands in a HashMap. A non-null title is stored under its filtered
 * form and, when it holds a full-width opening parenthesis, also under the text before it and the
 * text inside. A null title is ignored, and a repeated key replaces the earlier command.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommandMap {
	private Map<String, Runnable> entries;

	// Also registers the text before the full-width parenthesis and the text inside it
	private void addParenAliases(String title, Runnable cmd) {
		if (title.contains("\uff08")) {
			String first = StringUtils.getBeforeAString(title, "\uff08");
			entries.put(first, cmd);
			String second = StringUtils.getBetweenAandB(title, "\uff08", "\uff09");
			entries.put(second, cmd);
		}
	}

	public CommandMap() {
		this.entries = new HashMap<String, Runnable>();
	}

	public void register(String title, Runnable cmd) {
		if (title != null) {
			// The aliases are taken before filtering because they need the parentheses still in
			// the title.
			this.addParenAliases(title, cmd);
			title = StringUtils.filter(title, ".,\uff08,\uff09");
			entries.put(title, cmd);
		}
	}

	public List<String> getKeys() {
		List<String> keyList = new ArrayList<String>();
		Set<String> keys = entries.keySet();
		for (String string : keys) {
			keyList.add(string);
		}
		return keyList;
	}

	public Runnable find(String name) {
		if (entries.containsKey(name)) {
			return entries.get(name);
		}
		return null;
	}

}
