/*
 * Displays the scheme, host, port and path of the URI that launched this screen, together with its
 * name and page query values, one per line.
 */
package com.lantatia.emulian.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatia.emulian.R;

public class SchemeActivity extends AppCompatActivity {

    TextView dataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);

        dataText = (TextView) findViewById(R.id.tv_data);

        Uri data = getIntent().getData();
        String scheme = data.getScheme();
        String host = data.getHost();
        // Uri.getPort returns -1 when the URI has no port, and absent query parameters come back
        // null, so both appear that way in the text.
        int port = data.getPort();
        String path = data.getPath();
        String name = data.getQueryParameter("name");
        String page = data.getQueryParameter("page");


        dataText.setText("scheme : " + scheme + "\n" + "host : " + host + "\nport : " + port + "\npath : " + path + "\nname : " + name + "\npage : " + page);
    }
}
