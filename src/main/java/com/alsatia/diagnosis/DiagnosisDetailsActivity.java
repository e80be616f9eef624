/*
 * Shows every field of one DiagnosisInfo.Info on its own screen, each as a small grey label
 * followed by a larger dark value. The Info arrives as a Parcelable intent extra under the key
 * info, which startDiagnosisPageActivity sets. onCreate reads it, then initUI looks up the views
 * and calls setInfo to fill them, so mInfo must be set before initUI runs. A success shows a
 * status code row and a failure shows an error result row, and the time row uses the same colour
 * tiers as DiagnosisAdatper.
 */
package com.alsatia.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 诊断详情页面，诊断结果的详细信息
 */
public class DiagnosisDetailsActivity extends AppCompatActivity {

    private TextView mCarrier;
    private TextView mNetworkType;
    private TextView mParseHost;
    private TextView mParseHostIp;
    private TextView mDnsPodIp;
    private TextView mStatusCode;
    private TextView mErrorResult;
    private TextView mMessage;
    private TextView mTime;
    private DiagnosisInfo.Info mInfo;



    /**
     * The new-task flag lets this be called with a non-Activity context; info travels as a
     * Parcelable extra, so it must be parcelable.
     */
    public static void startDiagnosisPageActivity(Context context, DiagnosisInfo.Info info){
        Intent intent = new Intent(context, DiagnosisDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of the saved state means nothing is restored, so the page is
        // rebuilt from the intent extra each time.
        super.onCreate(null);
        setContentView(R.layout.activity_diagnosis_details);
        Intent intent = getIntent();
        mInfo = intent.getParcelableExtra("info");
        initUI();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initUI() {
        mCarrier = (TextView) findViewById(R.id.carrier);
        mNetworkType = (TextView) findViewById(R.id.network_type);
        mParseHost = (TextView) findViewById(R.id.parse_host);
        mParseHostIp = (TextView) findViewById(R.id.parse_host_ip);
        mDnsPodIp = (TextView) findViewById(R.id.dns_pod_ip);
        mStatusCode = (TextView) findViewById(R.id.status_code);
        mErrorResult = (TextView) findViewById(R.id.error_result);
        mMessage = (TextView) findViewById(R.id.message);
        mTime = (TextView) findViewById(R.id.time);
        // Runs only after all nine views are looked up, because it writes to each of them.
        setInfo();
    }

    private void setInfo() {
        mCarrier.setText(mergeStr(getResources().getText(R.string.carrier), mInfo.carrier));
        mNetworkType.setText(mergeStr(getResources().getText(R.string.network_type), mInfo.networkType));
        mParseHost.setText(mergeStr(getResources().getText(R.string.parse_host), mInfo.parseHost));
        mParseHostIp.setText(mergeStr(getResources().getText(R.string.parse_host_ip), mInfo.parseHostIP));
        mDnsPodIp.setText(mergeStr(getResources().getText(R.string.dns_pod_ip), mInfo.dnsPodIP));
        mMessage.setText(mergeStr(getResources().getText(R.string.message), mInfo.message));
        // Only one of the two result rows is visible, statusCode for a success and errorResult for
        // a failure; each number is turned into text by concatenating it with an empty string.
        if (mInfo.state){
            mStatusCode.setText(mergeStr(getResources().getText(R.string.statusCode), "" + mInfo.statusCode));
            mStatusCode.setVisibility(View.VISIBLE);
            mErrorResult.setVisibility(View.GONE);
        }else {
            mErrorResult.setText(mergeStr(getResources().getText(R.string.errorResult), "" + mInfo.errorResult));
            mStatusCode.setVisibility(View.GONE);
            mErrorResult.setVisibility(View.VISIBLE);
        }
        // The trailing space is the separator here, because mergeTimeStr, unlike mergeStr, inserts
        // none.
        mTime.setText(mergeTimeStr(getResources().getText(R.string.app_info_hint)+" ", mInfo.time));
    }


    /**
     * Joins label and value with one space and styles them by index. For a label of length 4 and a
     * value of length 3, the text has 8 characters. Grey covers 0 to 5 (the label and the space),
     * and dark covers 4 to 8, so the two overlap only on the space. Size 14 covers 0 to 4 and size
     * 16 covers 5 to 8, which leaves the space at its default size.
     */
    private CharSequence mergeStr(CharSequence startStr, String endStr) {
        CharSequence sizeSpanTextView;
        sizeSpanTextView = new SpannableString(startStr+" "+endStr);
        ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_90949E)), 0,
                startStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3A4246)),
                startStr.length(), startStr.length()+1+endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_size_14)), 0,//要改变字体大小（像素）
                startStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_size_16)), startStr.length()+1,//要改变字体大小（像素）
                startStr.length()+1+endStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sizeSpanTextView;
    }

    /**
     * The label passed in must already end with its separator. The tiers match DiagnosisAdatper,
     * but the branch follows mInfo.state rather than a parameter. Example: label "T " of length 2
     * and a success with time 90 give the success text plus " 90 毫秒" in red at size 16 from index
     * 2 to the end, after a grey size-14 label.
     */
    private CharSequence mergeTimeStr(CharSequence startStr, long time) {
        String endStr;
        int color;
        if (mInfo.state) {
            // The value is the success or error text followed by the converted time; only its
            // colour depends on the 40 and 80 thresholds.
            endStr = getResources().getString(R.string.loading_success) + timeConvert(time);
            if (time <= 40) {
                color = getResources().getColor(R.color.color_24CE94);
            } else if (time >= 80) {
                color = getResources().getColor(R.color.color_FD4E4E);
            } else {
                color = getResources().getColor(R.color.color_FDA900);
            }
        } else {
            endStr = getResources().getString(R.string.loading_error) + timeConvert(time);
            color = getResources().getColor(R.color.color_FD4E4E);
        }

        CharSequence sizeSpanTextView;
        sizeSpanTextView = new SpannableString(startStr+endStr);
        ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_90949E)), 0,
                startStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(color),
                startStr.length(), startStr.length()+endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_size_14)), 0,//要改变字体大小（像素）
                startStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) sizeSpanTextView).setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_size_16)), startStr.length(),//要改变字体大小（像素）
                startStr.length()+endStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sizeSpanTextView;
    }


    /**
     * Same conversion as in DiagnosisAdatper, e.g. 1500 becomes "1 秒" and 150000 "2 分".
     */
    private String timeConvert(long time) {
        String str;
        if ( time >= 1000 * 60) {
            str = (time / 60000) + " 分";
        }else if ( time >= 1000) {
            str = (time / 1000) + " 秒";
        } else {
            str = " " + time + " 毫秒";
        }
        return str;
    }
}
