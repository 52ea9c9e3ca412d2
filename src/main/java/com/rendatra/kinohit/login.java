/*
 * Signs a user in with email and password through Firebase Authentication. The login button's
 * handler checks that neither field is empty, shows a toast and stops at the first empty one, and
 * otherwise passes both texts to signIn. The asynchronous completion of signIn opens the home
 * screen on success, or logs the error and shows a failure toast. A second link opens the
 * registration screen.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen: email and password. It also leads to the registration screen.
 */
public class login extends AppCompatActivity {
    EditText login_email, login_password;
    Button btn_login;
    TextView go_register;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login_email = findViewById(R.id.login_email);
        login_password = findViewById(R.id.login_password);
        // mAuth is set before any click handler can run, so signIn always finds it ready.
        mAuth = FirebaseAuth.getInstance();

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getApplicationContext();
                // Only emptiness is checked here, and any non-empty text goes on to Firebase,
                // which decides. The email check comes first, so when both fields are empty only
                // the email toast shows.
                if (login_email.getText().toString().length() == 0) {
                    Toast.makeText(context, "Неверный Электронный адрес", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (login_password.getText().toString().length() == 0) {
                    Toast.makeText(context, "Вы не заполнили поле (Пароль)", Toast.LENGTH_SHORT).show();
                    return;
                }
                signIn(login_email.getText().toString(), login_password.getText().toString());
            }
        });

        go_register = findViewById(R.id.go_register);
        go_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(login.this, register.class));
            }
        });
    }

    public void signIn(String email, String password) {
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The sign-in screen is not finished here, so it stays below the home
                            // screen in the back stack.
                            startActivity(new Intent(login.this, MainActivity.class));
                        } else {
                            Log.w("log_tag", "signInWithEmail:failure", task.getException());
                            Toast.makeText(login.this, "Ошибка входа", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
