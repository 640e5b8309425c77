/*
 * Shows a bottom sheet built from one layout whose confirm, cancel and close buttons each dismiss
 * it. Confirm and cancel then notify the Listener given to setListener, and close notifies
 * nothing. Each time the fragment starts, the sheet is forced into the expanded state through the
 * behavior of the view's parent.
 */
package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import res.LayoutIds
import res.ViewIds

// standard bottom sheet
class BottomSheetFragment : BaseBottomSheetFragment() {
    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        fun newInstance(): BottomSheetFragment = BottomSheetFragment()
    }

    /**
     * Assigned in onStart only when a view exists, so reading it before then throws an
     * uninitialized-property error.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Stays null until setListener is called, and until then confirm and cancel only dismiss.
     */
    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(LayoutIds.bottomSheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.confirmButton).setOnClickListener(this::onConfirmClick)
        view.findViewById<View>(ViewIds.cancelButton).setOnClickListener(this::onCancelClick)
        view.findViewById<View>(ViewIds.closeButton).setOnClickListener(this::onCloseClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // BottomSheetBehavior.from is given the inflated view's parent, which must carry that
        // behavior in its layout params or the call throws.
        view?.let { view ->
            val parent = view.parent as View
            bottomSheetBehavior = BottomSheetBehavior.from(parent)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun onConfirmClick(view: View) {
        // dismiss runs before the callback, so the listener hears about the choice after the sheet
        // has been asked to close.
        dismiss()
        listener?.onConfirm()
    }

    private fun onCancelClick(view: View) {
        dismiss()
        listener?.onCancel()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
