/*
 * Keeps a local image index in step with the device's media, and adds ML Kit text recognition and
 * image labels to new images, as a background coroutine worker. doWork compares the media IDs from
 * GalleryDataSource with the IDs already stored, deletes rows for media that are gone, and for
 * each new item inserts an Image row, then runs detectText and then detectImageTag. Both detection
 * paths turn strings into IDs through in-memory caches that doWork preloads, insert any missing
 * words or labels, and link them to the image. Each path sets a flag on the GalleryItem when it
 * stores something, and an image with neither flag set is removed again.
 */
package com.dorviren.gallery.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.metrics.AddTrace
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabeler
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.dorviren.gallery.db.GalleryDatabase
import app.extensions.BooleanUtils.isNotTrue as isFalse
import app.extensions.BooleanUtils.isTrue
import gallery.GalleryDataSource
import app.images.db.Image
import app.images.db.ImageDao
import app.images.db.ImageDao2
import app.images.db.ImageSearchDao
import app.images.db.ImageTag
import app.images.db.ImageTextDao
import gallery3.GalleryItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import labels.LabelDao
import labels.LabelEntity
import location.LocationDao
import app.util.Logger
import media.ListItem
import app.gallery.model.ImageModel
import query.MediaUris
import app.texts.TextConfidenceRecord
import app.texts.TextDao
import app.texts.TextEntity
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Per-run state lives in fields. doWork assigns the DAOs at its start, so the helper methods only
 * work after that.
 */
class ImageLabelWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    private val TAG = "ImageLabelWorker"
    private var imageDao: ImageDao? = null
    private var labelDao: LabelDao? = null
    private var locationDao: LocationDao? = null
    private var wordDao: TextDao? = null
    private var tagDao: ImageSearchDao? = null
    private var imageTextDao: ImageTextDao? = null
    private var metaDao: ImageDao2? = null
    /**
     * Created on first use in detectImageTag and reused for every later image in the same run.
     */
    private var labeler: ImageLabeler? = null

    private val tagMap: Map<String, List<String>> = LinkedHashMap()
    /**
     * Maps a label name to its row ID. doWork fills it from the table, and updateImageTagTable
     * adds each label it inserts, so a label repeated across images is inserted only once.
     */
    private var labelHashMap = HashMap<String, Long>()
    private var locationHashMap = HashMap<Triple<Double, Double, String>, Long>()
    /**
     * Maps a cleaned, lowercased word to its row ID and is extended the same way by
     * updateImageContentTableForText. Preloaded keys are lowercased to match the lowercase keys
     * written later.
     */
    private var textHashMap = HashMap<String, Long>()

    override suspend fun doWork(): Result {
        try {
            Logger.log(TAG, "do Work")
            var itemToDelete = mutableListOf<Long>()
            var itemToUpdate = mutableListOf<Long>()
            val galleryDataSource = GalleryDataSource(applicationContext)

            // Initialization Database Daos
            val db = GalleryDatabase.companion.getDatabase(applicationContext)
            imageDao = db?.imageDao()
            labelDao = db?.labelDao()
            locationDao = db?.locationDao()
            wordDao = db?.textDao()
            tagDao = db?.imageSearchDao()
            imageTextDao = db?.imageTextDao()
            metaDao = db?.imageDao2()

            // Database preload
            for (labelData in labelDao?.getAll() ?: emptyList()) {
                if (labelData.name.isNotEmpty())
                    labelHashMap[labelData.name] = labelData.id
            }
            for (locationData in locationDao?.getAll() ?: emptyList()) {
                if (locationData.completeLocation.isNotEmpty())
                    locationHashMap[Triple(locationData.lat.toDouble(), locationData.lng.toDouble(), locationData.completeLocation)] =
                        locationData.id
            }
            for (wordData in wordDao?.getTexts() ?: emptyList()) {
                if (wordData.element.isNotEmpty())
                    textHashMap[wordData.element.lowercase()] = wordData.id
            }

            val localItem = galleryDataSource.allMedia
            val localDB = imageDao?.getAll()
            val localItemValue = mutableSetOf<Long>()
            val localDBValue = mutableSetOf<Long>()
            localItem?.forEach {
                val model = it as ImageModel
                localItemValue.add(model.imageId)
            }
            localDB?.forEach {
                localDBValue.add(it.mediaId)
            }

            // Set difference in both directions: device {1,2,3} against stored {2,3,4} gives
            // itemToUpdate [1] and itemToDelete [4].
            localItemValue.forEach {
                if (!isTrue(localDBValue.contains(it))) {
                    itemToUpdate.add(it)
                }
            }

            localDBValue.forEach {
                if (!isTrue(localItemValue.contains(it))) {
                    itemToDelete.add(it)
                }
            }

            // Removal runs before additions, and both work from the snapshots taken above rather
            // than from fresh queries.
            if (itemToDelete.isNotEmpty())
                removeDataFromLocal(itemToDelete, localDB)
            if (itemToUpdate.isNotEmpty())
                addDataInLocal(itemToUpdate, localItem)
        } catch (e: Exception) {
            // Any exception from loading, syncing or labeling ends up here, is logged and
            // recorded, and turns the run into a failure.
            Logger.log(TAG, "Exception ${e.message}")
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("Image label worker exception", e))
            return Result.failure()
        }
        return Result.success()
    }

    @AddTrace(name = "addDataInLocal")
    private suspend fun addDataInLocal(itemToUpdate: MutableList<Long>, localItem: List<ListItem>?) {
        itemToUpdate.forEachIndexed { _, item ->
            val imageModel = localItem?.firstOrNull { (it as ImageModel).imageId == item } as ImageModel

            if (!imageModel.imageName.isNullOrEmpty()) {
                val galleryItem = GalleryItem(
                    imageModel.uri.toString(),
                    imageModel.imageName!!,
                    imageModel.imageId
                )
                val newImage = Image()
                newImage.mediaId = galleryItem.mediaId
                newImage.name = galleryItem.name
                newImage.uri = galleryItem.uri

                // Detection starts only for a positive row ID. A null or non-positive insert
                // result skips the item.
                val id = imageDao?.insert(newImage)
                if (id != null && id > 0) {
                    Logger.log(TAG, "Detect text start")
                    // Text recognition runs before labeling. Both receive the same galleryItem and
                    // set its flags.
                    detectText(id, galleryItem)
                    Logger.log(TAG, "Detect text end")
                    delay(10)
                    Logger.log(TAG, "Detect tag start")
                    detectImageTag(id, galleryItem)
                    Logger.log(TAG, "Detect tag end")

                    // Deleting image from DAO if no data found.
                    if (isFalse(galleryItem.isFavorite) && isFalse(galleryItem.isPlayed)) {
                        Logger.log(TAG, "Deleting image due to no data detected")
                        imageDao?.delete(newImage)
                    }
                }
            }
        }
    }

    @AddTrace(name = "detectImageTag")
    private suspend fun detectImageTag(id: Long, galleryItem: GalleryItem) {
        // Builds the content URI from the media ID instead of the stored uri string that
        // detectText uses.
        val uri = ContentUris.withAppendedId(MediaUris.getExternalImagesUri(), galleryItem.mediaId)
        val image = InputImage.fromFilePath(applicationContext, uri)
        if (labeler == null)
            labeler = ImageLabeling.getClient(ImageLabelerOptions.DEFAULT_OPTIONS)

        // await suspends until the ML Kit task ends. A failure here is not caught locally, so it
        // propagates to doWork and fails the run.
        val imageLabels = labeler!!.process(image).await()
        val tags = imageLabels.map { Pair(it.text, it.confidence) }.toTypedArray()
        updateImageTagTable(galleryItem, id, tags)
    }


    @AddTrace(name = "detectText")
    private suspend fun detectText(id: Long, galleryItem: GalleryItem) {
        try {
            val image = InputImage.fromFilePath(applicationContext, Uri.parse(galleryItem.uri))
            // A new recognizer is made for each image and closed by use once processing ends.
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            val text = recognizer.use { it.process(image).await() }
            updateImageContentTableForText(id, text.textBlocks, galleryItem)
        } catch (e: Exception) {
            // Text recognition failures are ignored.
        }
    }

    private suspend fun removeDataFromLocal(itemToDelete: MutableList<Long>, localDB: List<Image>?) {
        for (item in itemToDelete) {
            // Finds the row by mediaId in the snapshot. An ID with no matching row is skipped.
            val imageToDelete = localDB?.firstOrNull { it.mediaId == item }
            if (imageToDelete != null) {
                imageDao?.delete(imageToDelete)
            }
        }
    }


    private suspend fun updateImageContentTableForText(
        id: Long,
        textBlocks: List<Text.TextBlock>,
        galleryItem: GalleryItem
    ) {
        // Walks blocks, then lines, then elements, so each word is handled separately.
        for (block: Text.TextBlock in textBlocks) {
            for (line in block.lines) {
                for (element in line.elements) {
                    val elementText = element.text
                    if (elementText.isEmpty())
                        continue
                    // Keeps only ASCII letters, digits and spaces. For example, "Hello," becomes
                    // "hello", "x-ray" becomes "xray", and "A." becomes "a", which the length
                    // check then drops.
                    val regex = "[^A-Za-z0-9 ]"
                    val replace = Regex(regex).replace(elementText, "")
                    val finalString = replace.lowercase(Locale.ROOT)

                    if (finalString.length < 2)
                        continue

                    var textId: Long? = null
                    // A cached word reuses its ID. Otherwise it is inserted into the word table
                    // and, if that succeeds, cached below.
                    if (textHashMap.containsKey(finalString)) {
                        textId = textHashMap[finalString]
                    } else {
                        textId = wordDao?.insert(TextEntity(finalString))
                    }
                    // A null or zero ID skips the word, so nothing is cached or linked for it.
                    if (textId != null && textId > 0) {
                        textHashMap[finalString] = textId
                        val id =
                            imageTextDao?.insertImageText(TextConfidenceRecord(id, textId, element.confidence, 0))
                        // Only the link insert is checked. A null or -1 result is logged and the
                        // loop continues.
                        if (id == null || id == -1L) {
                            Logger.log(TAG, "$textId failed to insert for image ${galleryItem.name}")
                        }
                        // Set once any word has a valid ID, even if its link insert above failed.
                        galleryItem.isFavorite = true
                    }
                }
            }
        }
    }

    private suspend fun updateImageTagTable(galleryItem: GalleryItem, id: Long, tags: Array<Pair<String, Float>>) {
        for (tag in tags) {
            // Labels with empty text are skipped entirely.
            if (tag.first.isNotEmpty()) {
                var tagId: Long? = null
                // A new label is cached only when its insert returns a non-negative ID. Otherwise
                // the next occurrence of that label tries the insert again.
                if (!labelHashMap.containsKey(tag.first)) {
                    tagId = labelDao?.insert(LabelEntity(tag.first))
                    if (tagId != null && tagId > -1)
                        labelHashMap[tag.first] = tagId
                } else {
                    tagId = labelHashMap[tag.first]
                }
                // Accepts any non-negative image and label ID, so 0 passes here.
                if (id > -1 && tagId != null && tagId > -1) {
                    tagDao?.insertImageTag(
                        ImageTag(
                            id,
                            tagId,
                            tag.second,
                            0
                        )
                    )
                    // Marks that at least one tag was linked, which keeps the image in
                    // addDataInLocal.
                    galleryItem.isPlayed = true
                }
            }
        }
    }
}
