package signin;

import anda.travel.passenger.common.Application;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

/**
 * Stand-in for the sign-in service, which is not part of this program: takes a mobile number,
 * keeps a token for it in TokenStore and closes. The server stand-in takes any non-empty token.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText etMobile = new EditText(this);
        etMobile.setHint("手机号");
        Button btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(v -> {
            String mobile = etMobile.getText().toString().trim();
            Application.getAppComponent().tokenStore().setToken(mobile + "-" + UUID.randomUUID());
            finish();
        });
        root.addView(etMobile);
        root.addView(btnLogin);
        setContentView(root);
    }
}
