/*
 * Shows proxies in a RecyclerView, one card per entry, with server, port, status and the age of
 * its date. Binding colours the status green when it reads "Online" in any letter case and another
 * colour otherwise, and gives the last card a different bottom margin. Each card's use and share
 * areas pass the proxy at the holder's current adapter position to the listener. getDate builds
 * the age text by comparing the proxy's date with the current time through JodaDateDifferent, then
 * picking days, hours, minutes or the full parsed date.
 */
package com.cyvenor.openo.activities.proxies;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.openo.Other.JodaDateDifferent;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;

import java.util.ArrayList;

public class ProxiesAdapter extends RecyclerView.Adapter<ProxiesAdapter.ItemRow> {


    /**
     * The constructor replaces this initial empty list with the caller's list, which is then read
     * on every bind and count.
     */
    private ArrayList<Proxy> proxies = new ArrayList<>();

    private Context context;

    private onClickProxy listener;

    private int margin_card;

    private int margin;



    /**
     * Scratch values written by getDate on each bind; they hold only the most recent row's results
     * and carry nothing between rows.
     */
    private String date, parseDate, dayDifferent, hourDifferent, minuteDifferent;

    private JodaDateDifferent dateDifferent;

    private static String TAG = ProxiesAdapter.class.getSimpleName();

    public ProxiesAdapter(ArrayList<Proxy> _proxies, Context ctx, onClickProxy _listener)
    {
        proxies = _proxies;

        context = ctx;

        listener = _listener;

        // Dimensions are read once and truncated from pixel floats to int.
        margin_card = (int) context.getResources().getDimension(R.dimen.margin_card);

        margin = (int) context.getResources().getDimension(R.dimen.margin);
    }

    @Override
    public ItemRow onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the row root's XML layout params are not applied;
        // onBindViewHolder sets the card's params itself.
        return new ItemRow(LayoutInflater.from(context).inflate(R.layout.layout_proxy_row, null, false));
    }

    @Override
    public void onBindViewHolder(ItemRow holder, int position) {

        holder.txt_ip.setText(proxies.get(position).getServer());
        holder.txt_port.setText(proxies.get(position).getPort());
        // The raw date is set first and then replaced below by the formatted age.
        holder.txt_time.setText(proxies.get(position).getDate());
        holder.txt_state.setText(proxies.get(position).getStatus());

        if (proxies.get(position).getStatus().equalsIgnoreCase("Online"))
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.green));
        else
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));


        date = getDate(proxies.get(position).getDate());
        holder.txt_time.setText(date);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example: with 10 proxies, position 9 uses margin as its bottom margin, while positions 0
        // to 8 use margin_card on all four sides.
        if (position == proxies.size() -1)
            params.setMargins(margin_card, margin_card, margin_card, margin);
        else
            params.setMargins(margin_card, margin_card, margin_card, margin_card);

        holder.proxy_card_row.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {

        return proxies.size();
    }

    /**
     * Example: a 3-day difference gives "3 " plus the days_ago string and a trailing space; 8 days
     * gives the parsed date; 0 days and 2 hours gives the hours text; 0 days, 0 hours and 0
     * minutes gives moment_ago. Any exception, such as a non-numeric difference, yields the
     * literal text "null".
     */
    private String getDate(String _Date)
    {
        String output = "";

        try {

            parseDate = Utils.ParseDate(_Date);
            dateDifferent = new JodaDateDifferent(_Date, Utils.getCurrentTime());
            dayDifferent = dateDifferent.getDifferent_Day();
            hourDifferent = dateDifferent.getDifferent_Hour();
            minuteDifferent = dateDifferent.getDifferent_Minutes();

            Log.e(TAG, dayDifferent + "\n" + hourDifferent + "***");

            int dayDifParsed = Integer.parseInt(dayDifferent);
            int hourDifParsed = Integer.parseInt(hourDifferent);
            int minuteDifParsed = Integer.parseInt(minuteDifferent);

            // Checks run in order, so days take priority over hours and hours over minutes; only 1
            // to 6 days use the relative day form.
            if (dayDifParsed > 6) {

                output = parseDate;
            } else if (dayDifParsed > 0 && dayDifParsed < 7) {
                output = dayDifferent + " " + context.getResources().getString(R.string.days_ago) + " ";
            } else if (hourDifParsed >= 1) {
                output = hourDifferent + " " + context.getResources().getString(R.string.hours_ago) + " ";

            } else if (minuteDifParsed > 0) {
                output = minuteDifferent + " " + context.getResources().getString(R.string.minutes_ago) + " ";

            } else {
                output = context.getResources().getString(R.string.moment_ago);

            }

        }catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            output = "null";

        }

        return output;

    }


    public class ItemRow extends RecyclerView.ViewHolder {

        private CardView proxy_card_row;

        private TextView txt_ip, txt_port, txt_time, txt_state;

        private LinearLayout lUse_proxy, lShare_proxy;

        public ItemRow(View itemView) {
            super(itemView);
            proxy_card_row = itemView.findViewById(R.id.proxy_card_row);
            txt_ip = itemView.findViewById(R.id.txt_ip_proxy_row);
            txt_port = itemView.findViewById(R.id.txt_port_proxy_row);
            txt_time = itemView.findViewById(R.id.txt_time_proxy_row);
            txt_state = itemView.findViewById(R.id.txt_state_proxy_row);

            lUse_proxy = itemView.findViewById(R.id.lUse_proxy_row);
            lShare_proxy = itemView.findViewById(R.id.lShare_proxy_row);

            lShare_proxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's position at click time, not the one it
                    // had when bound.
                    if (listener != null)
                        listener.onShare(proxies.get(getAdapterPosition()));
                }
            });

            lUse_proxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null)
                        listener.onClick(proxies.get(getAdapterPosition()));
                }
            });
        }

    }

    public interface onClickProxy
    {
        void onClick(Proxy proxy);
        void onShare(Proxy proxy);
    }
}
