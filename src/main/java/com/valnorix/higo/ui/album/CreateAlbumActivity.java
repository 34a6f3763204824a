/*
 * Lets the user create an album for the goods whose id comes in the launching intent's goods_id
 * extra. On start it requests suggested album names for that goods and adds one tappable row per
 * name, and tapping a row copies that name into the name field. A TextWatcher on the name field
 * enables the finish button only while the name is non-empty. Tapping finish sends name, subtitle,
 * description and goods id to the create endpoint; on a zero response code with data, it returns
 * CREATE_ALBUM_FINISH to the caller and closes.
 */
package com.valnorix.higo.ui.album;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.album.model.CreateAlbumModel;
import com.valnorix.higo.ui.album.model.RecommendAlbumModel;
import com.valnorix.higo.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView mBack;
    private TextView mFinish;
    private EditText mAlbumName;
    private EditText mDescription;
    private EditText mAbstract;
    private LinearLayout mLinearLayout;
    /**
     * Result code set on success so the launching screen can tell that an album was created.
     */
    public static final int CREATE_ALBUM_FINISH = 1;
    /**
     * Null when the intent has no goods_id extra; it is sent with both the suggestion request and
     * the create request.
     */
    private String mGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_album);
        initData();
    }

    private void initData() {

        mGoodsId = getIntent().getStringExtra("goods_id");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", mGoodsId));

        // The response handler writes into mLinearLayout and mAlbumName, so getViews must have set
        // them by the time the response arrives. Failures are only printed, and the suggestion
        // area then stays empty.
        APIWrapper.get(this, params, ServerConfig.URL_RECOMMEND_ALBUM_NAME, new RequestListener<RecommendAlbumModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete(RecommendAlbumModel result) {
                if (result != null) System.out.println(result.getCode());
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getRecommendName() != null) {
                    List<String> list = result.getData().getRecommendName();
                    // Rows are appended in the order the server returns the names; an empty list
                    // adds nothing.
                    for (int i = 0; i < list.size(); i++) {
                        View view = LayoutInflater.from(CreateAlbumActivity.this).inflate(R.layout.item_activity_create_album_recommend, mLinearLayout, false);
                        mLinearLayout.addView(view);
                        // A final copy is kept so that each row's click listener fills in its own
                        // name.
                        final String albumName = list.get(i);
                        TextView textView = (TextView) view.findViewById(R.id.activity_create_album_album_text);
                        textView.setText(albumName);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // setText fires the TextWatcher, so choosing a suggestion also
                                // enables the finish button.
                                mAlbumName.setText(albumName);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    protected void getViews() {
        mBack = (ImageView) findViewById(R.id.activity_create_album_back_image);
        mFinish = (TextView) findViewById(R.id.activity_create_album_finish);
        mAlbumName = (EditText) findViewById(R.id.activity_create_album_album_name);
        mDescription = (EditText) findViewById(R.id.activity_create_album_album_description);
        mAbstract = (EditText) findViewById(R.id.activity_create_album_album_abstract);
        mLinearLayout = (LinearLayout) findViewById(R.id.activity_create_album_linear_layout);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        mBack.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mAlbumName.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_album_back_image:
                onBackPressed();
                break;
            case R.id.activity_create_album_finish:
                // The fields are read at the moment of the tap, so an empty subtitle or
                // description is sent as an empty string rather than left out.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("name", mAlbumName.getText().toString()));
                params.add(new BasicNameValuePair("subtitle", mDescription.getText().toString()));
                params.add(new BasicNameValuePair("description", mAbstract.getText().toString()));
                params.add(new BasicNameValuePair("goods_id", mGoodsId));

                APIWrapper.get(CreateAlbumActivity.this, params, ServerConfig.URL_CREATE_ALBUM, new RequestListener<CreateAlbumModel>() {
                    @Override
                    public void onException(RequestException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete(CreateAlbumModel result) {
                        // On a nonzero code, missing data or an exception, the screen stays open
                        // and shows no message.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            // The result has to be set before finish so that it reaches the
                            // caller.
                            setResult(CREATE_ALBUM_FINISH);
                            finish();
                            Toast.makeText(CreateAlbumActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "a" enables finish, and deleting that last character disables it again.
        if (TextUtils.isEmpty(s)) mFinish.setEnabled(false);
        else mFinish.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
