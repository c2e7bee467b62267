/*
 * Sorts a Vector of Strings in place with quicksort, ordering by the default locale's Collator,
 * and repeats every swap on an optional parallel values Vector so each key stays paired with its
 * value.
 */
package com.ibm.serviceagent.gui.country;

import java.text.Collator;
import java.util.Vector;
import java.util.logging.Logger;

public class VectorSort {
    private final static String COPYRIGHT =
        "(C) Copyright Sample Software 2004.";

    public void sort(Vector keys, Vector values) throws Exception {
        quickSort(keys, values, 0, keys.size() - 1);
    }

    void quickSort(Vector keys, Vector values, int lo0, int hi0) throws Exception {
        int lo = lo0;
        int hi = hi0;
        Collator myCollator = Collator.getInstance();
        // Ranges of zero or one element return at once; an empty Vector gives hi0 of -1 and is
        // left as is.
        if (hi0 > lo0) {
            // Partitions around the middle key: lo stops at a key not below it, hi at one not
            // above it, and the pair is swapped, so keys equal to mid can land on either side.
            String mid = (String) keys.elementAt((lo0 + hi0) / 2);
            while (lo <= hi) {
                while ((lo < hi0) && (myCollator.compare((String)keys.elementAt(lo), mid) < 0))
                    ++lo;
                while ((hi > lo0) && (myCollator.compare((String)keys.elementAt(hi), mid) > 0))
                    --hi;
                if (lo <= hi) {
                    swap(keys, lo, hi);
                    // values must be at least as long as keys and hold Strings, since swap casts
                    // each element.
                    if (values!=null) {
                        swap(values, lo, hi);
                    }
                    ++lo;
                    --hi;
                }
            }
            if (lo0 < hi) {
                quickSort(keys, values, lo0, hi);
            }
            if (lo < hi0) {
                quickSort(keys, values, lo, hi0);
            }
        }
    }

    private void swap(Vector list, int i, int j) {
        String T;
        T = (String) list.elementAt(i);
        list.setElementAt(list.elementAt(j), i);
        list.setElementAt(T, j);
    }

    private static Logger logger = Logger.getLogger("VectorSort");
}
