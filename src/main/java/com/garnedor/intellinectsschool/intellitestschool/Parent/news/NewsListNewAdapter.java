/*
 * Feeds a RecyclerView with news rows followed by a single footer row. getItemCount and
 * getItemViewType place the footer at the index equal to the list size, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills news rows from the shared list. Tapping a
 * news row opens NewsDetailsActivity with that item's fields, and tapping the footer opens
 * WebViewActivity.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Parent.support.WebViewActivity;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsListNewAdapter extends RecyclerView.Adapter<NewsListNewAdapter.RecyclerViewHolder>{

    private static final int FOOTER_VIEW = 1;
    private static final int NO_DATA = 10;
    /**
     * The empty list is replaced by the constructor argument, so it can be null; getItemCount then
     * reports zero rows.
     */
    private ArrayList<NewsTb> arrayList = new ArrayList<>();

    private Context context;

    public NewsListNewAdapter(ArrayList<NewsTb> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // attaches rows itself.
        if(viewType==FOOTER_VIEW){
            View vLoadMore = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_news,parent, false);
            return new NewsListNewAdapter.FooterViewHolder(vLoadMore);
        }else if(viewType==NO_DATA){
            return null;
        }

        else{
            View v_normal = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
            RecyclerViewHolder vh = new NewsListNewAdapter.NormalViewHolder(v_normal);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Any exception while binding, such as a non-numeric date, is printed and the row is
        // cleared.
        try{
            if(holder instanceof NewsListNewAdapter.NormalViewHolder){
                ((NewsListNewAdapter.NormalViewHolder)holder).bindView(holder, position);
            }else if(holder instanceof NewsListNewAdapter.FooterViewHolder){
                NewsListNewAdapter.FooterViewHolder footerHolder = (NewsListNewAdapter.FooterViewHolder) holder;

            }

        }catch (Exception e){
            e.printStackTrace();
            if(holder instanceof NewsListNewAdapter.NormalViewHolder){
                // Cancelling the pending Picasso load stops an earlier request from filling this
                // recycled image view after it has been cleared.
                Picasso.with(context).cancelRequest(holder.iv_news_pic);
                holder.iv_news_pic.setImageDrawable(null);
                holder.tv_news_date.setText("");
                holder.tv_news_title.setText("");
                holder.news_category.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the list plus the footer. Three news items give four rows: positions 0
        // to 2 are news and 3 is the footer. An empty list gives only the footer row.
        if (arrayList == null) {
            return 0;
        }
        else if(arrayList.size()==0){
            return  1;
        }
        else {
            return arrayList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This is checked first, so with an empty list position 0 equals the size and gets
        // FOOTER_VIEW; news rows fall through to the default type.
        if (position == arrayList.size()){
            return FOOTER_VIEW;
        }
        else if(arrayList.size()==0){
            return NO_DATA;
        }else
            return super.getItemViewType(position);
    }



    class RecyclerViewHolder extends RecyclerView.ViewHolder
    {

        TextView tv_news_date,tv_news_title,news_category;
        ImageView iv_news_pic;

        RecyclerViewHolder(View v) {
            super(v);
            tv_news_date = v.findViewById(R.id.tv_news_date);
            tv_news_title = v.findViewById(R.id.tv_news_title);
            news_category = v.findViewById(R.id.news_category);
            iv_news_pic = v.findViewById(R.id.news_pic);
        }


        void bindView(RecyclerViewHolder holder, int i) {
            String newsDate, newsYear, newsMonth;
            Log.e("POS", String.valueOf(i));
            long l = Long.parseLong(arrayList.get(i).getDate());
            Log.e("CHAMPPPP", String.valueOf(l));


            newsDate = Util.getDateFromTimestamp(l);
            newsYear = String.valueOf(Util.getYearFromTimestamp(l));
            // The formatted date is split on dashes. The first field is shown as it is, and the
            // second becomes a zero-based index for getMonthFrom: fields "05" and "03" give n1 = 2
            // and the text "05 <month> <year>". The year comes separately from the timestamp.
            String[] yearname = newsDate.split("-");
            int n1 = Integer.parseInt(yearname[1])-1;

            newsMonth = Util.getMonthFrom(n1);
            newsDate = yearname[0];
            holder.tv_news_date.setText(newsDate + " " + newsMonth + " " + newsYear);
            Log.e("TAG", "datenews: " + newsDate + " " + newsMonth + " " + newsYear);

            holder.tv_news_title.setText(arrayList.get(i).getTitle());


            // Picasso loads the secure URL asynchronously and shows image_not_available if the
            // load fails.
            Picasso.with(context).load(arrayList.get(i).getSecure_news_url()).error(R.drawable.image_not_available).into(holder.iv_news_pic);


                    // A description that already contains "https" is kept; otherwise every
                    // occurrence of "http" is replaced by "https".
                    if (arrayList.get(i).getDescription().contains("https")){
                        replaceString=arrayList.get(i).getDescription();
                    }else{
                        replaceString = arrayList.get(i).getDescription().replace("http","https");
                    }
                    Log.e("WV",""+replaceString);
                    if (replaceString!=null){
                        // collapse whitespace and strip HTML tags
                        wv_data = replaceString.replaceAll("\\s{2,}", " ").trim();
                        // The non-greedy pattern removes each tag from "<" to the nearest ">",
                        // keeping the text between tags, so "<p>Hi</p>" becomes "Hi".
                        wv_data = wv_data.replaceAll("\\<.*?\\>", "");

                    }





            // wv_data is an adapter field shared by all rows, not a local, so this shows whatever
            // value the latest bind left in it.
            holder.news_category.setText(wv_data);

        }

    }

    private class NormalViewHolder extends RecyclerViewHolder {
        NormalViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the extras match the item
                    // currently shown in this recycled row.
                    Intent intent = new Intent(context, NewsDetailsActivity.class);

                    intent.putExtra("news_table_pid", arrayList.get(getAdapterPosition()).getUid());
                    intent.putExtra("newsDate", arrayList.get(getAdapterPosition()).getDate());
                    intent.putExtra("newsTitle", arrayList.get(getAdapterPosition()).getTitle());
                    intent.putExtra("newsDetails", arrayList.get(getAdapterPosition()).getDescription());
                    context.startActivity(intent);
                }

            });

        }
    }
    String wv_data,replaceString;
    private class FooterViewHolder extends RecyclerViewHolder
    {
        FooterViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The footer carries no item data and always opens MORE_NEWS_URL.
                    Intent intent= new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", Constants.MORE_NEWS_URL);
                    context.startActivity(intent);

                }
            });
        }
    }


}
