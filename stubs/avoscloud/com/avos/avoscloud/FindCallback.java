// Stands in for the LeanCloud SDK: query callback, called on the main thread.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(List<T> objects, AVException e);
}
