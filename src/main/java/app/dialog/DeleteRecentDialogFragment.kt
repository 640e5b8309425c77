/*
 * Shows a yes/no confirmation dialog that, on yes, clears the recent activity history through a
 * repository, logs an analytics event and closes. The layout is inflated in onCreateView, and the
 * texts and click handlers are set in onViewCreated, so the views exist before bindViews looks
 * them up.
 */
package app.dialog

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import analytics.AnalyticsParams
import app.db.recentactivity.RecentActivityRepository
import app.ui.base.BaseDialogFragment
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteRecentDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): DeleteRecentDialogFragment {
            return DeleteRecentDialogFragment()
        }
    }

    /**
     * Built when the fragment is constructed, from the global application context rather than the
     * fragment's own context, which is not yet attached at that point.
     */
    private val recentHistoryManager = RecentActivityRepository(CommonApp.getContext() as Application)

    /**
     * A null view binds nothing; each !! throws if the inflated layout lacks that id.
     */
    private fun bindViews(view: View?) {
        view?.let { v ->
            v.findViewById<TextView>(R.id.deleteAlertTitle)!!.text = "Clear Recent History"
            v.findViewById<TextView>(R.id.deleteAlertMsg)!!.text =
                "Do you want to clear recently played videos history"

            v.findViewById<View>(R.id.buttonYes)!!.setOnClickListener(this)
            v.findViewById<View>(R.id.buttonNo)!!.setOnClickListener(this)
        }
    }

    /**
     * Yes starts the clear, logs the event and dismisses without waiting for the clear to finish;
     * No only dismisses; clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonYes -> {
                // The launch is tied to lifecycleScope, and dismiss() follows immediately, so
                // clearing may be cancelled if the lifecycle ends before clearHistory completes.
                // The activity's scope, so dismissing the dialog does not cancel the clear.
                requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                    recentHistoryManager.clearHistory()
                }
                Analytics.logEvent(
                    "recent_video",
                    AnalyticsParams.of("delete_success")
                )
                dismiss()
            }

            R.id.buttonNo -> {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the playlist-deletion layout; attachToRoot is false because the dialog attaches
        // the returned view itself.
        return inflater.inflate(
            R.layout.delete_playlist_dialog_fragment,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
