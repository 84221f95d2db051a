/*
 * Offline screen that the connectivity checks start. Its retry button opens a new loans list,
 * whose onCreate runs the check again, and finishes this screen so Back does not return here.
 */
package com.melrelia.lnz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melrelia.lnz.R;

public class NoNet extends AppCompatActivity {

    Button retryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonet);

        retryBtn = findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent loansListIntent = new Intent(getApplicationContext(), LoansListActivity.class);
                startActivity(loansListIntent);
                finish();


            }
        });



    }


}
