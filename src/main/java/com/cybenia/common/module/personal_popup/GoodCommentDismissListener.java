/*
 * Button handler that closes the clicked dialog and the shared review dialog, and also finishes
 * the image-picker activity when is_screenshot is 1.
 */
package com.cybenia.common.module.personal_popup;

import android.content.DialogInterface;

class GoodCommentDismissListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭弹窗
        dialog.dismiss();
        GoodCommentView.goodCommentDialog.dismiss();
        // 关闭选图页面
        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
            GoodCommentView.UploadImageView.instance.finish();
        }

    }

}
