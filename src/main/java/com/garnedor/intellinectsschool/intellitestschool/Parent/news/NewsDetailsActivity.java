/*
 * Shows one news item on its own screen, reading its title, date and HTML body from the intent
 * extras. It turns the epoch-millisecond date text into a readable day, month name and year, and
 * renders the body as styled text. Tapping back calls BackToPrevious, which closes the screen.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.Util;

/**
 * Shows one news item from the extras NewsListNewAdapter sends: newsTitle, newsDate (epoch
 * milliseconds as text) and newsDetails (HTML).
 */
public class NewsDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // The header view and its id come from the com.garnedor.app module's R class, not this
        // app's R class.
        TextView header = findViewById(com.garnedor.app.R.id.header_text);
        header.setText(R.string.news);
        header.setVisibility(View.VISIBLE);

        String title = getIntent().getStringExtra("newsTitle");
        String date = getIntent().getStringExtra("newsDate");
        String details = getIntent().getStringExtra("newsDetails");

        ((TextView) findViewById(R.id.news_details_title)).setText(title);
        // With no date extra the date view keeps its layout text.
        if (date != null) {
            try {
                long l = Long.parseLong(date);
                // The formatted date is split on "-". The first piece is shown as it is. The
                // second piece, minus one, goes to getMonthFrom for the month name. The year is
                // read from the timestamp itself.
                String[] parts = Util.getDateFromTimestamp(l).split("-");
                ((TextView) findViewById(R.id.news_details_date)).setText(parts[0] + " "
                        + Util.getMonthFrom(Integer.parseInt(parts[1]) - 1) + " " + Util.getYearFromTimestamp(l));
            } catch (NumberFormatException e) {
                // A date that is not a whole number, or a second piece that is not one, ends here
                // and leaves the date view unchanged.
                e.printStackTrace();
            }
        }
        if (details != null) {
            ((TextView) findViewById(R.id.news_details_text)).setText(Html.fromHtml(details));
        }
    }

    /**
     * Public, takes a View and returns nothing, so a layout's android:onClick can bind to it by
     * name.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
    }
}
