/*
 * Maps integer font constants to TTF files under assets/fonts and caches each loaded Typeface for
 * the process. Value 0 uses its own lazily loaded Roboto-Light field; other values resolve to a
 * file name and go through a name-keyed map guarded by the class lock. Unknown values map to
 * Roboto-Light through the map, and load failures return Typeface.DEFAULT.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class StarTypeface {
	public final static int TYPEFACE_ROBOTO_LIGHT = 0;
	public final static int TYPEFACE_ROBOTO_BLACK = 1;
	public final static int TYPEFACE_ROBOTO_MEDIUM = 2;
	public final static int TYPEFACE_DIN_ALTERNATE_BOLD = 3;
	public final static int TYPEFACE_DIN_BLACK_ALTERNATE = 4;
	public final static int TYPEFACE_DIN_REGULAR = 5;
	public final static int TYPEFACE_DIN_BLACK = 6;
	public final static int TYPEFACE_ROBOTO_BOLD = 7;
	public final static int TYPEFACE_ROBOTO_CONDENSED = 8;
	public final static int TYPEFACE_ROBOTO_REGULAR = 9;

	private static Typeface typefaceEn;
	private static final ArrayMap<String, Typeface> mMapType = new ArrayMap<>(
			10);

	private static Typeface getDefaultTypeface(Context context) {
		try {
			// Checked again inside the lock so concurrent first calls load the file once.
			if (typefaceEn == null) {
				synchronized (StarTypeface.class) {
					if (typefaceEn == null) {
						typefaceEn = Typeface.createFromAsset(
								context.getAssets(), "fonts/"
										+ "Roboto-Light" + ".ttf");
					}
				}
			}
			return typefaceEn;
		} catch (Exception e) {
			// typefaceEn stays null after a failure, so the next call retries.
			e.printStackTrace();
		}
		return Typeface.DEFAULT;
	}

	private static String getFontByValue(int value) {
		if (value == TYPEFACE_ROBOTO_LIGHT) {
			return "Roboto-Light";
		}

		if (value == TYPEFACE_ROBOTO_BLACK) {
			return "Roboto-Black";
		}

		if (value == TYPEFACE_ROBOTO_MEDIUM) {
			return "Roboto-Medium";
		}

		if (value == TYPEFACE_DIN_ALTERNATE_BOLD) {
			return "DIN_Alternate_Bold";
		}

		if (value == TYPEFACE_DIN_BLACK_ALTERNATE) {
			return "DIN_Black_Alternate";
		}

		if (value == TYPEFACE_DIN_REGULAR) {
			return "DIN_Regular";
		}

		if (value == TYPEFACE_DIN_BLACK) {
			return "DINBlack";
		}

		if (value == TYPEFACE_ROBOTO_BOLD) {
			return "Roboto-Bold";
		}

		if (value == TYPEFACE_ROBOTO_CONDENSED) {
			return "Roboto-Condensed";
		}

		if (value == TYPEFACE_ROBOTO_REGULAR) {
			return "Roboto-Regular";
		}

		return "Roboto-Light";
	}

	public static Typeface getTypeface(Context context, int value) {
		if (value == TYPEFACE_ROBOTO_LIGHT) {
			return getDefaultTypeface(context);
		}

		String font = getFontByValue(value);
		return getTypeface(context, font);
	}

	private static Typeface getTypeface(Context context, String name) {
		try {
			if (!TextUtils.isEmpty(name)) {

				// A cached hit returns without locking; the second lookup inside the lock stops
				// two threads from both loading the file.
				Typeface tp = getTypefaceFromMap(name);
				if (tp != null) {
					return tp;
				}
				synchronized (StarTypeface.class) {
					tp = getTypefaceFromMap(name);
					if (tp != null) {
						return tp;
					} else {
						String font = name;
						font += ".ttf";
						tp = Typeface.createFromAsset(context
								.getAssets(), "fonts/" + font);
						// A null load falls back to Roboto-Light, and that fallback is then cached
						// under the requested name.
						if (tp == null) {
							tp = getDefaultTypeface(context);
						}

						mMapType.put(name, tp);
						return tp;
					}
				}
			} else {
				return getDefaultTypeface(context);
			}
		} catch (Exception e) {
			// Nothing is cached when loading throws, so a later call tries again.
			e.printStackTrace();
		}
		return Typeface.DEFAULT;
	}


	private static Typeface getTypefaceFromMap(String name) {
		// Scans the keys with equals and returns the first match's value, or null if absent.
		for (String key : mMapType.keySet()) {
			if (key.equals(name)) {
				return mMapType.get(key);
			}
		}
		return null;
	}
}
