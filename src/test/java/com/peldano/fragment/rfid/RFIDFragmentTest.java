/*
 * Opens menu item 17 and checks that the RFID options list shows "Lost Card" as its second row and
 * hides the description view.
 */
package com.peldano.fragment.rfid;

import android.support.v4.app.Fragment;
import android.view.View;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RFIDFragmentTest extends MenuTaps {

    @Test
    public void rfidListsItsEntriesUnderItsCategoryWithoutTheDescription() {
        Fragment rfid = tap(17);
        assertEquals("Lost Card", row(list(rfid, "RFID", R.id.options_list_view, 2), 1));
        assertEquals(View.GONE, rfid.getView().findViewById(R.id.description_text_view).getVisibility());
    }
}
