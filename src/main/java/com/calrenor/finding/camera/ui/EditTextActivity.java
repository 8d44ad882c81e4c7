/*
 * Shows three text fields and, on confirm, sends their trimmed contents back to the caller. The
 * back button finishes without calling setResult, so the caller gets RESULT_CANCELED and no data.
 */
package com.calrenor.finding.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calrenor.finding.R;

/**
 * Asks for a tag's three texts (shop, area, description) and returns them to
 * PhotoProcessActivity as SHOP_EDIT_TEXT, AREA_EDIT_TEXT and DES_EDIT_TEXT. Back returns nothing.
 */
public class EditTextActivity extends Activity implements View.OnClickListener {

    EditText shopText;

    EditText areaText;

    EditText desText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        shopText = (EditText) findViewById(R.id.shop_text);
        areaText = (EditText) findViewById(R.id.area_text);
        desText = (EditText) findViewById(R.id.des_text);
        findViewById(R.id.cback).setOnClickListener(this);
        findViewById(R.id.tag_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_confirm:
                Intent data = new Intent();
                // Trimmed, so a field left blank or holding only spaces comes back as an empty
                // string rather than null.
                data.putExtra("SHOP_EDIT_TEXT", shopText.getText().toString().trim());
                data.putExtra("AREA_EDIT_TEXT", areaText.getText().toString().trim());
                data.putExtra("DES_EDIT_TEXT", desText.getText().toString().trim());
                // The result must be set before finish so it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.cback:
                finish();
                break;
            default:
                break;
        }
    }
}
