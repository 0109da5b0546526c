/*
 * Sends one report as an HTTP form post and returns the reply body. sendReport gathers an
 * identifier, an app id, a stored per-identifier value, the SDK level, two counters, screen
 * density and device name into a map. encodeForm flattens that map to a string, and postForm
 * writes it and reads back the reply. Every key, header, method name and log text comes from the
 * strings table, which the static initializer fills once at class load, so indexes used must stay
 * below its 18 slots.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AnalyticsReporter {
    private static final String[] strings;

    /**
     * Returns the body only for a 200 response. Any other status is logged and gives null, and any
     * Throwable along the way is also logged and gives null, so callers cannot tell the failure
     * kinds apart.
     */
    private static final String postForm(final String url, final Map<String, String> map) {
	String result = null;
	
	HttpURLConnection conn = null;
	
	DataOutputStream out = null;
	
	try {
	    conn = (HttpURLConnection) new URL(url).openConnection();

	    HttpURLConnection.setFollowRedirects(true);
	    conn.setInstanceFollowRedirects(false);
	    
	    conn.setRequestProperty(strings[10], strings[13]);
	    conn.setRequestProperty(strings[2], strings[16]);
	    
	    // Connecting and each read wait at most 30000 ms before throwing, which the catch below
	    // turns into a null result.
	    conn.setConnectTimeout(30000);
	    conn.setReadTimeout(30000);
	    
	    conn.setRequestMethod(strings[12]);
	    
	    conn.setDoOutput(true);
	    conn.setDoInput(true);
	    
	    conn.connect();
	    
	    // The body is written and the stream closed before getResponseCode, which sends the
	    // request and blocks until the reply arrives.
	    out = new DataOutputStream(conn.getOutputStream());
	    out.writeBytes(encodeForm(map));
	    out.flush();
	    out.close();
	    
	    final int responseCode = conn.getResponseCode();
	    
	    if (responseCode == HttpURLConnection.HTTP_OK) {
		result = StreamUtil.readString(conn.getInputStream(), 8192);
	    } else {
		Log.v(strings[8], strings[15] + responseCode);
	    }

	} catch (Throwable e) {
	    Log.v(strings[5], strings[4] + e.getMessage());
	}
	finally {
	    // Runs on success and on failure alike, after any body has already been read.
	    ConnectionUtil.disconnect(conn);
	}
	
	return result;
    }

    /**
     * Starts from the strings[11] prefix and appends each entry's key followed by its value passed
     * through Uri.encode. A null value becomes an empty string, and a null map returns the prefix
     * alone. Keys are appended as they stand, without encoding.
     */
    private static final String encodeForm(final Map<String, String> formData) {
	final boolean flag = RuntimeFlags.enabled;
	
	boolean first = true;
	
	final StringBuilder param = new StringBuilder(strings[11]);
	
	if (formData != null) {
	    final Iterator<Map.Entry<String, String>> iterator = formData.entrySet().iterator();

	    if (flag || iterator.hasNext()) {
		do {
		    final Map.Entry<String, String> entry = iterator.next();

		    final String value = entry.getValue() == null ? "" : Uri.encode(entry.getValue());

		    if (first) {
			param.append(entry.getKey());
			first = false;
			
			if (flag) {
			    param.append("").append(entry.getKey());
			}
		    } else {
			param.append("").append(entry.getKey());
		    }
		    
		    param.append("").append(value);
		} while (iterator.hasNext());
	    }
	}
	
	return param.toString();
    }
	/**
	 * Returns null at once for a null context. Otherwise it blocks on the network through
	 * postForm; on Android's main thread the network call throws, and postForm logs that and
	 * returns null.
	 */
	protected static String sendReport(final Context context, final String targetUrl, final String appId, final String nid) {
		if (context == null) return null;

		// ConcurrentHashMap rejects null values, so a null nid, appId or device name throws
		// NullPointerException here, before any request is made. The map's iteration order, not
		// the order of these puts, decides the field order in the body.
		final Map<String, String> params = new ConcurrentHashMap<>();

		params.put(strings[9], nid);
		params.put(strings[3], appId);
		params.put(strings[6], String.valueOf(AppUtil.getStoredValue(context, nid, 1L)));
		params.put(strings[7], String.valueOf(Build.VERSION.SDK_INT));

		// Only the first two entries of the returned array are read, each sent as its own field.
		final long[] showAndClick = AppUtil.getCounts(context, nid);

		params.put(strings[1], String.valueOf(showAndClick[0]));
		params.put(strings[14], String.valueOf(showAndClick[1]));
		params.put(strings[17], String.valueOf(DeviceInfo.getDensityDpi(context)));
		params.put(strings[0], DeviceInfo.getDeviceName(context));

		return postForm(targetUrl, params);
	}
    static {
	// Decodes the string table from two packed, XOR-encoded segments.
	final String[] decoded = new String[18];

	String data = "";

	int dataLength = 212;

	int chunkLength = 3;

	int position = -1;

	int count = 0;

	boolean lastSegment = false;

	// Each pass takes one chunk, XORs every char with a key picked by its index modulo 7, and
	// stores the result in the next table slot. The char right after the chunk gives the next
	// chunk's length. Once the position runs past the segment length, the loop switches once to
	// the second segment with a fresh start, and it stops when that segment ends.
	while (true) {
	    final int start = position + 1;

	    final char[] chars = data.substring(start, start + chunkLength).toCharArray();

	    final int length = chars.length;

	    int index = 0;

	    do {
		final int key;

		switch (index % 7) {
		    case 0:
			key = 8;

		    break;

		    case 1:
			key = 57;

		    break;

		    case 2:
			key = 117;

		    break;

		    case 3:
			key = 17;

		    break;

		    case 4:
			key = 124;

		    break;

		    case 5:
			key = 109;

		    break;

		    default:
			key = 44;

		    break;
		}

		chars[index] = (char) (chars[index] ^ key);

		index++;
	    } while (index < length);

	    decoded[count++] = new String(chars).intern();

	    position = start + chunkLength;

	    if (position < dataLength) {
		chunkLength = data.charAt(position);

		continue;
	    }

	    if (lastSegment) {
		break;
	    }

	    lastSegment = true;

	    data = "";

	    dataLength = 21;

	    chunkLength = 5;

	    position = -1;
	}

	// Assigned only after the loop ends; count alone decides which slot each chunk fills.
	strings = decoded;
    }

}
