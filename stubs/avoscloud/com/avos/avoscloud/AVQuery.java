// Stands in for the LeanCloud SDK: queries over the in-memory records of one class.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
	private final String className;
	private final Map<String, Object> equalTo = new HashMap<String, Object>();

	public AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		equalTo.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public T get(String objectId) throws AVException {
		synchronized (AVObject.tables) {
			Map<String, AVObject> table = AVObject.tables.get(className);
			AVObject found = table == null ? null : table.get(objectId);
			if (found == null) {
				throw new AVException(101, "Object not found.");
			}
			return (T) found;
		}
	}

	/**
	 * Like get, this hands back the stored records themselves, so a put on a result changes the
	 * store before any save; the SDK gives fresh copies instead.
	 */
	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> found = new ArrayList<T>();
		synchronized (AVObject.tables) {
			Map<String, AVObject> table = AVObject.tables.get(className);
			for (AVObject record : table == null ? new ArrayList<AVObject>() : table.values()) {
				boolean matches = true;
				for (Map.Entry<String, Object> term : equalTo.entrySet()) {
					Object value = record.get(term.getKey());
					matches &= term.getValue() == null ? value == null : term.getValue().equals(value);
				}
				if (matches) {
					found.add((T) record);
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(found, null));
	}
}
