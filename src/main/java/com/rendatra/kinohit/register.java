/*
 * Registration screen that validates the email, password and name, then asks the app's server
 * whether the email and name are free. Unless the server reports one of them as taken, the screen
 * creates a Firebase account and then records the user on the server. Control passes from the
 * button to checkRegister (server check), then newUserRegister (Firebase), then ConnectApi (server
 * record) and MainActivity. If that last server call returns nothing, the new Firebase user is
 * deleted. Both server requests carry a token: the MD5 hex of the email joined with a fixed
 * suffix. On start, a user who is already signed in is sent to MainActivity.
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class register extends AppCompatActivity {
    EditText reg_login, reg_fullname, reg_password;
    Button btn_register;



    private FirebaseAuth mAuth;

    /**
     * A null user does nothing and the screen stays. finish is not called, so this activity stays
     * on the back stack under MainActivity.
     */
    public void updateUI(FirebaseUser user) {
        //at the start of the activity, we can check to see if the user is already logged in
        //and we can show the main app
        if (user != null) {
            Toast.makeText(this, "Вы уже авторизированы", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //on start of the app, get the current user
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        reg_login = findViewById(R.id.reg_login);
        reg_fullname = findViewById(R.id.reg_name);
        reg_password = findViewById(R.id.reg_password);
        mAuth = FirebaseAuth.getInstance();


        btn_register = findViewById(R.id.btn_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = getApplicationContext();

                Boolean res = false;
                // Checks run in order: empty email, password under 5 characters, empty name. The
                // first one that fails shows a toast and returns, so "abcd" is rejected and
                // "abcde" passes.
                if (reg_login.getText().toString().length() == 0) {

                    Toast.makeText(context, "Неверный Электронный адрес", Toast.LENGTH_SHORT).show();
                    res = true;
                    return;
                }
                else if (reg_password.getText().toString().length() < 5) {
                    Toast.makeText(context, "Пароль должен состоять минимум из 5 символов", Toast.LENGTH_SHORT).show();
                    res = true;
                    return;
                }
                else if (reg_fullname.getText().toString().length() < 1) {
                    Toast.makeText(context, "Вы не заполнили поле (Имя)", Toast.LENGTH_SHORT).show();
                    res = true;
                    return;
                }

                if (!res) {


                    // Uri.encode keeps characters such as "&" or "+" in the email or name from
                    // breaking the query. tn is md5 of the email followed by "appKinohit".
                    URL url = ParserMainSlider.generateUrl("http://appdomain.example/api/auth/register_user.php?method=checkRegister&e=" + Uri.encode(reg_login.getText().toString()) + "&fullname=" + Uri.encode(reg_fullname.getText().toString()) + "&tn=" + md5(reg_login.getText().toString() + "appKinohit"), context);
                    // The constructor starts the task itself. Email and password are read now, so
                    // edits made while the request runs are not used by this attempt.
                    new checkRegister(url, reg_login.getText().toString(), reg_password.getText().toString() );
                    Log.e("log_tag", " Проверяем регистрацию по адресу => " + url);
                } else {
                    Toast.makeText(context , "Регистрация завершилась ошибкой. Указаны некорректные данные", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


    /**
     * Each digest byte is masked with 0xFF to an unsigned 0..255, and values below 16 get a
     * leading '0', so every byte gives two hex characters and the result always has 32. For
     * example, byte -1 becomes 255 and "ff", and byte 10 becomes "0a". The checked exceptions are
     * rethrown as RuntimeException.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            final byte[] resultByte = digest.digest();
            final StringBuilder sb = new StringBuilder(2 * resultByte.length);
            for (final byte b : resultByte) {
                final int v = b & 0xFF;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }


    /**
     * Reached from checkRegister.onPostExecute when the server did not report a taken email or
     * name. The listener is bound to this activity, so it is removed when the activity stops.
     */
    public void newUserRegister(String email, String password) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, register the user in the app's database
                            FirebaseUser user = mAuth.getCurrentUser();

                            // Same parameters and token rule as the check, but method=register,
                            // with values read from the fields again at this point.
                            String query = "?method=register&e=" + Uri.encode(reg_login.getText().toString()) + "&fullname=" + Uri.encode(reg_fullname.getText().toString()) + "&tn=" + md5(reg_login.getText().toString() + "appKinohit");

                            URL url = ParserMainSlider.generateUrl("https://appdomain.example/api/auth/register_user.php" + query, getApplicationContext());
                            ConnectApi conn = new ConnectApi(url);
                            // The constructor has already started the task, but onPostExecute runs
                            // later on this main thread, so user is set before it is read.
                            conn.user = user;

                            Log.e("log_tag", "Добавляем пользователя в БД => " + query, task.getException());

                            // MainActivity starts without waiting for ConnectApi's answer.
                            startActivity(new Intent(register.this, MainActivity.class));

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("log_tag", "createUserWithEmail:failure", task.getException());
                            Toast.makeText(register.this, "Ошибка регистрации", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Runs the availability check off the main thread and passes the email and password to
     * newUserRegister when the check allows it.
     */
    public class checkRegister extends AsyncTask<URL, Void, String> {
        String email, pass;
        URL url;
        Boolean check_favorite = false;


        public checkRegister(URL url, String email, String pass) {
            this.url = url;
            this.email = email;
            this.pass = pass;
            execute(url);
        }


        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                // An IOException leaves the answer null, which onPostExecute treats as a failed
                // registration.
                answer = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                Toast.makeText(register.this, "Ошибка регистрации", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the two exact markers stop registration; any other answer, including unexpected
            // text, goes on to account creation.
            if(s.equals("email_busy")){
            Toast.makeText(register.this, "Электронный адрес занят", Toast.LENGTH_SHORT).show();
            } else if(s.equals("fullname_busy")){
            Toast.makeText(register.this, "Логин уже занят" , Toast.LENGTH_SHORT).show();
            } else {
              newUserRegister(email, pass);
            }
        }
    }

    /**
     * Sends the request that records the user on the server. The caller must set user before the
     * result arrives, because a failure deletes that user.
     */
    public class ConnectApi extends AsyncTask<URL, Void, String> {
        URL url;
        FirebaseUser user;

        public ConnectApi(URL url) {
            this.url = url;
            execute(url);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
            }
            return answer;
        }

        /**
         * Any non-null answer, whatever its content, counts as success, and nothing is done.
         */
        @Override
        protected void onPostExecute(String s) {
            // The account is in auth but not in the app's database: it is taken back, so that the
            // same email can be registered again.
            if (s == null) {
                user.delete();
                Toast.makeText(register.this, "Ошибка регистрации", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
