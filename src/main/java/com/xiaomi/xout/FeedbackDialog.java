/*
 * Shows a dialog listing feedback reasons, lets the user tick at most one, type an optional note
 * of up to 80 characters, and then submit or cancel. onCreate sets up the window first, then the
 * fixed views, then one row for each string in the feedback_content array. mList and the row views
 * are kept in the same index order, so a row's index finds its HintBean. Results go out through
 * OnDislikeListener: onDislikeShow while rows are built, onDislikeSelected for the chosen reason
 * on submit, and onDislikeDismiss plus a code of -1 when the dialog closes any other way.
 */
package com.xiaomi.xout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private List<HintBean> mList = new ArrayList<>();
    private LinearLayout mSelectedContentLayout;
    private Button mCancleBtn;
    private Button mSubmitBtn;
    private EditText mContentEt;
    private Context mContext;
    private String[] mContentData;
    private TextView mCharTv;
    /**
     * Cap on the note length. The text watcher trims anything beyond it, and the counter shows the
     * length against it, e.g. "12/80".
     */
    private int maxLength = 80;

    /**
     * Reason codes in the same order as the string array entries; entry i reports mCodeData[i].
     */
    private int[] mCodeData;
    private static final int NOT_INTERESTED_CODE = 11;
    private static final int REPETITIVE_CODE = 12;
    private static final int INAPPROPRIATE_CODE = 14;
    private static final int MISLEADING_CODE = 17;
    private static final int ILLEGAL_CONTENT_CODE = 18;
    private static final int OTHER_CODE = 16;

    /**
     * Keeps the context for resources and for building rows. A themeResId of 0 lets Dialog use its
     * default theme.
     */
    public FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public FeedbackDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must find the container and the submit button before initData
        // adds rows, since createView and changeState use them.
        setContentView(R.layout.dialog_feedback_layout);
        initWindows();
        initView();
        initData();
    }

    private void initData() {
        mContentData = mContext.getResources().getStringArray(R.array.feedback_content);
        mCodeData = new int[]{NOT_INTERESTED_CODE, REPETITIVE_CODE, INAPPROPRIATE_CODE, MISLEADING_CODE, ILLEGAL_CONTENT_CODE, OTHER_CODE};

        for (int i = 0; i < mContentData.length; i++) {
            HintBean hintBean = new HintBean();
            hintBean.content = mContentData[i];
            // Strings beyond the six codes keep code 0, the int default, so an array longer than
            // mCodeData still shows every row.
            if (i<mCodeData.length) {
                hintBean.code = mCodeData[i];
            }
            hintBean.isSelected = false;
            mList.add(hintBean);
            createView(hintBean.content, i);
        }
        // Fires during onCreate, so a listener set after show() misses this event.
        if (mOnDislikeListener != null) {
            mOnDislikeListener.onDislikeShow();
        }
        setOnDismissListener(this);
    }

    /**
     * Toggles the row at index and clears every other row, so at most one reason is selected at a
     * time. It walks the layout children, pairing child i with mList.get(i), which relies on
     * createView having added rows in mList order. The submit button follows the toggled row.
     * Example: tap row 2 and it is selected, with submit enabled; tap row 2 again and nothing is
     * selected, with submit disabled.
     */
    private void changeState(int index) {
        for (int i = 0; i < mSelectedContentLayout.getChildCount(); i++) {
            View view = mSelectedContentLayout.getChildAt(i);
            HintBean hintBean = mList.get(i);
            if (view instanceof ViewGroup) {
                ViewGroup labelContainer = (ViewGroup) view;
                int childCount = labelContainer.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View child = labelContainer.getChildAt(j);
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        if (i == index) {
                            hintBean.isSelected = !hintBean.isSelected;
                            mSubmitBtn.setEnabled(hintBean.isSelected);
                        } else {
                            hintBean.isSelected = false;
                        }
                        imageView.setImageResource(hintBean.isSelected ? R.drawable.selected_icon : R.drawable.unselected_icon);
                    }
                }
            }
        }
    }

    private void initView() {
        mSelectedContentLayout = findViewById(R.id.selected_content_layout);
        mCancleBtn = findViewById(R.id.dialog_cancle_btn);
        mSubmitBtn = findViewById(R.id.dialog_submit_btn);
        mContentEt = findViewById(R.id.input_et);
        mCharTv = findViewById(R.id.char_tv);

        mCancleBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // Submit stays disabled until changeState selects a reason.
        mSubmitBtn.setEnabled(false);
        mCharTv.setText(mContentEt.getText().length() + "/" + maxLength);

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming and then calling setText runs this watcher again, but the second pass
                // sees exactly maxLength characters and skips the branch. Example: pasting up to
                // 85 characters deletes 80..85, leaves 80, moves the cursor to the end and shows
                // "80/80".
                if (editable.length() > maxLength) {
                    editable.delete(maxLength, editable.length());
                    mContentEt.setText(editable);
                    mContentEt.setSelection(editable.length());
                }
                mCharTv.setText(editable.length() + "/" + maxLength);
            }
        });
    }

    /**
     * Builds one row: a RelativeLayout with 16dp vertical padding, holding a single-line
     * ellipsized label and a 24dp check icon at the end edge. The 72dp end margin keeps long
     * labels from running under the icon. The click listener captures index, which changeState
     * uses to find the matching HintBean.
     */
    private void createView(String string, int index) {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setId(View.generateViewId());
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout.setPadding(0, convertDpToPx(16), 0, convertDpToPx(16));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(index);
            }
        });
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMarginEnd(convertDpToPx(72));
        textView.setLayoutParams(textParams);
        textView.setText(string);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.feedback_title_color));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(textView);

        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(convertDpToPx(24),
                convertDpToPx(24));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(R.drawable.unselected_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(imageView);

        mSelectedContentLayout.addView(relativeLayout);
    }

    private void initWindows() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // adjustLayoutForOrientation then overrides width, height and gravity for the current
        // orientation.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialogAnimation);
        View decor = window.getDecorView();
        decor.setPadding(0, 0, 0, 0);
        adjustLayoutForOrientation();
    }

    /**
     * Landscape gives a 392dp-wide, full-height window centered horizontally; portrait gives a
     * full-width, content-high window at the bottom. Any other orientation value leaves the
     * attributes as they were. The method is public so it can be applied again after the dialog
     * exists.
     */
    public void adjustLayoutForOrientation() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = convertDpToPx(392);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }

    public int convertDpToPx(float dp){
        // The cast truncates, e.g. 24dp at density 2.75 is 66px and 16dp at density 1.5 is 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_cancle_btn) {
            dismiss();
        } else if (id == R.id.dialog_submit_btn) {
            if (mOnDislikeListener != null) {
                // Reports each selected row. changeState leaves at most one selected, and submit
                // is only enabled while one is.
                for (int i = 0; i < mList.size(); i++) {
                    HintBean hintBean = mList.get(i);
                    if (hintBean.isSelected) {
                        mOnDislikeListener.onDislikeSelected(hintBean.code, mContentEt.getText().toString());
                    }
                }
            }
            // Must be set before dismiss(), so that onDismiss treats this close as a submit and
            // does not send the -1 code.
            isSubmitCancle = true;
            dismiss();
        }
    }

    /**
     * True only after submit. Every other close, whether the cancel button, the back key or an
     * external dismiss(), reaches onDismiss with it false.
     */
    private boolean isSubmitCancle = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without a listener, nothing is reported on close.
        if (mOnDislikeListener == null) {
            return;
        }
        mOnDislikeListener.onDislikeDismiss();
        // For a close other than submit, the listener gets onDislikeDismiss first and then code -1
        // with an empty note.
        if (!isSubmitCancle) {
            mOnDislikeListener.onDislikeSelected(-1, "");
        }
    }

    /**
     * One reason row's state: its label, the code it reports and whether it is currently ticked.
     */
    class HintBean {
        String content;
        int code;
        boolean isSelected;
    }

    private OnDislikeListener mOnDislikeListener;

    public interface OnDislikeListener{
        void onDislikeShow();
        void onDislikeSelected(int code, String desc);
        void onDislikeDismiss();
    }

    public void setOnDislikelistener(OnDislikeListener onDislikeListener){
        this.mOnDislikeListener = onDislikeListener;
    }
}
