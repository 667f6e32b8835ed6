/*
 * Lists the sign documents passed in the "document" extra and opens one in BrowserActivity when it
 * is tapped. loadDocuments turns the parcelable list into an array of each document's code, and
 * DocumentAdapter shows one code per row. The click listener reads the same position from
 * documents and, when that document's date is non-empty, passes code as "names" and date as
 * "nexturl" to the browser. Without the extra the list is empty.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.List;

public class AlriVelDocumentMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public LayoutInflater inflater;
    public String[] documentNames;
    public List<AlriVelQueryMenu.SignDocument> documents;
    public DzhHeader header;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_query_layout);
        initUI();
    }

    public final void initUI() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        inflater = LayoutInflater.from(this);
        // 获取协议文件
        loadDocuments();

        DocumentItemClickListener itemClickListener = new DocumentItemClickListener();
        ListView listView = (ListView) findViewById(R.id.list);
        DocumentAdapter adapter = new DocumentAdapter(documentNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 初始化协议文件
     */
    public final void loadDocuments() {
        // The array starts empty, so the adapter always gets an array, even when the extra or the
        // list is absent.
        documentNames = new String[0];
        if (getIntent().getExtras() != null) {
            documents = getIntent().getExtras().getParcelableArrayList("document");
            if (documents != null) {
                documentNames = new String[documents.size()];
                for (int i = 0; i < documents.size(); i++) {
                    // Row i shows the code of document i, keeping names and documents in the same
                    // order, which the click listener relies on.
                    documentNames[i] = documents.get(i).code;
                }
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getResources().getString(R.string.AlriVelMenu_HYCX);
        config.style = 40;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 is handled; it closes the screen. false is returned either way.
        int i = (Integer) v.getTag();
        if (i == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.applyLookFace();
    }

    public class DocumentAdapter extends BaseAdapter {
        public String[] names;

        public DocumentAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DocumentItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ui_expandable_child4, null);
                holder = new DocumentItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.child_tv);
                convertView.setTag(holder);
            } else {
                holder = (DocumentItemHolder) convertView.getTag();
            }

            // Visibility is set on each bind, whatever the inflated layout starts with.
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(names[position]);
            return convertView;
        }
    }

    public class DocumentItemHolder {
        public TextView label;
    }

    public class DocumentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes documents directly. Rows exist only when documents was non-null, so
            // this lookup matches the tapped row.
            AlriVelQueryMenu.SignDocument document = documents.get(position);
            // A document with an empty date is ignored; otherwise its date is passed to the
            // browser as the page URL.
            if (!TextUtils.isEmpty(document.date)) {
                Intent request = new Intent(AlriVelDocumentMenu.this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("names", document.code);
                bundle.putString("nexturl", document.date);
                request.putExtras(bundle);
                startActivity(request);
            }
        }
    }
}
