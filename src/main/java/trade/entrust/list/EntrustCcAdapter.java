/*
 * Shows a table in a RecyclerView where each row holds eight text columns from a String array and
 * one text color from a parallel vector at the same index. Callers pass both vectors in through
 * setData, which also redraws the list. Taps on a row go to an AdapterView-style click listener
 * with the position from that row's latest bind.
 */
package trade.entrust.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;

import java.util.Vector;

public class EntrustCcAdapter extends RecyclerView.Adapter<EntrustCcAdapter.EntrustCcViewHolder> {
    /**
     * Row texts; each array needs at least eight entries, since binding reads indexes 0 through 7.
     * These are set only through setData, which must run before the list asks for its count,
     * because getItemCount reads this vector's size.
     */
    public Vector<String[]> mRows;
    /**
     * One color per row, indexed like mRows, so it needs at least as many entries as mRows; the
     * same color is applied to all eight columns of that row.
     */
    public Vector<Integer> mColors;
    public AdapterView.OnItemClickListener itemClickListener;

    public LayoutInflater inflater;

    public EntrustCcAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reports a tap to the listener, if one is set, with a null parent, the row view, the position
     * stored by the latest bind, and the row view's resource id as the id argument.
     */
    private void dispatchItemClick(View view, EntrustCcViewHolder viewHolder, View clicked) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, viewHolder.position, view.getId());
        }
    }

    @Override
    public void onBindViewHolder(EntrustCcViewHolder holder, int position) {
        // The position is kept on the holder so the click lambda, created once in
        // onCreateViewHolder, reports the row this recycled view currently shows.
        holder.position = position;
        holder.column1.setText(mRows.get(position)[0]);
        holder.column2.setText(mRows.get(position)[1]);
        holder.column3.setText(mRows.get(position)[2]);
        holder.column4.setText(mRows.get(position)[3]);
        holder.column5.setText(mRows.get(position)[4]);
        holder.column6.setText(mRows.get(position)[5]);
        holder.column7.setText(mRows.get(position)[6]);
        holder.column8.setText(mRows.get(position)[7]);
        holder.column1.setTextColor(mColors.get(position));
        holder.column2.setTextColor(mColors.get(position));
        holder.column3.setTextColor(mColors.get(position));
        holder.column4.setTextColor(mColors.get(position));
        holder.column5.setTextColor(mColors.get(position));
        holder.column6.setTextColor(mColors.get(position));
        holder.column7.setTextColor(mColors.get(position));
        holder.column8.setTextColor(mColors.get(position));
        // Size and divider visibility are set on every bind, so each row looks the same whatever
        // the recycled view held before.
        holder.column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.column8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public EntrustCcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.trade_entrust_cc_item, parent, false);
        EntrustCcViewHolder vh = new EntrustCcViewHolder(v);
        v.setOnClickListener(clicked -> dispatchItemClick(v, vh, clicked));
        return vh;
    }

    /**
     * Keeps the caller's vectors themselves rather than copies, so later changes to them show up
     * on the next redraw.
     */
    public void setData(Vector<String[]> mRows, Vector<Integer> mColors) {
        this.mRows = mRows;
        this.mColors = mColors;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class EntrustCcViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView column1;
        public TextView column2;
        public TextView column3;
        public TextView column4;
        public TextView column5;
        public TextView column6;
        public TextView column7;
        public TextView column8;
        public View divider;

        public EntrustCcViewHolder(View itemView) {
            super(itemView);
            column1 = itemView.findViewById(R.id.tv_1);
            column2 = itemView.findViewById(R.id.tv_2);
            column3 = itemView.findViewById(R.id.tv_3);
            column4 = itemView.findViewById(R.id.tv_4);
            column5 = itemView.findViewById(R.id.tv_5);
            column6 = itemView.findViewById(R.id.tv_6);
            column7 = itemView.findViewById(R.id.tv_7);
            column8 = itemView.findViewById(R.id.tv_8);
            divider = itemView.findViewById(R.id.v);
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
