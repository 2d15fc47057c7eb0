/*
 * Lists the posting links of one campaign and opens the chosen one in WebView_Activity. The caller
 * passes "type" as "ing" or "end" and a serializable list of matching posting entries under
 * "list". The type decides which model list is cast and kept, and that same list later serves the
 * row clicks. Each row gets a generated numbered label rather than the URL itself. Any type other
 * than these two leaves the list empty.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Adapter.Dialog_Bank_List_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_End_Model;
import com.dalberen.herren.dalberen.Model.Campaign_Ing_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Campaign_Dialog extends Activity {
    private ListView lv_list;
    private ArrayList<String> list;
    private Dialog_Bank_List_Adapter dialog_bank_list_adapter;
    private String content;
    private String type;
    private int position2 = 0;
    /**
     * Only one of these two lists is filled, the one matching type; the other stays empty.
     */
    private ArrayList<Campaign_End_Model.Campaign_End_Model_Infpostinginfo_set> campaign_end_models;
    private ArrayList<Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set> campaign_ing_models;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_campaign);

        lv_list = findViewById(R.id.lv_list);

        campaign_end_models = new ArrayList<>();
        campaign_ing_models = new ArrayList<>();
        list = new ArrayList<String>();

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // The extra is read under the same "list" key for both types; only the cast differs, so
        // the caller's element type must match the type it sends.
        if (type.equals("ing")) {
            campaign_ing_models = (ArrayList<Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set>)intent.getSerializableExtra("list");
            for (int i = 0; i < campaign_ing_models.size(); i++) {
                // Labels are numbered from 1 while list indexes start at 0. Example: three entries
                // give labels ending 1, 2 and 3, and tapping the label ending 2 opens entry 1.
                list.add("캠페인 보기" + (i+1));
            }
        } else if(type.equals("end")){
            campaign_end_models = (ArrayList<Campaign_End_Model.Campaign_End_Model_Infpostinginfo_set>) intent.getSerializableExtra("list");
            for(int i=0; i<campaign_end_models.size(); i++){
                list.add("캠페인 보기" + (i+1));
            }
        }
        position2 = intent.getIntExtra("position", 0);

        // The bank list adapter is reused here as a plain string list adapter for the labels.
        dialog_bank_list_adapter = new Dialog_Bank_List_Adapter(list, this);
        lv_list.setAdapter(dialog_bank_list_adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(Campaign_Dialog.this, WebView_Activity.class);
                // The row index matches the model index because the labels were built in the same
                // order from the same list.
                if (type.equals("ing")) {
                    i.putExtra("url", campaign_ing_models.get(position).getPosting_url());
                } else if (type.equals("end")) {
                    i.putExtra("url", campaign_end_models.get(position).getPosting_url());
                }
                startActivity(i);
                // Finishing after the start takes the picker off the stack, so back from the web
                // page returns to the caller.
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }
}
