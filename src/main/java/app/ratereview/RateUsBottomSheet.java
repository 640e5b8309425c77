/*
 * Bottom-sheet host for the rate-us UI. Companion.create sets cancelability and the design before
 * the fragment is shown. onCreateView inflates a fixed layout, and onViewCreated hands the view to
 * RateUsView, which calls back onFinished to dismiss the sheet.
 */
package app.ratereview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseBottomSheetFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import res.LayoutIds;

public final class RateUsBottomSheet extends BaseBottomSheetFragment implements RateUsListener {

    /**
     * The default here only holds until Companion.create overwrites it; onViewCreated passes the
     * current value to RateUsView.
     */
    private String design = "2_bottom_sheet";
    private RateUsView viewHolder;
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> views2 = new LinkedHashMap();

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // RateUsView binds the buttons and the rating bar; it receives this sheet as its listener
        // so that its actions can close the sheet.
        viewHolder = new RateUsView(view, getActivity(), this, design);
    }



    public static final void setDesign(RateUsBottomSheet bottomSheet, String design) {
        bottomSheet.design = design;
    }




    /**
     * Empties views2; onDestroyView calls it after the base teardown.
     */
    @Override
    public void clearViews() {
        views2.clear();
    }








    @Override
    public void onFinished() {
        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutIds.bottom_sheet_rate_us, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();

    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * whenCancelled goes straight to setCancelable, which decides whether back or an outside
         * tap may close the sheet.
         */
        public final RateUsBottomSheet create(boolean whenCancelled, String rateUsDesign) {
            Intrinsics.checkNotNullParameter(rateUsDesign, "rateUsDesign");
            RateUsBottomSheet instance = new RateUsBottomSheet();
            instance.setCancelable(whenCancelled);
            RateUsBottomSheet.setDesign(instance, rateUsDesign);
            return instance;
        }
    }
}
