/*
 * Screen that hosts one FragmentOrderList in R.id.container with its order status set to "4", plus
 * a back button that finishes it. open starts it from any caller. A new intent sent to a running
 * instance refreshes the hosted list instead of building another one.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.FragmentOrderList;

public class ActivityNotShowList extends BaseActivity {

    private FragmentOrderList orderListNotShow;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_not_show_list);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Looking it up first avoids adding a second copy to the container.
        orderListNotShow = (FragmentOrderList) fragmentManager.findFragmentById(R.id.container);
        if(orderListNotShow == null){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            orderListNotShow = new FragmentOrderList();
            orderListNotShow.setOrderListStatus("4");
            fragmentTransaction.add(R.id.container, orderListNotShow);
            fragmentTransaction.commit();
        } else {
            // The status is set again on the restored instance, so both paths leave the fragment
            // showing status "4".
            orderListNotShow.setOrderListStatus("4");
        }

        ImageView backImage = (ImageView)findViewById(R.id.album_detail_back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if(orderListNotShow != null){
            orderListNotShow.onRefresh();
        }
    }

    /**
     * No intent flags are added, so the caller should pass an Activity context; starting from a
     * non-Activity context on Android needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void open(Context context){
        final Intent intent = new Intent(context, ActivityNotShowList.class);
        context.startActivity(intent);
    }
}
