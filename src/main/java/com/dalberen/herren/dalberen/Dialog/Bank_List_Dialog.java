/*
 * Lets the user pick one string from a list passed in by the caller and returns the pick as an
 * activity result. The caller sends the items under "list", a free "type" tag and a "position"
 * index. The result, code 2000, echoes the type and the caller's position back together with the
 * chosen text and its index. This lets one caller tell which of several pickers answered, and for
 * which of its rows.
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

import com.dalberen.herren.dalberen.Adapter.Dialog_Bank_List_Adapter;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Bank_List_Dialog extends Activity{

    private ListView lv_list;
    private ArrayList<String> list;
    private Dialog_Bank_List_Adapter dialog_bank_list_adapter;
    private String content;
    private String type;
    /**
     * This is the caller's own row index, kept apart from the index clicked in this list; it
     * defaults to 0 when the caller sends none.
     */
    private int position2 =0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank_list);

        lv_list = findViewById(R.id.lv_list);

        list = new ArrayList<String>();

        Intent intent = getIntent();
        list = intent.getStringArrayListExtra("list");
        type = intent.getStringExtra("type");
        position2 = intent.getIntExtra("position",0);

        dialog_bank_list_adapter = new Dialog_Bank_List_Adapter(list, this);
        lv_list.setAdapter(dialog_bank_list_adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: the caller sent position 3 and the user taps the second item, so the
                // result carries position 1 and position2 3.
                Intent i = new Intent();
                i.putExtra("content", list.get(position));
                i.putExtra("type",type);
                i.putExtra("position",position);
                i.putExtra("position2",position2);
                // The result code is fixed at 2000, so the caller must check for it. Backing out
                // sets no result, and the activity then reports cancellation.
                setResult(2000, i);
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
