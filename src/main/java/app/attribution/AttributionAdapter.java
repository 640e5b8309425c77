/*
 * Shows a list of Attribution items in a RecyclerView and passes taps to an optional listener.
 * onCreateViewHolder inflates one row, and its holder looks up the subviews once. onBindViewHolder
 * fills those views from the item at that position, hides empty texts and a zero icon, and
 * rebuilds one tappable row per license. A tap on the row reports the item's URL through
 * onAttributionClicked, and a tap on a license row reports that license's URL through
 * onLicenseClicked. With a null listener, taps do nothing.
 */
package app.attribution;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;

import app.util.MediaHelper;

import java.util.List;

public class AttributionAdapter
        extends RecyclerView.Adapter<AttributionAdapter.AttributionViewHolder> {

    class AttributionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView nameView;
        public TextView descriptionView;
        public TextView noticesView;
        public ViewGroup licensesLayout;
        public final ImageView iconView;

        public AttributionViewHolder(View itemView) {

            super(itemView);

            nameView = itemView.findViewById(R.id.attributionName);
            descriptionView = itemView.findViewById(R.id.attributionDesc);
            noticesView = itemView.findViewById(R.id.copyrightNotices);
            licensesLayout = itemView.findViewById(R.id.licensesLayout);
            iconView = itemView.findViewById(R.id.imageViewAttribution);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A holder whose item was removed, or not yet laid out after a data change, reports
            // NO_POSITION; indexing the list with it would throw.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onAttributionClicked(attributions
                        .get(getAdapterPosition())
                        .getUrl()
                );
            }
        }
    }

    public interface OnAttributionClickListener {
        void onLicenseClicked(String url);
        void onAttributionClicked(String url);
    }

    private List<Attribution> attributions;
    private final OnAttributionClickListener listener;

    public AttributionAdapter(final List<Attribution> attributions, final OnAttributionClickListener listener) {
        this.attributions = attributions;
        this.listener = listener;
    }


    /**
     * Inflates with attachToRoot false so the container's layout params apply, then adds the view
     * itself. The license is captured so each row's tap reports its own URL.
     */
    private void addLicenseView(ViewGroup containerLayout, final License license) {

        var licenseView = LayoutInflater
                .from(containerLayout.getContext())
                .inflate(R.layout.license, containerLayout, false);

        final TextView licenseTextView = licenseView.findViewById(R.id.license);
        licenseTextView.setText(license.getName());

        licenseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onLicenseClicked(license.getUrl());
                }
            }
        });

        containerLayout.addView(licenseView);
    }

    private void bindIcon(ImageView iconView, int imageResource) {

        // findViewById returns null when the layout lacks the id, so a missing view is skipped.
        if (iconView != null) {
            if (imageResource != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(imageResource);
            }
            else {
                // GONE rather than INVISIBLE, so the row leaves no empty gap.
                iconView.setVisibility(View.GONE);
            }
        }
    }

    private void bindText(TextView textView, String text) {

        if (textView != null) {
            // isEmpty is true for both null and "", so the builder's empty defaults hide the view.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            }
            else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    @Override
    public void onBindViewHolder(AttributionViewHolder holder, int position) {

        var attribution = attributions.get(position);

        bindText(
            holder.nameView,
            attribution.getName()
        );

        bindText(
            holder.noticesView,
            attribution.getNoticesText()
        );

        bindText(
            holder.descriptionView,
            attribution.getDescription()
        );

        bindIcon(
            holder.iconView,
            attribution.getImageResource()
        );

        // Holders are reused for other items; without clearing, license rows from the previous
        // binding would pile up on top of the new ones.
        holder.licensesLayout.removeAllViews();

        for (var license : attribution.getLicenses()) {
            addLicenseView(holder.licensesLayout, license);
        }
    }

    @Override
    public AttributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        var itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.attribution, parent, false);

        return new AttributionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return (MediaHelper
                .isEmptyList(attributions)
            ) ? 0 : attributions.size();
    }
}
