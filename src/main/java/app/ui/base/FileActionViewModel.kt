/*
 * Deletes and renames MediaStore entries on the IO dispatcher and reports each outcome through
 * resultLiveData, tagged with deleteResultType or renameResultType. When the platform refuses a
 * change with a RecoverableSecurityException, or when several files are deleted on R or later, an
 * IntentSender is posted with a request code for the Activity to launch. The Activity must pass
 * that launch's outcome to onActivityResult, which retries or reports it. pendingFiles holds the
 * files in between, so a second such request overwrites the first. Below Q, and for several files
 * on Q itself, the list goes to fileListLiveData instead, and onDeleteDialogDoneClick deletes a
 * list item by item with progress.
 */
package app.ui.base

import android.app.Activity
import android.app.Application
import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.SingleUseHolder
import app.util.Logger
import app.util.MediaHelper
import com.dorviren.common.application.CommonApp
import com.dorviren.common.model.FileForAction
import com.dorviren.common.model.RenameFileAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileActionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each value pairs deleteRequestCode or renameRequestCode with the IntentSender to launch, so
     * the Activity can hand that code back to onActivityResult.
     */
    val intentSenderLiveData = MutableLiveData<SingleUseHolder<Pair<Int, IntentSender>>>()
    /**
     * Posted below Q, and for more than one file on Q but below R, where no direct delete is
     * attempted here.
     */
    val fileListLiveData = MutableLiveData<SingleUseHolder<List<FileForAction>>>()

    /**
     * The two codes only need to differ from each other; onActivityResult ignores any other code.
     */
    private val deleteRequestCode = 1002
    private val renameRequestCode = 1003

    /**
     * Set only when a RecoverableSecurityException is caught, and cleared before the retry or on
     * cancel, so each stored list is retried at most once per result.
     */
    private var pendingFiles: List<FileForAction>? = null

    /**
     * On success the pending files are retried; on any other result code they are dropped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == deleteRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                pendingFiles?.let {
                    pendingFiles = null
                    deleteFiles(it)
                } ?: run {
                    resultLiveData.postValue(
                        SingleUseHolder(CountResult(1, 1, 0, deleteResultType)))
                }
            } else {
                pendingFiles = null
                // Cancellation is reported only on R or later; on Q a declined request posts
                // nothing.
                if (MediaHelper.isROrLater()) {
                    resultLiveData.postValue(
                        SingleUseHolder(CountResult(1, 0, 1, deleteResultType)))
                }
            }
        } else if (requestCode == renameRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                pendingFiles?.let {
                    pendingFiles = null
                    viewModelScope.launch {
                        // Only the first element is retried, cast to RenameFileAction; renameFile
                        // stores a single-item list, so that element is the file that failed.
                        renameFile(it[0] as RenameFileAction)
                    }
                }
            } else {
                pendingFiles = null
                if (MediaHelper.isROrLater()) {
                    resultLiveData.postValue(
                        SingleUseHolder(CountResult(1, 0, 1, renameResultType)))
                }
            }
        }
    }

    fun deleteFiles(files: List<FileForAction>) {
        viewModelScope.launch {
            deleteFilesInBg(files)
        }
    }

    /**
     * Example: three files where the second fails give progress RangeResult values 1, 2 and 3 of
     * 3, then CountResult(3, 2, 1).
     */
    fun onDeleteDialogDoneClick(files: ArrayList<FileForAction>) {
        viewModelScope.launch(Dispatchers.IO) {
            var deleted = 0
            var failed = 0
            val total = files.size
            // A batch gets a StartedResult first and a progress result after every file; a single
            // file reports only the final count.
            if (total > 1) {
                resultLiveData.postValue(SingleUseHolder(StartedResult(deleteResultType)))
                for (file in files) {
                    try {
                        if (CommonApp.getContext().contentResolver.delete(
                                file.uri,
                                MediaStore.MediaColumns._ID + " = ?",
                                arrayOf(file.fileId.toString())
                            ) > 0
                        ) {
                            deleted++
                        } else {
                            failed++
                        }
                    } catch (e: SecurityException) {
                        failed++
                        Logger.error("Deletion failed!!", e)
                    }
                    resultLiveData.postValue(
                        SingleUseHolder(RangeResult(total, deleted + failed, deleteResultType)))
                }
                resultLiveData.postValue(SingleUseHolder(CountResult(total, deleted, failed, deleteResultType)))
            } else {
                if (CommonApp.getContext().contentResolver.delete(
                        files[0].uri,
                        MediaStore.MediaColumns._ID + " = ?",
                        arrayOf(files[0].fileId.toString())
                    ) > 0
                ) {
                    deleted++
                } else {
                    failed++
                }
                resultLiveData.postValue(SingleUseHolder(CountResult(total, deleted, failed, deleteResultType)))
            }
        }
    }

    /**
     * An empty list posts nothing at all.
     */
    private suspend fun deleteFilesInBg(files: List<FileForAction>) {
        withContext(Dispatchers.IO) {
            if (files.isNotEmpty()) {
                if (MediaHelper.isQOrLater()) {
                    val context = CommonApp.getContext()
                    if (files.size > 1) {
                        if (MediaHelper.isROrLater()) {
                            // One system request covers every URI; approving it reaches
                            // onActivityResult with deleteRequestCode and no pending files.
                            val intentSender = MediaStore.createDeleteRequest(
                                context.contentResolver,
                                files.map {
                                    it.uri
                                }).intentSender
                            intentSenderLiveData.postValue(
                                SingleUseHolder(Pair(deleteRequestCode, intentSender)))
                        } else {
                            fileListLiveData.postValue(SingleUseHolder(files))
                        }
                    } else {
                        // A single file is deleted directly; zero affected rows is reported as a
                        // failure.
                        try {
                            if (context.contentResolver.delete(
                                    files[0].uri,
                                    MediaStore.MediaColumns._ID + " = ?",
                                    arrayOf(files[0].fileId.toString())
                                ) > 0
                            ) {
                                resultLiveData.postValue(
                                    SingleUseHolder(CountResult(1, 1, 0, deleteResultType)))
                            } else {
                                resultLiveData.postValue(
                                    SingleUseHolder(CountResult(1, 0, 1, deleteResultType)))
                            }
                        } catch (e: SecurityException) {
                            // Only a recoverable exception can be resolved by the user, so the
                            // files are kept in pendingFiles and retried by onActivityResult after
                            // approval.
                            if (e is RecoverableSecurityException) {
                                pendingFiles = files
                                intentSenderLiveData.postValue(
                                    SingleUseHolder(
                                        Pair(
                                            deleteRequestCode,
                                            e.userAction.actionIntent.intentSender
                                        )
                                    ))
                            } else {
                                resultLiveData.postValue(
                                    SingleUseHolder(CountResult(1, 0, 1, deleteResultType)))
                                Logger.error("Deletion failed!!", e)
                            }
                        }
                    }
                } else {
                    // Below Q nothing is deleted here; the whole list is handed to the observer.
                    fileListLiveData.postValue(SingleUseHolder(files))
                }
            }
        }
    }

    /** Renames in the view model's own scope, so the rename outlives the dialog that asked. */
    fun rename(file: RenameFileAction) {
        viewModelScope.launch { renameFile(file) }
    }

    /**
     * A null file is ignored. Only DISPLAY_NAME changes, on the row whose _ID matches; one updated
     * row posts CountResult(1, 1, 0), zero rows CountResult(1, 0, 1).
     */
    suspend fun renameFile(file: RenameFileAction?) {
        withContext(Dispatchers.IO) {
            if (file != null) {
                val resolver = CommonApp.getContext().contentResolver
                try {
                    val updated = resolver.update(
                        file.uri,
                        ContentValues().apply {
                            put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.newName)
                        },
                        MediaStore.MediaColumns._ID + " = ?",
                        arrayOf(file.fileId.toString())
                    )
                    resultLiveData.postValue(
                        SingleUseHolder(CountResult(1, if (updated > 0) 1 else 0, if (updated > 0) 0 else 1, renameResultType)))
                } catch (securityException: SecurityException) {
                    // Below Q, and for a non-recoverable exception on Q or later, a failure is
                    // posted.
                    if (MediaHelper.isQOrLater()) {
                        val recoverableSecurityException =
                            securityException as? RecoverableSecurityException
                                ?: run {
                                    resultLiveData.postValue(SingleUseHolder(CountResult(1, 0, 1, renameResultType)))
                                    return@withContext
                                }

                        // Signal to the Activity that it needs to request permission and
                        // try the rename again if it succeeds.
                        val intent: IntentSender =
                            recoverableSecurityException.userAction.actionIntent.intentSender

                        // Stored as a single-item list, which onActivityResult reads back with
                        // it[0].
                        pendingFiles = listOf(file)

                        intentSenderLiveData.postValue(
                            SingleUseHolder(Pair(renameRequestCode, intent)))
                    } else {
                        resultLiveData.postValue(SingleUseHolder(CountResult(1, 0, 1, renameResultType)))
                    }
                } catch (e: Exception) {
                    // Any other exception from the update is reported as a failed rename instead
                    // of propagating out of the coroutine.
                    resultLiveData.postValue(SingleUseHolder(CountResult(1, 0, 1, renameResultType)))
                }
            }
        }
    }

    /**
     * These tags let observers of resultLiveData tell a delete outcome from a rename outcome.
     */
    val deleteResultType = 1
    val renameResultType = 2
    /**
     * Every outcome of both operations arrives here, each wrapped in SingleUseHolder; it is
     * declared last but only read inside methods, which run after construction.
     */
    val resultLiveData = MutableLiveData<SingleUseHolder<FileActionResult>>()
}
