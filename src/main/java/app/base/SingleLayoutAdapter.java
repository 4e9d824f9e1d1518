/*
 * Runs a RecyclerView list in which every row uses the same layout. onCreateViewHolder inflates
 * itemLayout into a BaseViewHolder, and onBindViewHolder hands the row's item and position to the
 * subclass's convert and wires the click. dataList is public and raw, so callers replace or fill
 * it and must notify the adapter themselves.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的列表适配器：条目数据在 dataList 中，点击回调 onItemClickListener(view, position)。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SingleLayoutAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final int itemLayout;
    public List dataList = new ArrayList();
    public OnItemClickListener onItemClickListener;

    public SingleLayoutAdapter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public abstract void convert(BaseViewHolder holder, Object item, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, dataList.get(position), position);
        // The listener is set again on every bind and reads the holder's current position at click
        // time, so rows moved since binding report their current index; clicks during removal
        // (NO_POSITION) or with no listener do nothing.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
