// Stands in for the LeanCloud SDK: data records per class name, kept in memory for the whole process.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AVObject {
	// class name -> objectId -> record; also the lock for every record table
	static final Map<String, Map<String, AVObject>> tables = new HashMap<String, Map<String, AVObject>>();

	private final String className;
	private final Map<String, Object> data = new HashMap<String, Object>();
	private String objectId;

	AVObject(String className) {
		this.className = className;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	Object get(String key) {
		return "objectId".equals(key) ? objectId : data.get(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Stores the record under its objectId (a new one unless set before). */
	public void save() throws AVException {
		synchronized (tables) {
			if (objectId == null) {
				objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
			}
			Map<String, AVObject> table = tables.get(className);
			if (table == null) {
				tables.put(className, table = new LinkedHashMap<String, AVObject>());
			}
			table.put(objectId, this);
		}
	}
}
