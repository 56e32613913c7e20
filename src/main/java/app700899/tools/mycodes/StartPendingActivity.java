/*
 * Handles a notification tap: it records a notification_clicked hit when hit_type is all, turns
 * the JSON in the action007 extra into an Intent via MyApplication.create_intent, and starts it.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPendingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.hit_type.equals("all"))
            MyApplication.send_hit("notification_clicked");
        try {
            JSONObject action = new JSONObject(getIntent().getStringExtra("action007"));
            Intent intent = MyApplication.create_intent(action);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This line is also reached after a JSON parse failure, so the screen closes without
        // showing anything.
        finish();
    }
}
