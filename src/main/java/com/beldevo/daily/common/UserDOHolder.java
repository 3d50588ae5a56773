/*
 * Stores one user record in a private file as five fields joined by a separator, and rebuilds it
 * from that file. saveUser serializes the record with userDO2Str and overwrites the file. getUser
 * reads the file through getContent and parses it with str2UserDO, which accepts only content that
 * splits into exactly five fields. Empty image and sign values are replaced by fixed placeholders
 * on save, so they come back as those placeholders, not as empty values.
 */
package com.beldevo.daily.common;

import android.content.Context;
import android.util.Log;

import com.beldevo.daily.biz.UserDO;
import com.beldevo.daily.util.IoUtil;
import com.beldevo.daily.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class UserDOHolder {
	private static final String ATTRIBUTE_SPLIT = "&&&&&&&&&";

	public static void saveUser(Context context, UserDO userDO) {
		if (userDO != null) {
			try {
				// MODE_PRIVATE replaces any earlier record, so only the latest saved user is kept.
				OutputStream outs = context.openFileOutput(
						FileNames.BIND_USER_FILE, Context.MODE_PRIVATE);
				IoUtil.ioAndClose(new StringReader(userDO2Str(userDO)),
						new OutputStreamWriter(outs));
			} catch (FileNotFoundException e) {
				Log.e("UserDOHolder", "file not found error", e);
			} catch (IOException e) {
				Log.e("UserDOHolder", "io error", e);
			}
		}
	}

	public static UserDO getUser(Context context) {
		String content = getContent(context);

		return str2UserDO(content);
	}

	/**
	 * 清除保存的用户信息
	 */
	public static void clear(Context context) {
		context.deleteFile(FileNames.BIND_USER_FILE);
	}

	/**
	 * 读取保存的用户信息
	 */
	private static String getContent(Context context) {
		try {
			InputStream ins = context.openFileInput(FileNames.BIND_USER_FILE);
			StringWriter writer = new StringWriter();
			IoUtil.ioAndClose(new InputStreamReader(ins), writer);

			return writer.toString();
		} catch (FileNotFoundException e) {
			Log.e("UserDOHolder", "file not found error", e);
		} catch (IOException e) {
			Log.e("UserDOHolder", "io error", e);
		}

		// Reached when the file is missing or unreadable; str2UserDO then receives null content.
		return null;
	}

	/**
	 * The field order (account, nick, password, image, sign) must match the indexes read in
	 * str2UserDO. A null account, nick or password is appended as the text "null" and is read back
	 * as that text.
	 */
	private static String userDO2Str(UserDO userDO) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(userDO.getAccount());
		stringBuilder.append(ATTRIBUTE_SPLIT);
		stringBuilder.append(userDO.getNick());
		stringBuilder.append(ATTRIBUTE_SPLIT);
		stringBuilder.append(userDO.getPassword());
		stringBuilder.append(ATTRIBUTE_SPLIT);
		// A null or empty image is stored as the literal noimg, and getUser returns that literal
		// as the image.
		if (userDO.getImgurl() != null && !userDO.getImgurl().equals("")) {
			stringBuilder.append(userDO.getImgurl());
		} else {
			stringBuilder.append("noimg");
		}
		stringBuilder.append(ATTRIBUTE_SPLIT);
		// Sign is the last field, and split drops trailing empty strings, so an empty sign without
		// a placeholder would read back as four fields and be rejected.
		if (userDO.getSign() != null && !userDO.getSign().equals("")) {
			stringBuilder.append(userDO.getSign());
		} else {
			stringBuilder.append("\ufffd\ufffd\u02b2\u00f4\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd");
		}

		return stringBuilder.toString();
	}

	private static UserDO str2UserDO(String content) {
		UserDO userDO = null;

		if (!StringUtil.isEmpty(content)) {
			String[] attributes = content.split(ATTRIBUTE_SPLIT);
			// Any count other than five, such as one caused by a field containing the separator,
			// leaves userDO null.
			if (attributes.length == 5) {
				userDO = new UserDO();

				userDO.setAccount(attributes[0]);
				userDO.setNick(attributes[1]);
				userDO.setPassword(attributes[2]);
				userDO.setImgurl(attributes[3]);
				userDO.setSign(attributes[4]);
			}
		}

		return userDO;
	}

}
