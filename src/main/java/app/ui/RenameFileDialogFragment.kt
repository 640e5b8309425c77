/*
 * Shows a dialog where the user types a new name for a file and passes a rename request to a view
 * model shared with the screen that opened it. newInstance puts the current name and the target
 * file into the arguments bundle under the keys that setupViews and doRename later read.
 * onCreateView inflates the layout, and onViewCreated fills the name field and wires the rename
 * button. The keyboard is shown once the activity is created and hidden again when the dialog
 * pauses.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseDialogFragment
import app.ui.base.FileActionViewModel
import app.util.MediaHelper
import com.dorviren.common.model.FileForAction
import com.dorviren.common.model.RenameFileAction
import kotlinx.coroutines.launch
import me.LayoutIds
import me.StringIds
import me.ViewIds

class RenameFileDialogFragment : BaseDialogFragment() {

    /* View model shared with the hosting activity, created on first use */
    private val viewModel: FileActionViewModel by lazy {
        // Scoped to the fragment that opened the dialog (else the activity), so its results reach
        // the screen that shows them, and the model outlives this dialog once it is dismissed.
        ViewModelProvider(parentFragment ?: requireActivity())[FileActionViewModel::class.java]
    }

    private fun setupViews(view: View?) {
        view?.apply {
            // The old name is filled in only when it is present and non-empty; setting the
            // selection to its length puts the cursor at the end, so "notes.txt" leaves the cursor
            // at index 9.
            arguments?.getString("OLD_NAME")?.let {
                if (it.isNotEmpty()) {
                    findViewById<AppCompatEditText>(ViewIds.dialog_new_name_edit_text)!!.apply {
                        setText(it)
                        setSelection(it.length)
                    }
                }
            }

            // Focus goes to the name field whether or not it was filled in.
            findViewById<AppCompatEditText>(ViewIds.dialog_new_name_edit_text)!!.requestFocus()

            findViewById<AppCompatTextView>(ViewIds.dialog_rename_textview)!!.apply {
                setOnClickListener { doRename() }
            }
        }
    }

    private fun doRename() {
        lifecycleScope.launch {
            // With no file argument, nothing is sent and no toast appears, but the dialog still
            // closes at the dismiss call below.
            arguments?.getParcelable<FileForAction>("FILE_FOR_ACTION")?.let { file ->
                val newName =
                    requireView().findViewById<AppCompatEditText>(ViewIds.dialog_new_name_edit_text)!!
                        .text.toString()
                if (newName.isNotEmpty()) {
                    // The request carries the typed name plus the file's id and uri; the last flag
                    // is always false here.
                    viewModel.rename(RenameFileAction(newName, file.fileId, file.uri, false))
                } else {
                    MediaHelper.showToastMessage(getString(StringIds.file_name_cannot_be_empty))
                }
            }
        }
        // Runs straight after the coroutine is launched, so the dialog closes after either outcome
        // above.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(LayoutIds.content_rename_file, container, false)
    }

    override fun onPause() {
        super.onPause()
        MediaHelper.hideKeyboard(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView succeeds here because this callback runs after onViewCreated.
        MediaHelper.showKeyboard(requireView().findViewById(ViewIds.dialog_new_name_edit_text), activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {
        /**
         * The keys used here must match the ones read back in setupViews and doRename.
         */
        fun newInstance(oldName: String, fileForAction: FileForAction): RenameFileDialogFragment {
            return RenameFileDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("OLD_NAME", oldName)
                    putParcelable(
                        "FILE_FOR_ACTION",
                        fileForAction
                    )
                }
            }
        }
    }
}
