/*
 * Binds message items into rows that show a date, a title, an optional body and a divider label on
 * one computed row, with a details area that opens the message when tapped. setItems parses each
 * item's detail once into the infos list, kept index for index with items. The click handler looks
 * up the parsed detail by row position, and the divider row index is recomputed from each new
 * list.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemNewsAdapter extends RecyclerView.Adapter<SystemNewsAdapter.SystemNewsViewHolder> {

    public List<MessageItem> items;
    /**
     * Parsed details in the same order as items, so infos.get(i) belongs to items.get(i).
     */
    public List<MessageDetail> infos;
    /**
     * This -1 initializer is overwritten by setItems in the constructor.
     */
    public int selectedPosition = -1;
    public Context context;
    public LayoutInflater inflater;

    public SystemNewsAdapter(Context context, List<MessageItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    public class SystemNewsViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout contentRl;
        public TextView dateTv;
        public TextView titleTv;
        public TextView messageTv;
        public RelativeLayout detailsRl;
        public TextView divideInfoTv;

        public SystemNewsViewHolder(View root) {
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
    public void onBindViewHolder(final SystemNewsViewHolder holder, final int position) {
        // Only the row at selectedPosition shows the divider, and hiding it elsewhere resets
        // reused holders.
        if (selectedPosition == -1 || selectedPosition != position) {
            holder.divideInfoTv.setVisibility(View.GONE);
        } else {
            holder.divideInfoTv.setVisibility(View.VISIBLE);
        }
        final MessageItem item = items.get(position);
        holder.dateTv.setText(MessageUtils.DATE_FORMAT.format(new Date(item.time)));
        // The title falls back to the content, so a message with no title shows its content in
        // both the title and the body.
        if (!TextUtils.isEmpty(item.title)) {
            holder.titleTv.setText(item.title);
        } else {
            holder.titleTv.setText(item.content);
        }
        // An empty body hides the message view rather than leaving blank space.
        if (TextUtils.isEmpty(item.content)) {
            holder.messageTv.setVisibility(View.GONE);
        } else {
            holder.messageTv.setVisibility(View.VISIBLE);
            holder.messageTv.setText(item.content);
        }
        holder.detailsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the detail parsed in setItems for the bound position instead of parsing
                // again, together with the date text as shown in the row.
                MessageUtils.sendRedirectMessage(MessageUtils.getTypeName(item.type),
                        item.title, holder.dateTv.getText().toString(), item.content, infos.get(position));
            }
        });
    }

    @Override
    public SystemNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemNewsViewHolder(inflater.inflate(R.layout.system_news_item, parent, false));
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
        // infos is rebuilt before selectedPosition is computed so both match the new list;
        // replacing items alone would leave infos out of step.
        buildInfos(items);
        selectedPosition = MessageUtils.findTypeBoundaryIndex(items);
    }

    /**
     * Parses each item's detail in list order. The list must not be null, because the for-each
     * loop dereferences it.
     */
    public final void buildInfos(List<MessageItem> items) {
        infos = new ArrayList<>();
        for (MessageItem item : items) {
            infos.add(MessageDetail.parse(item.detail));
        }
    }
}
