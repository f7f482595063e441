/*
 * Shows one text message passed in the fragment arguments: the layout is inflated in onCreateView,
 * and onViewCreated copies the "EXTRA_INFO_SCHOOL_MESSAGE" string into its single TextView.
 */
package com.peldano.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.base.BaseFragment;

public class MessageFragment extends BaseFragment {

    public static final String TAG = MessageFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Stays null when no arguments were set, so the TextView is then given null; with
        // arguments but no such key, the default text is shown instead.
        String text = null;
        if (args != null) {
            text = args.getString("EXTRA_INFO_SCHOOL_MESSAGE", "Missing Message");
        }

        TextView message = (TextView) view.findViewById(R.id.fragment_message_text);
        message.setText(text);

    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

}
