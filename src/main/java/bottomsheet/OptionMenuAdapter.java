/*
 * Shows a list of bottom-sheet options in a RecyclerView. Each row is inflated from one layout and
 * filled with the label, icon and description of the option at its position. A tap on a row hands
 * that option to the listener given at construction. The adapter keeps the caller's list itself
 * and reads it on every count, bind and click, so changes to that list reach the rows only after
 * the adapter is notified.
 */
package bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.common.bottomsheet.OptionMenuBottomSheet;

import java.util.List;

import common.LayoutIds;
import common.ViewIds;

import app.extensions.ViewVisibility;

public final class OptionMenuAdapter extends RecyclerView.Adapter<OptionMenuAdapter.OptionViewHolder> {
    /**
     * Shared by getItemCount, onBindViewHolder and the click handler; the item count is its size.
     */
    private final List<OptionMenuBottomSheet.Option> options;
    private final OptionListener listener;

    public OptionMenuAdapter(
            final List<OptionMenuBottomSheet.Option> list,
            final OptionListener mListener
    ) {
        super();
        this.options = list;
        this.listener = mListener;
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent lets the row's layout params apply, and attachToRoot is false because
        // RecyclerView adds the row itself.
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.optionMenuItem, parent, false);
        return new OptionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.bind(this.options.get(position));
    }

    @FunctionalInterface
    public interface OptionListener {
        void onOptionSelected(OptionMenuBottomSheet.Option option);
    }

    /**
     * Non-static so the click handler can read the outer options list and listener.
     */
    public final class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        private final ImageView icon;
        private final TextView description;

        public OptionViewHolder(View view) {
            super(view);
            this.label = view.findViewById(ViewIds.optionMenuLabel);
            this.icon = view.findViewById(ViewIds.optionMenuIcon);
            this.description = view.findViewById(ViewIds.optionDescription);
            // The click looks up the option by current adapter position at tap time, not by the
            // option bound earlier. A tap during removal can give a position of -1 and is ignored.
            view.setOnClickListener(v -> {
                // access outer listener
                final int position = this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onOptionSelected(options.get(position));
            });
        }

        public final void bind(OptionMenuBottomSheet.Option option) {
            this.label.setText(option.getLabel());
            this.icon.setImageResource(option.getIcon());
            CharSequence descriptionText = option.getDescription();
            // Hidden when the description is null or empty, e.g. "" has length 0 and gives false.
            // The text is still set on every bind so a recycled row does not keep the previous
            // option's description.
            ViewVisibility.setVisible(this.description, !(descriptionText == null || descriptionText.length() == 0));
            this.description.setText(option.getDescription());
        }

    }
}
