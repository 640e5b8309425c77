/*
 * Presents a list of subtitle search results, lets the user pick one and download it, and reports
 * the outcome to a listener. The items travel in the fragment arguments and feed a SubtitleAdapter
 * in setupViews; the download button hands the adapter's selected item to
 * DownloadSubtitleDialogViewModel. Its single-use result LiveData is observed from onCreate and
 * routed to handleDownloadState, which toggles the progress bar, passes the saved file's Uri to
 * the listener on success, and closes the dialog on success or on a non-retryable failure. The
 * dialog is not cancelable, so back and the cancel button both go through the listener's onCancel.
 */
package app.dialog

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.attrs.AttrIds
import app.extensions.setVisible
import app.util.MediaHelper
import app.ui.base.BaseDialogFragment
import app.videos.api.NetworkState
import app.videos.api.NetworkStatus
import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem
import com.dorviren.common.utils.RecyclerViewWithMaxHeight
import com.dorviren.musicophile.R

class DownloadSubtitleDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Items are kept in the arguments, so they survive the fragment's recreation.
         */
        fun newInstance(openSubtitleItems: Array<OpenSubtitleItem>): DownloadSubtitleDialogFragment {
            return DownloadSubtitleDialogFragment().apply {
                arguments = bundleOf("ITEMS" to openSubtitleItems)
            }
        }
    }

    private var viewModel: DownloadSubtitleDialogViewModel? = null

    private var adapter: SubtitleAdapter? = null
    private var listener: SubtitleDialogFragment.Listener? = null
    /**
     * Read back from the arguments on every access; a missing key gives null, which the nullable
     * cast lets through.
     */
    private val items: Array<OpenSubtitleItem>?
        get() = arguments?.getSerializable("ITEMS") as Array<OpenSubtitleItem>?

    private fun startDownload() {
        // Checked here so the user gets a toast without starting the view model's coroutine; the
        // view model checks again itself.
        if (!MediaHelper.isNetworkConnected()) {
            MediaHelper.showToastRes(R.string.text_error_please_check_internet)
            return
        }
        // The !! throws if this runs before setupViews has created the adapter.
        viewModel?.downloadSubtitle(adapter!!.selectedSubtitle())
    }

    private fun handleDownloadState(state: NetworkState) {
        // Shows the bar only for the running state; once the view is gone this is a no-op.
        fun showHideProgressBar(networkState: NetworkState) =
            view?.findViewById<ProgressBar?>(AttrIds.downloadProgress)
                ?.setVisible(networkState == NetworkState.runningState())

        showHideProgressBar(state)
        when (state.status) {
            NetworkStatus.SUCCESS -> {
                MediaHelper.showToast(requireActivity().getString(R.string.text_download_success), Toast.LENGTH_LONG)
                // The view model stores the destination Uri under this key for each success; the
                // cast throws if the bundle or key is missing.
                val uri = state.bundle?.get(DownloadSubtitleDialogViewModel.DESTINATION_URI) as Uri
                listener?.onSubtitleSelected(uri)
                // Allows state loss because the result can arrive after the fragment's state has
                // been saved.
                dismissAllowingStateLoss()
            }

            NetworkStatus.FAILED -> {
                MediaHelper.showToast(state.msg, Toast.LENGTH_LONG)
                // Retryable failures, such as no network or an unexpected error, keep the dialog
                // open so the user can press download again.
                if (!state.isRetryable) {
                    listener?.onDismiss()
                    dismissAllowingStateLoss()
                }
            }

            else -> {
            }
        }
    }

    private fun setupViews() {
        requireView().findViewById<RecyclerViewWithMaxHeight>(AttrIds.subtitleList)!!.apply {
            setLayoutManager(
                LinearLayoutManager(this@DownloadSubtitleDialogFragment.context, LinearLayoutManager.VERTICAL, false)
            )
            this@DownloadSubtitleDialogFragment.adapter = SubtitleAdapter(items)
            setAdapter(this@DownloadSubtitleDialogFragment.adapter)
        }

        requireView().findViewById<AppCompatTextView>(AttrIds.downloadButton)!!.setOnClickListener { onDownloadButtonClick(it) }
        requireView().findViewById<AppCompatTextView>(AttrIds.cancelButton)!!.setOnClickListener { onCancelButtonClick(it) }
    }

    fun setListener(listener: SubtitleDialogFragment.Listener?) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        // Outside touches and default back handling can no longer close the dialog; the key
        // listener below handles back instead.
        isCancelable = false
        // Set in onStart because the dialog exists by then; the !! throws if it does not.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            onKeyBack(dialog, keyCode, event)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.download_subtitle_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this).get(DownloadSubtitleDialogViewModel::class.java).apply {
                // Observed with the fragment as owner from onCreate, so the subscription survives
                // view recreation; a null from take() skips the value.
                resultLiveData?.observe(this@DownloadSubtitleDialogFragment) {
                    it.take()?.let { networkResource ->
                        handleDownloadState(networkResource)
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onDownloadButtonClick(view: View) {
        startDownload()
    }

    private fun onCancelButtonClick(view: View) {
        listener?.onCancel()
        dismissAllowingStateLoss()
    }

    private fun onKeyBack(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key so the dialog's own handling does not run; other
        // keys fall through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener?.onCancel()
            dismiss()
            return true
        }
        return false
    }
}
