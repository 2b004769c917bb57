// Stands in for the LeanCloud SDK: an image IM message (type -2); its file is copied into the app's files as "uploaded".
package com.avos.avoscloud.im.v2.messages;

import android.net.Uri;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class AVIMImageMessage extends AVIMTypedMessage {
	private final File file;

	public AVIMImageMessage(String localPath) throws IOException {
		File dir = new File(AVOSCloud.applicationContext.getFilesDir(), "avoscloud");
		dir.mkdirs();
		file = new File(dir, UUID.randomUUID() + "-" + new File(localPath).getName());
		try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
	}

	/** A file:// URL of the kept copy. */
	public String getFileUrl() {
		return Uri.fromFile(file).toString();
	}

	@Override
	public int getMessageType() {
		return -2;
	}

	@Override
	protected void putFields(JSONObject content) throws JSONException {
		content.put("_lcfile", new JSONObject().put("url", getFileUrl()));
	}
}
