/*
 * Shows a list of strings in a bottom-anchored, full-width dialog and reports the tapped string to
 * a listener. newInstance stores the list in the arguments under "data", onCreate reads it back
 * into items, and onCreateView styles the window and binds items to a SelectAdapter. A tap hands
 * the chosen string to callback, if setCallback supplied one, and then closes the dialog.
 */
package app.bond.submit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectDialog extends androidx.fragment.app.DialogFragment {

    public OnItemSelectedListener callback;
    public List<String> items;
    public SelectAdapter adapter;
    public RecyclerView recyclerView;

    public static BottomSelectDialog newInstance(ArrayList<String> data) {
        BottomSelectDialog dialog = new BottomSelectDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("data", data);
        dialog.setArguments(args);
        return dialog;
    }

    public BottomSelectDialog() {
        super();
        // The style is set in the constructor so it is already in place when the fragment later
        // builds its dialog.
        setStyle(STYLE_NORMAL, R.style.real_name_dialog);
    }

    public BottomSelectDialog setCallback(OnItemSelectedListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments, not from a field set by the caller, means the list comes
        // back when the system recreates the fragment from its saved arguments.
        items = getArguments().getStringArrayList("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog receives its content view,
        // which is why this runs first here.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().setCanceledOnTouchOutside(true);
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        //去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is forced to fill the screen; the height is left unset, so it follows the
        // inflated layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_bottom_select, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new SelectAdapter();
        adapter.setNewData(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes items, the same list given to the adapter; without a callback
                // the tap still closes the dialog.
                if(callback != null) {
                    callback.onItemSelected(items.get(position));
                }
                dismiss();
            }
        });
        return view;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String content);
    }

    public static class SelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectAdapter() {
            super(R.layout.item_single_textview);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }
}
