/*
 * Binds a list of message items into rows that show a formatted time, an optional tag label and
 * one line of text, and marks one row with a divider label. The constructor resolves the link and
 * highlight colors once, then hands the list to setItems, which also computes which row gets the
 * divider. When a message's parsed detail carries a link, the row text becomes the title or
 * content followed by the link. Tapping the link part passes the item's fields and parsed detail
 * to MessageUtils.sendRedirectMessage.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core2.AppContext.MessageDetail;
import app.core2.AppContext.MessageItem;
import app.recycler.util.MessageUtils;

import com.android.dazhihui.R;

import java.util.Date;
import java.util.List;

public class InvestmentSecretaryAdapter extends RecyclerView.Adapter<InvestmentSecretaryAdapter.SecretaryViewHolder> {

	public LayoutInflater inflater;
	/**
	 * Index of the row whose divider label is shown; -1 shows it on no row. It is recomputed on
	 * every setItems call so it matches the current list.
	 */
	public int selectedPosition;
	public List<MessageItem> items;
	/**
	 * Resolved once in the constructor and used as the color of the clickable link text.
	 */
	public int highlightColor;
	/**
	 * Used as the press highlight of the link, so tapping it shows no colored background.
	 */
	public int transparentColor;

	public InvestmentSecretaryAdapter(Context context, List<MessageItem> items) {
		inflater = LayoutInflater.from(context);
		highlightColor = context.getResources()
				.getColor(R.color.theme_black_home_view_self_group_selected);
		transparentColor = context.getResources()
				.getColor(R.color.transparent);
		setItems(items);
	}

	public class SecretaryViewHolder extends RecyclerView.ViewHolder {

		public TextView divideInfoTv;
		public TextView timeTv;
		public ImageView iconIv;
		public TextView showTv;
		public TextView warnTipTv;

		public SecretaryViewHolder(View root) {
			super(root);
			divideInfoTv = root.findViewById(R.id.divide_info_tv);
			timeTv = root.findViewById(R.id.time_tv);
			iconIv = root.findViewById(R.id.icon_iv);
			showTv = root.findViewById(R.id.show_tv);
			warnTipTv = root.findViewById(R.id.warn_tip_tv);
		}
	}

	@Override
	public void onBindViewHolder(final SecretaryViewHolder holder, int position) {
		// Only the row at selectedPosition shows the divider and every other row hides it, which
		// also resets holders that RecyclerView reuses.
		if (selectedPosition == -1 || selectedPosition != position) {
			holder.divideInfoTv.setVisibility(View.GONE);
		} else {
			holder.divideInfoTv.setVisibility(View.VISIBLE);
		}
		final MessageItem item = items.get(position);
		holder.timeTv.setText(MessageUtils.DATE_FORMAT.format(new Date(item.time)));
		// The detail is parsed again on every bind, and the parsed object is captured by the click
		// handler below.
		final MessageDetail detail = MessageDetail.parse(item.detail);
		if (!TextUtils.isEmpty(detail.getTag())) {
			holder.warnTipTv.setVisibility(View.VISIBLE);
			holder.warnTipTv.setText(detail.getTag());
		} else {
			holder.warnTipTv.setVisibility(View.GONE);
		}
		// Without a link the text is the title, falling back to the content when the title is
		// empty.
		if (TextUtils.isEmpty(detail.getLink())) {
			if (TextUtils.isEmpty(item.title)) {
				holder.showTv.setText(item.content);
			} else {
				holder.showTv.setText(item.title);
			}
		} else {
			String content;
			if (TextUtils.isEmpty(item.title)) {
				// A null content becomes empty so the concatenation below does not produce the
				// text "null" and content.length() can be called.
				content = item.content == null ? "" : item.content;
			} else {
				content = item.title;
			}
			SpannableString result = new SpannableString(content
					+ " " + detail.getLink());
			// The span runs from the end of the content to the end of the string, so it covers the
			// space and the link: title "abc" with link "xy" gives "abc xy" with a span from 3 to
			// 6.
			result.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The time argument is read from the row's time view when the link is tapped,
					// so it is the text formatted above.
					MessageUtils.sendRedirectMessage(MessageUtils.getTypeName(item.type),
							item.title, holder.timeTv.getText().toString(), item.content, detail);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(highlightColor);
					ds.setUnderlineText(false);
				}
			}, content.length(), result.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.showTv.setText(result);
			// LinkMovementMethod routes touches to the ClickableSpan; without it onClick never
			// fires.
			holder.showTv.setMovementMethod(LinkMovementMethod.getInstance());
			holder.showTv.setHighlightColor(transparentColor);
		}
	}

	@Override
	public SecretaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SecretaryViewHolder(inflater.inflate(R.layout.investment_secretary_item, parent, false));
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
		// The divider row is reassigned together with the list, so callers must use this method
		// rather than the items field to keep the two in step.
		selectedPosition = MessageUtils.findTypeBoundaryIndex(items);
	}
}
