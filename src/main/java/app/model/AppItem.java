/*
 * Holds one app's display data. Items sort by label alone, case-sensitively; compareTo throws if
 * either label is null or the argument is not an AppItem.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppItem implements Comparable {

    public String label;
    public String packageName;
    public Drawable icon;
    public String summary;

    @Override
    public int compareTo(Object obj) {
        String compare = ((AppItem) obj).label;
        return this.label.compareTo(compare);
    }
}
