package com.dalvevio.superapp.utils;

import com.dalvevio.data.model.OgeBrandModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the screens: the letter index of the brand lists and two-digit numbers.
 */
public class CommonUtil {

    /** Index letter of the hot brands and of names that do not start with a Latin letter. */
    public static final String TAG_HOT = "#";

    /**
     * Sets each brand's index letter from its name: the first letter of its English name (of its
     * Chinese name when it has no English one), upper case, or "#" when that is not A-Z.
     */
    public static void setTag(List<OgeBrandModel> list) {
        // A null list is left alone, and null entries are skipped below.
        if (list == null) {
            return;
        }
        Gson gson = new Gson();
        for (OgeBrandModel model : list) {
            if (model == null) {
                continue;
            }
            // Falls back to the Chinese name only when the English one is missing, null or blank
            // after trimming.
            String name = getName(gson, model, "brandNameEN");
            if (name.isEmpty()) {
                name = getName(gson, model, "brandNameCN");
            }
            // Locale.ENGLISH makes the upper-casing the same on every device locale, so "i" never
            // becomes a dotted capital.
            String first = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.ENGLISH);
            // Only A to Z keep their letter. "audi" gives "A", while "3M" or a Chinese first
            // character gives "#".
            model.setIndexTag(first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z'
                    ? first : TAG_HOT);
        }
    }

    /**
     * Puts the hot brands under "#", the first entry of the side bar's index, above all letters.
     */
    public static void setTagHot(List<OgeBrandModel> list) {
        if (list == null) {
            return;
        }
        for (OgeBrandModel model : list) {
            if (model != null) {
                model.setIndexTag(TAG_HOT);
            }
        }
    }

    /**
     * Sorts the brands by the index letters already set ("#" first, then A to Z), keeping the
     * server's order within one letter.
     */
    public static void sortDataWithoutSettag(List<OgeBrandModel> list) {
        if (list == null) {
            return;
        }
        // Collections.sort is stable, so brands with the same letter keep their order.
        Collections.sort(list, new Comparator<OgeBrandModel>() {
            @Override
            public int compare(OgeBrandModel a, OgeBrandModel b) {
                // Ranks come from single char values, so the difference cannot overflow.
                return rank(a.getIndexTag()) - rank(b.getIndexTag());
            }
        });
    }

    /**
     * The number with at least two digits: 7 gives "07", 30 gives "30", -5 gives "-5".
     */
    public static String dataLong(int value) {
        if (value >= 0 && value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    private static int rank(String tag) {
        // "#", null and empty all rank 0, ahead of "A" (1) through "Z" (26).
        if (tag == null || tag.isEmpty() || TAG_HOT.equals(tag)) {
            return 0;
        }
        return tag.charAt(0) - 'A' + 1;
    }

    /** The model keeps its names private; read them back from its JSON form (the form it came in). */
    private static String getName(Gson gson, OgeBrandModel model, String field) {
        // The whole model is serialised for each name read, so a brand without an English name is
        // serialised twice.
        JsonObject json = gson.toJsonTree(model).getAsJsonObject();
        JsonElement element = json.get(field);
        return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
    }
}
