/*
 * Binds message items into rows with a date, a title, a message body and a divider label shown on
 * one computed row. The title falls back to the content when it is empty. The body shows the
 * content alone or, when the parsed detail has a link, the content followed by a tappable link.
 * Tapping the link passes the item's fields, the displayed date and the parsed detail to
 * MessageUtils.sendRedirectMessage, and setItems keeps the list and the divider row index
 * together.
 */
package d.b.a.v.d.o.r2.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core2.AppContext.MessageDetail;
import app.core2.AppContext.MessageItem;
import app.recycler.util.MessageUtils;

import com.android.dazhihui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewTipsAdapter extends RecyclerView.Adapter<NewTipsAdapter.NewTipsViewHolder> {

	public LayoutInflater inflater;
	public List<MessageItem> items;
	/**
	 * Index of the row that shows the divider label, or -1 for none; it is set from the list in
	 * setItems.
	 */
	public int selectedPosition;
	public int highlightColor;
	public int transparentColor;

	public NewTipsAdapter(Context context, List<MessageItem> items) {
		inflater = LayoutInflater.from(context);
		highlightColor = context.getResources()
				.getColor(R.color.theme_black_home_view_self_group_selected);
		transparentColor = context.getResources()
				.getColor(R.color.transparent);
		setItems(items);
	}

	public class NewTipsViewHolder extends RecyclerView.ViewHolder {

		public TextView dateTv;
		public TextView titleTv;
		public TextView messageTv;
		public TextView divideInfoTv;

		public NewTipsViewHolder(View root) {
			super(root);
			dateTv = root.findViewById(R.id.date_tv);
			titleTv = root.findViewById(R.id.title_tv);
			messageTv = root.findViewById(R.id.message_tv);
			divideInfoTv = root.findViewById(R.id.divide_info_tv);
		}
	}

	@Override
	public void onBindViewHolder(final NewTipsViewHolder holder, int position) {
		// Showing the divider only at selectedPosition and hiding it elsewhere resets holders that
		// RecyclerView reuses.
		if (selectedPosition == -1 || selectedPosition != position) {
			holder.divideInfoTv.setVisibility(View.GONE);
		} else {
			holder.divideInfoTv.setVisibility(View.VISIBLE);
		}
		final MessageItem item = items.get(position);
		final MessageDetail detail = MessageDetail.parse(item.detail);

		// A new formatter is built on each bind with a fixed pattern of year-month-day and 24-hour
		// hours:minutes, and item.time is read by Date as epoch milliseconds.
		holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.time)));

		if (!TextUtils.isEmpty(item.title)) {
			holder.titleTv.setText(item.title);
		} else {
			holder.titleTv.setText(item.content);
		}

		// With no link the body is the raw content, and no span or highlight color is applied.
		if (TextUtils.isEmpty(detail.getLink())) {
			holder.messageTv.setText(item.content);
		} else {
			// The span starts at item.content.length(), so "hi" plus link "go" gives "hi go" with
			// a span from 2 to 5. A null content is treated as empty text.
			final String content = item.content == null ? "" : item.content;
			SpannableString result = new SpannableString(content
					+ " "
					+ detail.getLink());
			result.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The date passed on is read from the row's date view when the link is tapped,
					// so it matches the text formatted above.
					MessageUtils.sendRedirectMessage(MessageUtils.getTypeName(item.type),
							item.title, holder.dateTv.getText().toString(), item.content, detail);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// The paint keeps the defaults from super, then takes highlightColor, loses
					// its underline and has any shadow cleared, so the link draws flat.
					super.updateDrawState(ds);
					ds.setColor(highlightColor);
					ds.setUnderlineText(false);
					ds.clearShadowLayer();
				}
			}, content.length(), result.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.messageTv.setText(result);
			// This is required for the ClickableSpan to receive taps.
			holder.messageTv.setMovementMethod(LinkMovementMethod.getInstance());
			// A transparent highlight hides the background that would otherwise show while the
			// link is pressed.
			holder.messageTv.setHighlightColor(transparentColor);
		}
	}

	@Override
	public NewTipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NewTipsViewHolder(inflater.inflate(R.layout.new_tips_item, parent, false));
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
		// Recomputed with each new list so the divider row matches the list passed in.
		selectedPosition = MessageUtils.findTypeBoundaryIndex(items);
	}
}
