package com.evmemex.health.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: JSON through the app's one ObjectMapper, screen size, dates and bitmaps.
 */
public final class Utils {

    public static final String BUNDLE_KEY = "from_fragment";

    private static final String TAG = "Utils";

    /**
     * Unknown keys are skipped, and getters are not auto-detected, so only fields annotated with
     * JsonProperty are written. Shared with the Retrofit converter.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    private Utils() {
    }

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    /**
     * Returns null when json cannot be read as cls.
     */
    public static <T> T getModel(String json, Class<T> cls) {
        try {
            return OBJECT_MAPPER.readValue(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "can't read " + cls.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Returns null for a null object or when it cannot be written.
     */
    public static String getJsonString(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(TAG, "can't write " + object.getClass().getSimpleName(), e);
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The same day at 00:00:00.000 in the default time zone.
     */
    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Reads a plan-of-care date, "yyyy-MM-dd" (trailing text is ignored) or epoch seconds, as
     * midnight of that day. Never returns null: an unreadable ts gives the epoch start.
     */
    public static Date parseDate(String ts) {
        if (ts != null) {
            String value = ts.trim();
            try {
                if (value.matches("\\d+")) {
                    return getZeroTimeDate(new Date(Long.parseLong(value) * 1000L));
                }
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
            } catch (ParseException e) {
                Log.e(TAG, "can't parse date " + ts, e);
            } catch (NumberFormatException e) {
                Log.e(TAG, "can't parse date " + ts, e);
            }
        }
        return new Date(0);
    }

    /**
     * Section header of a plan-of-care date, e.g. "MONDAY, MARCH 4".
     */
    public static String formatDate(String ts) {
        return new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(parseDate(ts)).toUpperCase(Locale.US);
    }

    /**
     * epochSeconds as e.g. "Mar 4".
     */
    public static String getMonthDay(long epochSeconds) {
        return getMonthDay(epochSeconds, false);
    }

    /**
     * epochSeconds as e.g. "Mar 4", with the time appended ("Mar 4, 5:07 PM") when withTime.
     */
    public static String getMonthDay(long epochSeconds, boolean withTime) {
        String pattern = withTime ? "MMM d, h:mm a" : "MMM d";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000L));
    }

    /**
     * A new mutable bitmap of the same size: the source's shape (its alpha) filled with color.
     */
    public static Bitmap refillBitmap(Bitmap src, int color) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * Decodes the file, scaled down by a power of two while it stays at least reqWidth wide
     * (reqWidth 0 means no scaling). Returns null when the file cannot be decoded.
     */
    public static Bitmap getImage(String filePath, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (reqWidth > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
