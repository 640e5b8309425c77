/*
 * Stores an int list as one string: encode joins the values with commas, and decode splits that
 * string and parses each trimmed part back to an Integer.
 */
package codec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** A list of ints kept as one comma-joined string, e.g. [21, 24] is "21,24". */
public final class IntListCodec {
    private IntListCodec() {
    }

    /** An empty or null string gives an empty list; the list can be added to. */
    public static List<Integer> decode(String text) {
        List<Integer> values = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split(",")) {
                // Parts are trimmed, so "21, 24" decodes too; an empty or non-numeric part, as in
                // "21,,24", throws NumberFormatException.
                values.add(Integer.parseInt(part.trim()));
            }
        }
        return values;
    }

    public static String encode(List<Integer> values) {
        return TextUtils.join(",", values);
    }
}
