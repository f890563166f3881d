/*
 * Shows a screen with a toolbar titled About Us in a custom font and a back arrow, and fills one
 * text view with the about text read from AppPreferences when the screen is created.
 */
package com.lanlerio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(font);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("About Us");

        // The about text is read only once here, so a change saved while this screen is open shows
        // only after the screen is created again.
        AppPreferences appPreferences=new AppPreferences(getApplicationContext());

        aboutText=(TextView)findViewById(R.id.txtAbout);
        aboutText.setText (appPreferences.getAbout ());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Finishing the activity returns to whichever screen is below it in the back
                // stack.
                finish ();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
