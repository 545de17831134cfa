package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Stand-in for the "endless" list adapter of the CommonsWare cwac-endless library: it wraps a
 * ListAdapter and, while more data may come, shows getPendingView() as the last row. When that
 * row is shown, cacheInBackground() runs off the UI thread, then appendCachedData() on it; it stops
 * when cacheInBackground() returns false (or throws).
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final ListAdapter wrapped;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View pendingView = null;
	private boolean keepOnAppending = true;
	private boolean cargando = false;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected abstract View getPendingView(ViewGroup parent);

	protected abstract boolean cacheInBackground() throws Exception;

	protected abstract void appendCachedData();

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount()) {
			return wrapped.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			pendingView = getPendingView(parent);
		}
		if (!cargando) {
			cargando = true;
			// Loads on a plain new Thread and posts the result through a Handler on the main
			// looper. The cwac-endless library runs cacheInBackground() in an AsyncTask, so here,
			// replacing AsyncTask's executor does not hold page loads back.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean hayMas = false;
					boolean anadir = false;
					try {
						hayMas = cacheInBackground();
						anadir = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					terminar(hayMas, anadir);
				}
			}).start();
		}
		return pendingView;
	}

	/** Back on the UI thread: appends the batch and drops or keeps the pending row. */
	private void terminar(final boolean hayMas, final boolean anadir) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (anadir) {
					appendCachedData();
				}
				keepOnAppending = hayMas;
				pendingView = null;
				cargando = false;
				notifyDataSetChanged();
			}
		});
	}
}
