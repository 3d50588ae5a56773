// Stand-in for the StickyListHeaders library: a ListView with section headers, the current one pinned at the top.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	public interface OnHeaderShowListener {
		void onHeadershow(int tag);
	}

	private StickyListHeadersAdapter adapter;
	private OnHeaderClickListener headerClickListener;
	private OnHeaderShowListener headerShowListener;
	private OnScrollListener scrollListener;
	// The pinned header: its view, adapter position (-1 when none), id and vertical bounds.
	private View header;
	private int headerPosition = -1;
	private long headerId;
	private boolean hasHeaderId;
	private int headerTop, headerBottom;
	private float downY;
	private boolean headerTap;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	public void setOnHeaderShowListener(OnHeaderShowListener listener) {
		headerShowListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		header = null;
		headerPosition = -1;
		hasHeaderId = false;
		if (adapter instanceof StickyListHeadersAdapter) {
			this.adapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new WrapperAdapter());
		} else {
			this.adapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || position < 0 || position >= adapter.getCount() || getChildCount() == 0) {
			headerPosition = -1;
			return;
		}
		long id = adapter.getHeaderId(position);
		header = adapter.getHeaderView(position, header, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, width, header.getMeasuredHeight());
		headerTop = getPaddingTop();
		// The next section's row pushes the pinned header up.
		if (getChildCount() > 1 && position + 1 < adapter.getCount() && adapter.getHeaderId(position + 1) != id) {
			headerTop = Math.min(headerTop, getChildAt(1).getTop() - header.getHeight());
		}
		headerBottom = headerTop + header.getHeight();
		headerPosition = position;
		canvas.save();
		canvas.translate(getPaddingLeft(), headerTop);
		canvas.clipRect(0, 0, width, header.getHeight());
		header.draw(canvas);
		canvas.restore();
		if (!hasHeaderId || id != headerId) {
			hasHeaderId = true;
			headerId = id;
			if (headerShowListener != null && header.getTag() instanceof Integer) {
				headerShowListener.onHeadershow((Integer) header.getTag());
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			headerTap = onPinnedHeader(ev.getY());
		} else if (action == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			headerTap = false;
		} else if (action == MotionEvent.ACTION_UP && headerTap && onPinnedHeader(ev.getY())) {
			// The list sees a cancel instead of the item click.
			headerTap = false;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			if (headerClickListener != null) {
				headerClickListener.onHeaderClick(this, header, headerPosition, headerId, true);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean onPinnedHeader(float y) {
		return headerPosition >= 0 && y >= headerTop && y < headerBottom;
	}

	/** A row: the section header (on a section's first item only) above the item's own view. */
	private static class Row extends LinearLayout {
		View header, item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void add(View v) {
			// Full width; the height the view's own layout asks for.
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		}
	}

	/** Keeps the adapter's positions, items and ids; only the row views are wrapped. */
	private class WrapperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.removeAllViews();
			row.item = adapter.getView(position, row.item, row);
			final long id = adapter.getHeaderId(position);
			if (position == 0 || adapter.getHeaderId(position - 1) != id) {
				row.header = adapter.getHeaderView(position, row.header, row);
				row.header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, id, false);
						}
					}
				});
				row.add(row.header);
			}
			row.add(row.item);
			return row;
		}
	}
}
