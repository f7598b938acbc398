/*
 * A notice advertisement dialog: an untitled, transparent window whose image is loaded from the
 * given url and whose close button dismisses it. Tapping the image dismisses the dialog and opens
 * the notice link held in ApiSpace's init result, either through a VIEW intent or inside
 * WebviewPageActivity.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.view.activity.WebviewPageActivity;

class NoticeAdDialog extends Dialog {

    public NoticeAdDialog(final Context context, String url, final String noticeId, final String urlType) {
        super(context);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(context)
                .inflate(Utils.ResUtil.getResId(context, "layout", "gowan_notice_ad"), null);
        //关闭按钮
        ImageView closeImg = (ImageView) v.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_notice_ad_close"));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }
            }
        });
        //图片，url是广告的图片下载地址
        final ImageView noticeAdImg = (ImageView) v.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_notice_ad_img"));
        noticeAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }
                //以下是用浏览器打开公告链接的代码
                if ("1".equals(ApiSpace.getInstance().initResult.getInitNotice().getUrlType())) {
                    Uri uri = Uri.parse(ApiSpace.getInstance().initResult.getInitNotice().getUrl());
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    context.startActivity(intent);
                } else {
                    //以下是用自带webview打开公告链接的代码
                    Intent intent = new Intent(context, WebviewPageActivity.class);
                    intent.putExtra("webview_url", ApiSpace.getInstance().initResult.getInitNotice().getUrl());
                    intent.putExtra("flag", 1);
                    context.startActivity(intent);
                }
            }
        });

        // An exception thrown by getNetBitmap is printed and ignored, so the dialog is still
        // built, just without its image.
        try {
            ApiClient.getInstance().getNetBitmap(url, noticeAdImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content is set last, after the title feature request above, because Android requires
        // that request to come first.
        setContentView(v);
    }
}
