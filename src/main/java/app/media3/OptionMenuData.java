/*
 * Immutable pairing of a bottom-sheet header with its option list, with value equality in the
 * style of a Kotlin data class. OptionMenuDataFactory builds it and callers read it through the
 * two getters.
 */
package app.media3;

import com.dorviren.common.bottomsheet.OptionMenuBottomSheet;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class OptionMenuData {
    private final OptionMenuBottomSheet.HeaderData headerData;
    private final ArrayList<OptionMenuBottomSheet.Option> options;

    /**
     * Both arguments must be non-null; Intrinsics.checkNotNullParameter throws otherwise, which
     * lets hashCode dereference both fields without checks.
     */
    public OptionMenuData(OptionMenuBottomSheet.HeaderData headerData, ArrayList<OptionMenuBottomSheet.Option> options) {
        Intrinsics.checkNotNullParameter(headerData, "headerData");
        Intrinsics.checkNotNullParameter(options, "options");
        this.headerData = headerData;
        this.options = options;
    }

    public final OptionMenuBottomSheet.HeaderData getHeaderData() {
        return this.headerData;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object and by
     * equals and hashCode.
     */
    public final ArrayList<OptionMenuBottomSheet.Option> getOptions() {
        return this.options;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OptionMenuData)) {
            return false;
        }
        OptionMenuData optionMenuData = (OptionMenuData) other;
        if (!Intrinsics.areEqual(this.headerData, optionMenuData.headerData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.options, optionMenuData.options)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the two field hashes with the multiplier 31, consistent with equals comparing both
     * fields.
     */
    public int hashCode() {
        return (this.headerData.hashCode() * 31) + this.options.hashCode();
    }

    public String toString() {
        return "OptionMenuData(headerData=" + this.headerData + ", options=" + this.options + ")";
    }
}
