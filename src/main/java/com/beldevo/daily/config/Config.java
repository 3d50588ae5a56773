package com.beldevo.daily.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App settings read from the assets config.properties and version.properties, plus the HTML
 * templates the web views are filled with.
 */
public class Config {

	/**
	 * Article page; the body goes in place of "&&&&&&". NewsDetailActivity swaps
	 * "background-color: #EFEFEF;" and "color: #333;" for the night colours, so both must stay
	 * exactly as written here.
	 */
	public static final String htmlModeString = "<!DOCTYPE html>"
			+ "<html><head>"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\" />"
			+ "<style type=\"text/css\">"
			+ "body { background-color: #EFEFEF; color: #333; margin: 0; padding: 8px 10px; font-size: 17px; line-height: 1.6; word-wrap: break-word; }"
			+ "img { max-width: 100%; height: auto; }"
			+ "a { text-decoration: none; }"
			+ "</style>"
			+ "</head><body>&&&&&&</body></html>";

	/**
	 * Page showing one picture; its address goes in place of "&&&&&&".
	 */
	public static final String ImageModeString = "<!DOCTYPE html>"
			+ "<html><head>"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />"
			+ "<style type=\"text/css\">"
			+ "body { background-color: #000; margin: 0; padding: 0; text-align: center; }"
			+ "img { max-width: 100%; height: auto; }"
			+ "</style>"
			+ "</head><body><img src=\"&&&&&&\" /></body></html>";

	private static final String CONFIG_FILE = "config.properties";
	private static final String VERSION_FILE = "version.properties";

	/**
	 * Built eagerly, but empty until init has run.
	 */
	private static Config config = new Config();

	private Properties properties = new Properties();
	private Properties versionProperties = new Properties();

	private Config() {
	}

	public static Config getConfig() {
		return config;
	}

	/**
	 * Must run before any lookup; until then both Properties are empty and every lookup gives
	 * null.
	 */
	public void init(Context context) {
		load(context, CONFIG_FILE, properties);
		load(context, VERSION_FILE, versionProperties);
	}

	/**
	 * A missing or unreadable file is only logged, leaving props empty or partly filled, so the
	 * app still starts and those lookups give null.
	 */
	private void load(Context context, String fileName, Properties props) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			props.load(in);
		} catch (IOException e) {
			Log.e("Config", "can not read " + fileName, e);
		} finally {
			if (in != null) {
				try {
					// A close failure is ignored; whatever load read stays in props.
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Null when the key is absent or init has not run.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getVersionProperty(String key) {
		return versionProperties.getProperty(key);
	}
}
