/*
 * Lists job, scholarship and scheme categories with icons and opens CategoryDataActivity for the
 * one tapped. The screen title comes from AppConfig.homeEventModel, which must be set before this
 * activity starts.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

public class JobsScholarSchemeActivity extends BaseLoginActivity {

    private ListView mlistView;
    private String[] category;

    private TextView tvMenuName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs__scholar__scheme_);


        tvMenuName =  findViewById(R.id.tv_menu_name);
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
        mlistView = findViewById(R.id.lv_category);
        category=getResources().getStringArray(R.array.category);
        // The three drawables line up by index with the entries of R.array.category, so that
        // array's order decides which icon each label gets.
        JobsAdapter jobsAdapter=new JobsAdapter(JobsScholarSchemeActivity.this,category,new int[]{R.drawable.job,R.drawable.scholorship,R.drawable.schemes});
        mlistView.setAdapter(jobsAdapter);



        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent=new Intent(getApplicationContext(), CategoryDataActivity.class);
                // The category's display text itself is passed as the "data" extra, so the
                // receiving screen gets the label string rather than an index.
                intent.putExtra("data",category[position]);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onSync() {

    }





    @Override
    public void onBackPressed() {

        // Back simply finishes this screen without calling super.
        finish();
    }
}
