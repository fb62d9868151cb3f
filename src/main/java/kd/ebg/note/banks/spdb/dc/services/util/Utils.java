/*
 * Small helpers for the bank exchange: counting a string's bytes in a given charset, formatting a
 * date as a timestamp string, and padding or cutting a string to a fixed width.
 */
package kd.ebg.note.banks.spdb.dc.services.util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class Utils {

    /**
     * Returns the encoded byte count, which is used as a Content-Length. An unknown charset name
     * becomes a service exception naming that charset.
     */
    public static int getLength4DataWithEncoding(String msg, String encoding) {
        try {
            byte[] bytes = msg.getBytes(encoding);
            return bytes.length;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获得签名数据长度异常，请检查是否支持字符集%s。", "Utils_6", "ebg-note-banks-spdb-dc", new Object[0]), encoding), e);
        }
    }

    /**
     * A null date gives an empty string. A new formatter is created on each call and uses the
     * default time zone.
     */
    public static String formatDate4Persion(Date date) {
        return (null == date)
                ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Pads on the right, so the text stays at the start.
     */
    public static String fixedLength(String src, String pad, int length) {
        return fixed(src, pad, length, true);
    }

    /**
     * Width is counted in chars. Longer input is cut at the end, e.g. ("ABCDEF", "0", 4) gives
     * "ABCD". Shorter input gets pad repeated once per missing char, so ("AB", "0", 5, false)
     * gives "000AB". A pad of more than one char makes the result longer than length.
     */
    public static String fixed(String src, String pad, int length, boolean isLeftAlign) {
        if (null == src) {
            throw new RuntimeException(String.format(ResManager.loadKDString("源字符串%s不能为空。", "Utils_7", "ebg-note-banks-spdb-dc", new Object[0]), src));
        }
        if (null == pad) {
            throw new RuntimeException(String.format(ResManager.loadKDString("填充字符%s不能为空。", "Utils_8", "ebg-note-banks-spdb-dc", new Object[0]), pad));
        }
        if (length < 0) {
            throw new RuntimeException(String.format(ResManager.loadKDString("长度%s不能小于零", "Utils_9", "ebg-note-banks-spdb-dc", new Object[0]), length));
        }
        int srcLength = src.length();
        if (srcLength == length) {
            return src;
        }
        if (srcLength > length) {
            return src.substring(0, length);
        }
        final String appended = loopAppend(pad, length - srcLength);
        final StringBuilder buffer = new StringBuilder();
        if (isLeftAlign) {
            buffer.append(src).append(appended);
        }else {
            buffer.append(appended).append(src);
        }
        return buffer.toString();
    }

    /**
     * A count of zero or less yields an empty string.
     */
    private static String loopAppend(final String append, final int count) {
        final StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < count; i++) {
            buffer.append(append);
        }
        return buffer.toString();
    }


}
