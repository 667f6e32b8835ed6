/*
 * Lists electronic signing records fetched from the trade server and opens a signing screen for
 * the one the user picks. init reads markId, the title and markAction from the extras, each
 * onStart sends a fresh request, and handleResponse stores the records in tradeResults and shows
 * their field 1862 as rows. A row tap or an automatic single-result open both reach startSign,
 * which checks status fields and forwards the record's values to GalviLiaElectronSign.
 */
package com.android.dazhihui.ui.delegate.screen.electronSign;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.Hashtable;

public class ElectronSginMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
		DzhHeader.DzhHeaderTitleListener {
	public ExpandableChildAdapter adapter;
	public ListView listView;
    /**
     * Records from the last successful response, in the same order as the list rows; null until
     * the first response with results.
     */
    public Hashtable<String, String>[] tradeResults;
	public String titleName;
    public String[] labels;
    public String[] values;
	public DzhHeader header;
	/**
	 * markId selects the request packet and label set; markAction sets field 1026 of the request
	 * and decides whether a single result also closes this menu.
	 */
	public int markId;
    public int markAction;
	public TradeRequest request;
	/**
	 * Keeps the automatic open to at most once per activity instance, even though onStart resends
	 * the request each time the screen returns.
	 */
	private boolean singleResultOpened;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // A tap before data arrives, or on a row beyond the stored records, is ignored.
        if ((tradeResults == null) || (position >= tradeResults.length))
          return;
        Hashtable record = tradeResults[position];
        onResultSelected(record);
      }
    };
	
	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the menu; this handler always reports the click as consumed.
		if (((Integer) v.getTag()).intValue() == 0) {
			finish();
		}
		return true;
	}
    public final void startSign(Hashtable<String, String> data)
    {
    	// Two status fields stop the flow before anything is launched: 1863 equal to 1 prompts
    	// that the record is already signed, and 1871 equal to 0 prompts that signing is not
    	// allowed.
    	if(Functions.nonNull(data.get("1863")).equals("1")){
      		 this.promptTrade("\t\t已签署");
      		 return;
      	 }
      	 if (Functions.nonNull(data.get("1871")).equals("0")) {
      	   this.promptTrade("不允许签约");
      	   return;
      	 }
      	 String accountType = Functions.nonNull(data.get("1021"));
      	 String str2 = Functions.nonNull(data.get("1862"));
      	 String str3 = Functions.nonNull(data.get("1043"));
      	 String signType = Functions.nonNull(data.get("1819"));
      	 String fundCode = Functions.nonNull(data.get("1090"));
      	 String fundCompany = Functions.nonNull(data.get("1115"));
   	     String protocol = Functions.nonNull(data.get("1864"));
   	     String promptText = Functions.nonNull(data.get("1865"));
   	     String str9 = Functions.nonNull(data.get("1866"));
   	     String document = Functions.nonNull(data.get("1867"));
   	     String callArg = Functions.nonNull(data.get("1800"));
   	     String limits = Functions.nonNull(data.get("6007"));
   	     String capital = Functions.nonNull(data.get("6008"));
   	     
   	     // Each value travels under an id_ key together with markId, so a key renamed here must be
   	     // renamed wherever it is read.
   	     Bundle extras = new Bundle();
   	     extras.putInt("id_Mark", this.markId);
   	     extras.putString("id_fundcode", fundCode);
   	     extras.putString("id_fundcompany", fundCompany);
   	     extras.putString("id_document", document);
   	     extras.putString("id_callARG", callArg);
   	     extras.putString("id_protocol", protocol);
   	     extras.putString("id_prompttext", promptText);
   	     extras.putString("id_signtype", signType);
   	     extras.putString("id_accounttype", accountType);
   	     extras.putString("id_limits", limits);
   	     extras.putString("id_captial", capital);
   	     startActivity(GalviLiaElectronSign.class, extras);
    }

  public final void onResultSelected(Object result) {
	    Hashtable record = (Hashtable)result;
	    startSign(record);
	    
	  }

	 public void requestData(boolean showProgress)
	  {
		 // Nothing is sent unless TradeConfig.isUseDefaultPin() returns true, so the list then
		 // stays empty.
		 if(!TradeConfig.isUseDefaultPin())
		       return;
	    TradePacket tradePacket = null;
	    switch (this.markId){
	    case 12376:
	    	tradePacket = TradeConfig.getTradePacket(String.valueOf(this.markId));
	    	// Field 1026 becomes 8 when markAction is 1 and 1 when it is 2; any other markAction
	    	// leaves the packet's field as getTradePacket returned it.
	    	if(1 == markAction) tradePacket.setField("1026","8");
		    if(2 == markAction) tradePacket.setField("1026", "1");
	    	break;
	    default:
	    	break;
	    }
	    Packet[] arrayOfPacket = { new Packet(tradePacket.getRequestBytes()) };
	    // Replacing this.request before sending means a late reply to an earlier request fails the
	    // identity check in handleResponse.
	    this.request = new TradeRequest(arrayOfPacket);
	    registRequestListener(this.request);
	    sendRequest(this.request, showProgress);
	  }

	public final void loadLabels() {
	    String[][] arrayOfString = null;
	    // Only markId 12376 loads labels and values, as the two halves of the pairs stored under
	    // 12377; for other ids both arrays stay as they were.
	    if (this.markId == 12376) {
	      arrayOfString = ProgressUnlockSets.loadSplitPairs("12377");
	      this.labels = arrayOfString[0];
	      this.values = arrayOfString[1];
	    }
	    
	  }

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.STYLE_IDS = 40;
		config.title = titleName; 
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleObj) {
		this.header = titleObj;
	}

	@Override
	public void handleResponse(Request request,
			Response response) {
		super.handleResponse(request, response);
		Packet packet = ((TradeResponse) response).getPack();
		if (!Packet.verifyConnectedWithContext(packet, this))
			return;
	    if (request != this.request) {
	         return;
	    }
	    TradePacket tradePacket = TradePacket.fromBytes(packet.getBody());
	    // A failure shows the server's message and keeps the previous rows; a success with zero
	    // records also leaves the list untouched.
	    if (!tradePacket.isSuccess())
	    {
	        promptTrade(tradePacket.getErrorMessage());
	        return;
	    } else if (tradePacket.getCount() > 0){
	        Hashtable[] results = tradePacket.getResults();
	        tradeResults = results;
	        
	        if (results != null) {
	            int j = results.length;
	        	// Row i shows field 1862 of tradeResults[i], so itemClickListener maps a position
	        	// straight back to its record; for example two records give two rows, and tapping
	        	// the second opens tradeResults[1].
	        	String[] dataType = new String[j];
	        	for (int i = 0; i < j ; i++){
	        		dataType[i] = Functions.nonNull(tradeResults[i].get("1862")); 
	        	}
	        	// A single result opens signing at once, only the first time; with markAction 1 this
	        	// menu also closes, while the list is still filled below.
	        	if (j == 1 && !singleResultOpened) {
	        		singleResultOpened = true;
	        		onResultSelected(tradeResults[0]);
	        		if (1 == markAction) finish();
	        		
	        	}
	 	        this.adapter = new ExpandableChildAdapter(this,dataType);
		        this.listView.setAdapter(this.adapter);
	        }
	    }
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.markId = bundle.getInt("mark_id");
			this.titleName = bundle.getString("mark_name");
			this.markAction = bundle.getInt("mark_action");
		}
		setContentView(R.layout.trademenu_layout);
		this.header = ((DzhHeader) findViewById(R.id.addTitle));
		this.header.setup(this, this);
		this.listView = ((ListView) findViewById(R.id.TradeMenu_ListView));
		this.listView.setOnItemClickListener(itemClickListener);
		loadLabels();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resending on each start refreshes the list whenever the screen returns, for instance
		// after the signing screen closes.
		requestData(true);
	}

	@Override
	public void onOptionMenuSelect(int index) {

	}
}
