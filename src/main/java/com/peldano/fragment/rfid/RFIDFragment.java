package com.peldano.fragment.rfid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.peldano.R;
import com.peldano.fragment.multi.MultiOptionsFragment;

/**
 * Lists the EXTRA_MENU entries under the EXTRA_CATEGORY title as MultiOptionsFragment does,
 * without its swim/skate description.
 */
public class RFIDFragment extends MultiOptionsFragment {

    public final static String TAG = RFIDFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.description_text_view).setVisibility(View.GONE);
    }
}
