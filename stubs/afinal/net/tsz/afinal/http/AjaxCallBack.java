// Stand-in for afinal's AjaxCallBack: what FinalHttp reports on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status (0 when no answer came); strMsg the error text or answer body. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
