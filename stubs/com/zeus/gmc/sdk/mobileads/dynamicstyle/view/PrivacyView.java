// Stand-in for the Columbus ad SDK's privacy view type (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.dynamicstyle.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface PrivacyView {
    ImageView getPrivacyIcon();

    TextView getPrivacyTokenTextView();
}
