/*
 * Shows a bottom sheet listing selectable options under an optional header and reports the chosen
 * option's id to a host. newInstance packs the header, the option list and an optional returnable
 * map into the arguments Bundle. onViewCreated reads the header and list back to bind the views,
 * and onOptionSelected reads the map when the adapter reports a tap. onAttach must find an
 * IListener before any pick can be forwarded, and onStart expands the sheet each time it starts.
 * HeaderData and Option pass through the Bundle by their own Parcelable code.
 */
package com.dorviren.common.bottomsheet

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.util.MediaHelper
import common.LayoutIds
import common.StringIds
import common.ViewIds
import app.ui.base.BaseBottomSheetFragment
import bottomsheet.OptionMenuAdapter
import app.extensions.ViewVisibility
import com.bumptech.glide.Glide

/**
 * A [BaseBottomSheetFragment] displaying a bottom sheet showing a list of [Option] displayed
 * with an [OptionMenuAdapter].
 * See [BaseBottomSheetFragment]
 */
class OptionMenuBottomSheet : BaseBottomSheetFragment(),
    OptionMenuAdapter.OptionListener {

    /**
     * Set in onAttach to whichever of the host context or the parent fragment implements
     * IListener.
     */
    private var listener: IListener? = null

    /**
     * Assigned only in onStart; because it is lateinit, reading it before the first onStart would
     * throw.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * A null header leaves the inflated header views untouched. A URI wins over a drawable id: a
     * thumbnailPath with drawableId 5 loads the URI with Glide, while a null path with drawableId
     * -1 passes false for the card and sets no image.
     */
    private fun bindHeader(headerData: HeaderData?) {
        headerData?.let {
            view!!.findViewById<AppCompatTextView>(ViewIds.headerLabel)!!.text = it.label
            // -1 is HeaderData's default for no drawable, so true is passed only when some image
            // source exists.
            ViewVisibility.setVisible(
                view!!.findViewById<CardView>(ViewIds.thumbnailCard)!!,
                it.thumbnailPath != null || it.drawableId != -1
            )

            if (it.thumbnailPath == null && it.drawableId != -1) {
                view!!.findViewById<AppCompatImageView>(ViewIds.thumbnailImage)!!.apply {
                    setImageResource(it.drawableId)
                }
            } else if (it.thumbnailPath != null) {
                view!!.findViewById<AppCompatImageView>(ViewIds.thumbnailImage)!!.apply {
                    // Outline clipping is turned off only on the URI path; the drawable path keeps
                    // the inflated setting.
                    setClipToOutline(false)
                    Glide.with(this)
                        .load(it.thumbnailPath).into(this)
                }
            }
        }
    }

    /**
     * The adapter gets this sheet as its listener, so taps come back through onOptionSelected.
     */
    private fun setupOptions(options: List<Option>) {
        view!!.findViewById<RecyclerView>(ViewIds.optionsList)!!.apply {
            layoutManager = LinearLayoutManager(
                this@OptionMenuBottomSheet.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Declares that adapter changes do not alter the list's own size, so RecyclerView can
            // skip relayout of the list itself.
            setHasFixedSize(true)
            adapter = OptionMenuAdapter(options, this@OptionMenuBottomSheet)
        }
    }

    override fun onOptionSelected(option: Option) {
        // The map stored by newInstance is passed back unchanged and is null when none was given;
        // nothing is sent while no listener is set.
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable("RETURNABLE_ITEM") as HashMap<String, Any>?).let {
            listener?.onOptionPicked(option.id, it, this)
        }
    }

    override fun onStart() {
        super.onStart()
        view?.let {
            // The sheet container is the parent of this fragment's view, and
            // BottomSheetBehavior.from throws if that container carries no BottomSheetBehavior.
            bottomSheetBehavior = BottomSheetBehavior.from(it.parent as View)
            // Set on every start, so the sheet always opens fully rather than at its peek height.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, neither the header nor the list is set up.
        arguments?.let {
            val headerData = it.getParcelable<HeaderData>("HEADER_DATA")
            val options = it.getParcelableArrayList<Option>(
                "OPTIONS"
            )

            bindHeader(headerData)
            // A missing OPTIONS list shows a toast and closes the sheet, while an empty list still
            // builds an empty adapter.
            options?.let { option -> setupOptions(option) } ?: run {
                MediaHelper.showToastRes(StringIds.optionsUnavailable)
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context is checked first, so when both it and the parent fragment implement
        // IListener, the context receives the picks.
        listener = when {
            context is IListener -> {
                context
            }
            parentFragment is IListener -> {
                parentFragment as IListener
            }
            else -> {
                throw IllegalStateException("You must implement IListener for using OptionMenuBottomSheet")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.optionMenuBottomSheet, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Contract class for listening Option menu selection events.
     */
    interface IListener {
        /**
         * origin is the sheet that sent the pick, so a host can tell several sheets apart.
         */
        fun onOptionPicked(id: Int, returnable: HashMap<String, Any>?, origin: BaseBottomSheetFragment)
    }

    /**
     * drawableId -1 means no drawable resource, which bindHeader checks for.
     */
    data class HeaderData(
        val label: String?,
        val thumbnailPath: Uri?,
        val drawableId: Int = -1
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * The write order of label, URI and drawable id must match the read order in
         * createFromParcel, or fields land in the wrong slots.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(label)
            writeParcelable(thumbnailPath, flags)
            writeInt(drawableId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HeaderData> =
                HeaderDataCreator()
        }

        internal class HeaderDataCreator :
            Parcelable.Creator<HeaderData> {
            /**
             * Reads with HeaderData's class loader so the Uri can be recreated.
             */
            override fun createFromParcel(parcel: Parcel): HeaderData =
                HeaderData(
                    parcel.readString(),
                    parcel.readParcelable<Uri>(HeaderData::class.java.classLoader),
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<HeaderData?> =
                arrayOfNulls(size)
        }
    }

    /**
     * id is the value IListener receives, and label must be non-null because createFromParcel
     * asserts it with !!.
     */
    data class Option(
        val id: Int,
        val label: String,
        val icon: Int,
        val description: String? = null
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * This order of id, label, icon and description must match the reads in
         * OptionCreator.createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeString(label)
            writeInt(icon)
            writeString(description)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Option> =
                OptionCreator()
        }

        internal class OptionCreator :
            Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option =
                Option(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Option?> =
                arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * These Bundle keys are the ones read in onViewCreated and onOptionSelected, so renaming
         * one means changing both places.
         */
        @JvmStatic
        fun newInstance(
            headerData: HeaderData,
            options: ArrayList<Option>,
            returnableItem: HashMap<String, Any>?
        ) =
            OptionMenuBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable("HEADER_DATA", headerData)
                    putParcelableArrayList("OPTIONS", options)
                    // Stored as Serializable, so each value in the map must also be Serializable
                    // when the Bundle is saved.
                    putSerializable("RETURNABLE_ITEM", returnableItem)
                }
            }
    }
}
