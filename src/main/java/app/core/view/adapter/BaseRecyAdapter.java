/*
 * Generic RecyclerView adapter over a list given at construction. The framework's create and bind
 * calls delegate to abstract overloads, through which subclasses supply the item layout, build a
 * holder from the inflated view and bind one item. The list is kept by reference, so later changes
 * to it show up after the usual notify calls. An optional listener receives the clicked item's
 * data.
 */
package app.core.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

	private List<D> datas;
	private OnRecyclerListener<D> onRecyclerListener;

	public BaseRecyAdapter(List<D> datas) {
		this.datas = datas;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(), parent, false);
		return onCreateViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final T holder, final int position) {
		if(onRecyclerListener != null){
			// The click listener is attached at bind time, so rows bound before
			// setOnRecyclerListener get no click handler until they are bound again.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRecyclerListener.onItemClick(holder.itemView, datas.get(position));
				}
			});
		}
		onBindViewHolder(holder, position, datas == null ? null : datas.get(position));
	}

	public abstract T onCreateViewHolder(View view);

	public abstract int layoutId();

	public abstract void onBindViewHolder(T holder, int position, D data);

	public interface OnRecyclerListener<D>{
		void onItemClick(View view, D data);
	}

	public void setOnRecyclerListener(OnRecyclerListener<D> onRecyclerListener){
		this.onRecyclerListener = onRecyclerListener;
	}
}
