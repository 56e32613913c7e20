/*
 * Binds the grid tiles of the other-apps screen. Each item is one ads_data JSON object: its icon
 * is decoded from the app's private imageDir and its app_name becomes the title. A tap turns the
 * item's action object into an Intent via MyApplication.create_intent, starts it from the stored
 * context and reports an other_apps_small click hit.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter extends BaseAdapter {
    /**
     * The list passed in is kept as it is, so its order is the order of the grid.
     */
    ArrayList<JSONObject> items;
    Context context;
    Activity currentActivity;
    private final LayoutInflater mInflater;

    public adapter(Activity activity, ArrayList<JSONObject> items) {
        currentActivity = activity;
        this.context = activity;
        this.items = items;
        // The inflater is fetched once and used for every tile that isn't a recycled view.
        mInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the positions, 0 to getCount() - 1.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused; the listener is set again below, so a recycled tile opens the
        // action of its current item.
        final View view = (convertView != null) ? convertView : mInflater.inflate(R.layout.other_apps_item, parent, false);
        ImageView ad_icon = view.findViewById(R.id.ad_icon);
        TextView ad_title = view.findViewById(R.id.ad_title);

        try {
            final JSONObject ad_data = items.get(position);


            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            // The bitmap is decoded from disk on every bind, with no cache.
            Bitmap myBitmap = BitmapFactory.decodeFile(new File(directory, ad_data.getString("icon_name")).getPath());
            ad_icon.setImageDrawable(new BitmapDrawable(context.getResources(), myBitmap));
            ad_title.setText(ad_data.getString("app_name"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If an item has no action object, a tap only logs the exception.
                        JSONObject jsonObject = ad_data.getJSONObject("action");
                        Intent intent = MyApplication.create_intent(jsonObject);
                        // Nothing starts and no hit is sent when create_intent returns null.
                        if (intent != null)
                        {
                            context.startActivity(intent);
                            try {
                                MyApplication.send_click_hit("other_apps_small", currentActivity.getLocalClassName(), jsonObject.getString("id"), "native");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;

    }
}
