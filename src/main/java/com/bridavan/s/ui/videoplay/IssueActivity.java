/*
 * Shows the text of one post. The "url" extra is fetched asynchronously through OkHttpUtils2. On
 * success the HTML is parsed with Jsoup, and the text of every element matching
 * UrlDataUtils.ISSUECONTENT is joined into one string for the TextView. On failure the TextView
 * shows the error message instead. Both callbacks post their UI update through runOnUiThread.
 */
package com.bridavan.s.ui.videoplay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;

/**
 * 即将上映版块的帖子正文
 */
public class IssueActivity extends AppCompatActivity {
    private ImageButton backiv;
    private TextView issue_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        backiv = (ImageButton) findViewById(R.id.backiv);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        issue_content = (TextView) findViewById(R.id.issue_content);

        OkHttpUtils2.getInstance().getDataAsyn(getIntent().getStringExtra("url"), new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // select returns every match and text() joins their text, so several matching
                // blocks show as one string, and no match gives an empty page. The body string can
                // be read only once.
                String text = Jsoup.parse(response.body().string()).select(UrlDataUtils.ISSUECONTENT).text();
                // The TextView is changed only inside runOnUiThread, so the update runs on the
                // main thread whatever thread the callback uses.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        issue_content.setText(text);
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the exception's message after the prefix.
                        issue_content.setText("加载失败：" + e.getMessage());
                    }
                });
            }
        });
    }
}
