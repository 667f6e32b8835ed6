/*
 * Binds message items into rows with a date, a title, an optional body and a divider label on one
 * computed row, and sends the message to MessageUtils.sendRedirectMessage when the details area is
 * tapped. setItems stores the list, parses each item's detail into infos in the same order, and
 * recomputes the divider row. The click handler reads infos at the bound position.
 */
package d.b.a.v.d.o.r2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core2.AppContext.MessageDetail;
import app.core2.AppContext.MessageItem;
import app.recycler.util.MessageUtils;

import com.android.dazhihui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemNewsListAdapter extends RecyclerView.Adapter<SystemNewsListAdapter.SystemNewsListViewHolder> {

	public List<MessageItem> items;
	public List<MessageDetail> infos;
	/**
	 * Index of the row that shows the divider, or -1 for none, and it is set by setItems.
	 */
	public int selectedPosition;
	public LayoutInflater inflater;

	public SystemNewsListAdapter(Context context, List<MessageItem> items) {
		inflater = LayoutInflater.from(context);
		setItems(items);
	}

	public class SystemNewsListViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout contentRl;
		public TextView dateTv;
		public TextView titleTv;
		public TextView messageTv;
		public RelativeLayout detailsRl;
		public TextView divideInfoTv;

		public SystemNewsListViewHolder(View root) {
			super(root);
			contentRl = root.findViewById(R.id.content_rl);
			dateTv = root.findViewById(R.id.date_tv);
			titleTv = root.findViewById(R.id.title_tv);
			messageTv = root.findViewById(R.id.message_tv);
			detailsRl = root.findViewById(R.id.details_rl);
			divideInfoTv = root.findViewById(R.id.divide_info_tv);
		}
	}

	@Override
	public void onBindViewHolder(final SystemNewsListViewHolder holder, final int position) {
		if (selectedPosition == -1 || selectedPosition != position) {
			holder.divideInfoTv.setVisibility(View.GONE);
		} else {
			holder.divideInfoTv.setVisibility(View.VISIBLE);
		}
		final MessageItem item = items.get(position);
		// A formatter is built on each bind with a fixed year-month-day hours:minutes pattern, and
		// item.time is read as epoch milliseconds.
		holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.time)));
		if (!TextUtils.isEmpty(item.title)) {
			holder.titleTv.setText(item.title);
		} else {
			holder.titleTv.setText(item.content);
		}
		// When the content is empty the body is hidden, while the title above still falls back to
		// that same content.
		if (TextUtils.isEmpty(item.content)) {
			holder.messageTv.setVisibility(View.GONE);
		} else {
			holder.messageTv.setVisibility(View.VISIBLE);
			holder.messageTv.setText(item.content);
		}
		holder.detailsRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date argument is the text shown in the row's date view at the moment of the
				// tap.
				MessageUtils.sendRedirectMessage(MessageUtils.getTypeName(item.type),
						item.title, holder.dateTv.getText().toString(), item.content, infos.get(position));
			}
		});
	}

	@Override
	public SystemNewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SystemNewsListViewHolder(inflater.inflate(R.layout.system_news_item, parent, false));
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public void setItems(List<MessageItem> items) {
		this.items = items;
		// Parsing happens before the divider index is set, so infos and selectedPosition both
		// describe the new list.
		buildInfos(items);
		selectedPosition = MessageUtils.findTypeBoundaryIndex(items);
	}

	public final void buildInfos(List<MessageItem> items) {
		// Capacity is preset to the list size because exactly one parsed detail is added per item,
		// and a null list throws here.
		infos = new ArrayList<>(items.size());
		for (MessageItem item : items) {
			infos.add(MessageDetail.parse(item.detail));
		}
	}
}
