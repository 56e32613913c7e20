/*
 * Shows a screen promoting other apps, built from MyApplication.data. It picks the layout by
 * language and fills the two title texts, then keeps only the ads_data entries whose icon file in
 * the private imageDir matches that entry's md5 field. The first kept entry fills the large ad box
 * and the rest go to a three-column WrapGridView through adapter; if no entry passes, the activity
 * closes at once. Both the box and the grid tiles turn an entry's action object into an Intent
 * through MyApplication.create_intent and report the tap with send_click_hit. The install button
 * gets a random color from MyApplication.colors and a repeating animation.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx700899.core.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (!MyApplication.is_english)
            setContentView(R.layout.activity_other_apps);
        else
            setContentView(R.layout.activity_other_apps_english);


        final TextView title_text = findViewById(R.id.other_apps_title);
        final TextView sub_title_text = findViewById(R.id.other_apps_sub_title);
        // If a title array is missing, the texts keep whatever the layout gives them; the
        // exception is logged and setup goes on.
        try {
            title_text.setText(MyApplication.get_json_random(MyApplication.data.getJSONArray("other_apps_title")));
            sub_title_text.setText(MyApplication.get_json_random(MyApplication.data.getJSONArray("other_apps_sub_title")));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        findViewById(R.id.toolbarback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final LinearLayout ad_box = getWindow().findViewById(R.id.ad_box);
        ImageView ad_icon = getWindow().findViewById(R.id.ad_icon);
        TextView ad_title = getWindow().findViewById(R.id.ad_title);
        TextView ad_subtitle = getWindow().findViewById(R.id.ad_subtitle);
        TextView ad_star = getWindow().findViewById(R.id.ad_star);
        final TextView ad_install_bt = getWindow().findViewById(R.id.btn_install);
        final WrapGridView grid_view = findViewById(R.id.grid_view);

        grid_view.setNumColumns(3);

        //get random color begin--------------
        String[] colors = MyApplication.colors;
        // The bounds passed are 0 and colors.length - 1, the first and last valid index of the
        // array.
        int rand = MyApplication.get_random(0, colors.length - 1);
        final String app_color = colors[rand];//app_color
        final int color = Color.parseColor(app_color);
        //get random color end--------------


        final GradientDrawable draw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        // Both gradient stops use the same color, so the button is a flat rectangle with 4 dp
        // corners converted to pixels.
        draw.setShape(GradientDrawable.RECTANGLE);
        draw.setCornerRadius(MyApplication.convertDipToPixels(4.0F));
        ad_install_bt.setBackground(draw);


        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.install_button);
        ad_install_bt.startAnimation(animation);
        // The listener restarts the same animation from onAnimationEnd, so the button pulses
        // endlessly with a 900 ms pause between runs.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // replay the install button animation after a short pause
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad_install_bt.startAnimation(animation);
                    }
                }, 900);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });


        // keep only the apps whose downloaded icon matches the expected checksum
        JSONArray array = new JSONArray();
        try {
            // Each entry's icon_name is resolved inside the app's private imageDir and hashed, and
            // the comparison ignores case and surrounding spaces. A JSONException ends the whole
            // loop, so entries after a malformed one go unchecked while earlier matches stay.
            for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                String icon_name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                String icon_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");
                ContextWrapper cw = new ContextWrapper(OtherAppsActivity.this);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                String file_path = new File(directory, icon_name).getPath();
                String md5 = MyApplication.getMd5OfFile(file_path).toUpperCase().trim();
                if (md5.equals(icon_md5.toUpperCase().trim()))
                    array.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no verified entry there is nothing to show, so the activity finishes and returns
        // before any view is bound.
        if (array.length() == 0) {
            finish();
            return;
        }


        try {
            // ads_data order is kept, so the first verified entry always becomes the large ad; for
            // example, five verified entries give one large ad plus four tiles, which fill two
            // grid rows of three and one.
            final JSONObject big_ad = array.getJSONObject(0);


            ContextWrapper cw = new ContextWrapper(OtherAppsActivity.this);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

            Bitmap myBitmap = BitmapFactory.decodeFile(new File(directory, big_ad.getString("icon_name")).getPath());
            ad_icon.setImageDrawable(new BitmapDrawable(getResources(), myBitmap));

            ad_title.setText(big_ad.getString("app_name"));
            ad_subtitle.setText(big_ad.getString("app_text"));
            ad_star.setText(big_ad.getString("star"));

            // The action object rides in the view's tag and is read back when the box is tapped.
            ad_box.setTag(big_ad.getJSONObject("action"));
            ad_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JSONObject jsonObject = (JSONObject) ad_box.getTag();
                    Intent intent = MyApplication.create_intent(jsonObject);
                    // When create_intent returns null, nothing starts and no hit is sent; the
                    // label other_apps_big tells these taps apart from the grid's
                    // other_apps_small.
                    if (intent != null) {
                        OtherAppsActivity.this.startActivity(intent);
                        try {
                            MyApplication.send_click_hit("other_apps_big", getLocalClassName(), jsonObject.getString("id"), "native");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            ArrayList<JSONObject> arrayList = new ArrayList<>();
            // Starts at 1 because index 0 is already shown in the large box.
            for (int i = 1; i < array.length(); i++) {
                arrayList.add(array.getJSONObject(i));
            }
            // The border is hidden when only the large ad is left.
            if (arrayList.size() == 0)
                findViewById(R.id.border).setVisibility(View.GONE);
            else
                findViewById(R.id.border).setVisibility(View.VISIBLE);

            grid_view.setAdapter(new adapter(this, arrayList));
        } catch (JSONException e) {
            // A field missing from the large entry, such as its action object, skips everything
            // after it, so the grid then gets no adapter.
            e.printStackTrace();
        }
    }
}
