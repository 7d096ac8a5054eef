// Stand-in for cn.trinea.android.common.service.impl.FileNameRuleImageUrl of trinea android-common
// (not served by any registry): names a cached image file after its URL (an MD5 of it, plus the
// URL's image extension if it has one).
package cn.trinea.android.common.service.impl;

import java.security.MessageDigest;

public class FileNameRuleImageUrl {
	public String getFileName(String imageUrl) {
		StringBuilder name = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			name.append(Integer.toHexString(imageUrl.hashCode()));
		}
		String path = imageUrl;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/')) {
			String ext = path.substring(dot + 1).toLowerCase();
			if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
				name.append('.').append(ext);
			}
		}
		return name.toString();
	}
}
