/*
 * Shows a server-hosted description page in a WebView under a title bar, choosing the page and its
 * title from the integer "type" extra of the launching intent. onCreate reads the extra and binds
 * the views before initTitle runs, because initTitle uses type, webView and mBar to pick the page,
 * tie the progress bar to loading and start the load. The progress bar follows load progress and
 * is hidden once the page finishes.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.TitleBar;

public class ErShouShuoMingActivity extends BaseActivity {
    private WebView webView;

    private ProgressBar mBar;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_shou_shuo_ming);
        // Defaults to 0 when the extra is absent, which takes the else branch in initTitle.
        type = getIntent().getIntExtra("type", 0);
        webView = (WebView) findViewById(R.id.web_shuoming);
        mBar = (ProgressBar) findViewById(R.id.pb_ershou);
        initTitle();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        TextView nText = (TextView) titleBar.findViewById(R.id.center_titltbar);
        titleBar.initTitleBar(R.drawable.fanhui2, "二手说明", "", -1, new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v) {
                // Only the left title-bar button is handled; any other id does nothing.
                switch (v.getId()) {

                    case R.id.Left_titlebar:

                        // Fades the tapped view from 30% to full opacity over 200 ms and finishes
                        // the activity only when the fade ends, so the tap feedback shows before
                        // the screen closes.
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1.0f});

                        oa1.setDuration(200);

                        oa1.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                finish();
                                            }
                                        });
                        oa1.start();
                        break;
                }

            }
        });
        // Hides the bar when the page finishes, alongside the progress callback below, which also
        // hides it at 100.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if(mBar != null)
                {
                    mBar.setVisibility(View.GONE);
                }
            }
        });
        // A type of 10 selects the parts page and its title; every other value, including the
        // default 0, selects the second-hand page.
        if(type==10){
            nText.setText("配机配件说明");
            webView.loadUrl("http://www.service-host.example/aboutus.aspx?catename=备机备件");
        }else{
            webView.loadUrl("http://www.service-host.example/aboutus.aspx?catename=二手说明");
            nText.setText("二手说明");
        }

        // Below 100 the bar is shown with the current percentage, and at 100 it is hidden.
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                if (newProgress<100)
                {
                    mBar.setVisibility(View.VISIBLE);
                    mBar.setProgress(newProgress);
                }
                else
                {
                    mBar.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * Left empty because this screen's only button is handled by the title-bar listener.
     */
    @Override
    public void onClick(View v) {

    }

}
