/*
 * Shows the signed-in Firebase user's profile. onStart puts the email in the name field, or sends
 * a signed-out user to the login screen. A ConnectApi task asks the backend's getInfo method for
 * the user's record, then sets the name field to its fullname. Any failed or malformed reply opens
 * the no-internet screen and closes this one, and logging out signs out of Firebase and goes to
 * login.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    public TextView profile_name;
    public ImageView back_btn;
    public Button btn_logout;
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profile_name = findViewById(R.id.profile_name);
        // Without a signed-in user nothing is requested: onStart sends the user to login.
        final FirebaseUser user = mAuth.getCurrentUser(); String user_email = user == null ? "" : Uri.encode(user.getEmail());
        URL link_user = ParserMainSlider.generateUrl("https://backend.example/api/auth/register_user.php?e="+user_email+"&method=getInfo", this.getApplicationContext());
        if (user != null) new ConnectApi(link_user);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Opens the main screen without finishing this one, so it stays on the back stack.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
        btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
                // signOut has already opened login and finished this screen.
                if (!isFinishing()) startActivity(new Intent(getApplicationContext(), login.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    /**
     * Both the signed-out path of onStart and signOut land here. With no user it opens login and
     * finishes this activity.
     */
    private void updateUI(FirebaseUser currentUser) {
        if (currentUser != null){
            profile_name.setText(currentUser.getEmail());
        }
        else {
            Intent intent = new Intent(getApplicationContext(), login.class);
            startActivity(intent);
            finish();
        }
    }

    private void signOut() {
        FirebaseAuth.getInstance().signOut();
        updateUI(null);
    }

    public void noInternet(){
        Intent intent = new Intent(getApplicationContext(), NoInternet.class);
        startActivity(intent);
        finish();
    }

    class ConnectApi extends AsyncTask <URL, Void, String> {
        URL url;
        public ConnectApi(URL url){
            this.url = url;
            // execute is called from the constructor, so each new ConnectApi starts at once,
            // created on the main thread in onCreate.
            super.execute(url);
            Log.e("log_tag", "Запрос пользователя: " + url);
        }
        @Override
        protected String doInBackground(URL... url) {
            String answer = null;
            try {
                // An IOException is swallowed here and reaches onPostExecute as a null answer,
                // which opens the no-internet screen on the main thread.
                answer = ParserMainSlider.getAnswer(url[0]);
            } catch (IOException e) {
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {
            JSONObject jObject = null;
            if (answer == null) {
                noInternet();
                return;
            }
            try {
                jObject = new JSONObject(answer);
            } catch (JSONException e) {
                noInternet();
                return;
            }
            try {
                // Expects {"user":{"fullname":...}}, and a missing user object or fullname also
                // counts as a failure.
                final JSONObject user_result = jObject.getJSONObject("user");
                final String fullname = user_result.getString("fullname");
                profile_name.setText(fullname);
                Log.e("log_tag", "Логин пользователя: " + fullname);
            } catch (JSONException e) {
                noInternet();
            }


        }
    }
}
