package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the editor's horizontal lists: inflates one item layout, reports item clicks and keeps
 * the selected position, whose item gets a highlight background when highlighting is on.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.Holder> {
    private static final int HIGHLIGHT = 0x8040C4FF;
    protected final Context context;
    protected final int layoutRes;
    protected int selectedPosition;
    protected boolean highlightSelected;

    /** One item view; `get` finds a view of the item layout by id (null if the layout has none). */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public <T extends View> T get(int id) {
            return itemView.findViewById(id);
        }
    }

    protected SelectableAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /** Fills the item at this position (the highlight is already set). */
    protected abstract void bind(Holder holder, int position);

    /** Called with the position of a clicked item. */
    protected abstract void onItemClick(int position);

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setBackgroundColor(highlightSelected && position == selectedPosition ? HIGHLIGHT : 0);
        bind(holder, position);
    }
}
